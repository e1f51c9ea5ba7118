// Stand-in for the Facebook Audience Network SDK, which is not served here: no ad ever loads.
package com.facebook.ads;

/** Why a load failed. Here every load fails with "No fill". */
public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
