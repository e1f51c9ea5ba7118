// Stand-in for the Facebook Audience Network SDK, which is not served here: no ad ever loads.
package com.facebook.ads;

/** An ad object, handed back to its listener. */
public interface Ad {
}
