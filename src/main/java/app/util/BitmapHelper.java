/*
 * Holds one working bitmap that callers load with setDrawable, then reshape in place with
 * scaleToFit, which resizes through redimImg and then crops around the centre; recycleBitmaps
 * frees it. setDrawable either copies a BitmapDrawable's bitmap or renders any other drawable onto
 * a new ARGB_8888 bitmap, and afterwards cachedBitmap points to the same object as bitmap.
 * scaleToFit and redimImg swap new bitmap objects into the bitmap field, so the order is load,
 * then scale. Errors are logged through ErrorLogger rather than thrown.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import logging.ErrorLogger;

public class BitmapHelper {
    public Activity activity;
    public Bitmap bitmap;
    public Bitmap cachedBitmap;

    public BitmapHelper(Activity activity) {
        this.activity = activity;
        bitmap = null;
        cachedBitmap = null;
    }

    /**
     * Returns the width scale as a whole percentage of the original width, or 100 when anything
     * throws, such as a null bitmap. Example: a 400x800 image with target 200x300 gives newTrgH =
     * 200*800/400 = 400, which is at least 300, so it is resized to 200x400, cropped at (0, 50) to
     * 200x300, and 200*100/400 = 50 is returned.
     */
    public int scaleToFit(int maxAncho, int maxAlto) {
        // image resized to cover the set values, then cropped around its centre
        try {
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            int newTrgW;
            // Each branch makes one side equal its target and the other at least its target, so
            // the crop can take the full target size. For a landscape image of 800x400 with target
            // 300x200, newTrgW = 200*800/400 = 400, so it is resized to 400x200 and imgX becomes
            // 50.
            if (imgWidth <= imgHeight) {
                int newTrgH = (maxAncho * imgHeight) / imgWidth;
                if (newTrgH >= maxAlto) {
                    redimImg(maxAncho, newTrgH);
                } else {
                    newTrgW = (maxAlto * imgWidth) / imgHeight;
                    redimImg(newTrgW, maxAlto);
                }
            } else {
                newTrgW = (maxAlto * imgWidth) / imgHeight;
                if (newTrgW < maxAncho) {
                    redimImg(maxAncho, (imgHeight * maxAncho) / imgWidth);
                } else {
                    redimImg(newTrgW, maxAlto);
                }
            }

            // Reads the size again because redimImg replaced the bitmap, or left the old one if it
            // ran out of memory.
            int scaledW = bitmap.getWidth();
            int scaledH = bitmap.getHeight();
            int imgX = 0;
            int imgY = 0;

            if (scaledW > maxAncho) {
                imgX = (scaledW - maxAncho) / 2;
            }
            if (scaledH > maxAlto) {
                imgY = (scaledH - maxAlto) / 2;
            }
            // If the resized image is smaller than the target on either side, createBitmap throws,
            // and the catch below returns 100.
            bitmap = Bitmap.createBitmap(bitmap, imgX, imgY, maxAncho, maxAlto);

            return ((maxAncho * 100) / imgWidth);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Img:ObtImgRedimObt", Log.getStackTraceString(e));
        }
        return 100;
    }

    /**
     * Stretches the bitmap to exactly the given size with filtering, using new/old as the scale on
     * each axis; for example, 400 to 200 gives 0.5. A null bitmap does nothing. On
     * OutOfMemoryError the old bitmap stays, and other exceptions are dropped without logging.
     */
    public void redimImg(int nuevoAncho, int nuevoAlto) {
        try {
            if (bitmap != null) {
                int anchoOri = bitmap.getWidth();
                int altoOri = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(((float) nuevoAncho / anchoOri), ((float) nuevoAlto / altoOri));
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, anchoOri, altoOri, matrix, true);
                } catch (OutOfMemoryError oome) {
                    ErrorLogger.logError("Error_MyLibG_MLG_Img:redimImgAlt 1", Log.getStackTraceString(oome));
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Nulls both fields after recycling, so later calls see no bitmap, and scaleToFit then falls
     * back to 100.
     */
    public void recycleBitmaps() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    public void setDrawable(Drawable drawable) {
        boolean onlyBmpUpdate= false;

        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                // bitmap is a copy of the drawable's own bitmap, so recycleBitmaps never recycles
                // a bitmap the drawable still uses.
                recycleBitmaps();
                bitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                onlyBmpUpdate = true;
            }
        }

        // Reached when the drawable is not a BitmapDrawable or holds no bitmap.
        if (!onlyBmpUpdate) {

            // Drawables with no intrinsic size report zero or negative values; these get a 1x1
            // bitmap.
            if ((drawable.getIntrinsicWidth() > 0) && (drawable.getIntrinsicHeight() > 0)) {
                // create resized bitmap
                recycleBitmaps();
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } else {
                // size is not set (no image is set)
                recycleBitmaps();
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the canvas so the drawable fills the whole new bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        // keep a second reference to the current bitmap
        cachedBitmap = bitmap;
    }

}
