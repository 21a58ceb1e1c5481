/*
 * Stand-in for the Facebook Audience Network ad service (not rebuilt here): only the members
 * this app calls. An interstitial never loads, so the app never shows one.
 */
package com.facebook.ads;

public class AdError {
}
