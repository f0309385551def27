package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for Google Mobile Ads' ad listener: every callback does nothing until overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    /** What every stand-in load does: reports "no fill" to the listener, if any, on the main looper. */
    static void reportNoFill(final AdListener l) {
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }
}
