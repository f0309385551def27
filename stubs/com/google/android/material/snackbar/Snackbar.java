/*
 * Shows the text as a Toast rather than a bar, so LENGTH_INDEFINITE becomes a long Toast.
 */
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

/**
 * STAND-IN for Material's Snackbar (served only as an AAR): shows its text as a Toast.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final View view;
    private final int resId;
    private final int duration;

    private Snackbar(View view, int resId, int duration) {
        this.view = view;
        this.resId = resId;
        this.duration = duration;
    }

    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(view, resId, duration);
    }

    public void show() {
        Toast.makeText(view.getContext(), resId,
                duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
