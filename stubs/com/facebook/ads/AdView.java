// Stand-in for the Facebook Audience Network SDK, which is not served here: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot. It stays empty, so it takes no room when wrapped. */
public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Nothing loads, and no listener is attached, so nothing is reported. */
    public void loadAd() {
    }

    public void destroy() {
    }
}
