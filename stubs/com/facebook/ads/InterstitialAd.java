/*
 * Stand-in for the Facebook Audience Network ad service (not rebuilt here): only the members
 * this app calls. An interstitial never loads, so the app never shows one.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
