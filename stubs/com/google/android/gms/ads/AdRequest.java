/*
 * Stand-in for the Google Mobile Ads service (not rebuilt here): only the members this app
 * calls. An interstitial never loads, so the app never shows one.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
