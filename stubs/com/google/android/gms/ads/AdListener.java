/*
 * Stand-in for the Google Mobile Ads service (not rebuilt here): only the members this app
 * calls. An interstitial never loads, so the app never shows one.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
