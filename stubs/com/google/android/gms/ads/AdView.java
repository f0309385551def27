/*
 * An empty banner view that never requests an ad: loadAd only hands its listener to
 * AdListener.reportNoFill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * STAND-IN for Google Mobile Ads' banner view (the ad service is not served here): a real, empty
 * view. Every load reports "no fill" on the main looper, so the app's own house-ad fallback runs.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.reportNoFill(listener);
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
