/*
 * Stand-in for the Facebook Audience Network ad service (not rebuilt here): only the members
 * this app calls. An interstitial never loads, so the app never shows one.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
