/*
 * The callback that MobileAds.initialize calls.
 */
package com.google.android.gms.ads.initialization;

/**
 * STAND-IN for Google Mobile Ads' start listener.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
