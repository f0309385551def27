package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads' banner size: the width asked for and a height of 50 dp.
 */
public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(android.content.Context context, int widthDp) {
        // The height is fixed at 50, whereas the real SDK derives it from the device's screen.
        return new AdSize(widthDp, 50);
    }
}
