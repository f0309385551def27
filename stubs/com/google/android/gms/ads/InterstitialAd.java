/*
 * An interstitial that never loads: isLoaded is always false and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * STAND-IN for Google Mobile Ads' interstitial: it never loads. Every load reports "no fill" on
 * the main looper, isLoaded() stays false and show() does nothing.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.reportNoFill(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
