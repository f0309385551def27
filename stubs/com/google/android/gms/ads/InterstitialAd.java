package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        final AdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
