package com.google.android.gms.ads.initialization;

/**
 * STAND-IN for Google Mobile Ads' start status (no members are read).
 */
public interface InitializationStatus {
}
