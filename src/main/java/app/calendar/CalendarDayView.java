/*
 * Builds the text cell for one calendar day and paints optional marks over it. The constructor
 * picks a width, padding, text size and colors from a style case number, the screen scale and a
 * base size, and keeps scale and base size in fields for drawing. Callers then set the public
 * flags, directly or through configure, and onDraw reads them on each pass to draw a colored
 * circle and a black rectangle over the text. Any exception in setup or drawing is logged through
 * ErrorLogger instead of being thrown.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.colors.ColorRes;
import logging.ErrorLogger;

public class CalendarDayView extends TextView {
    public boolean marked = false;       //indica si se dibuja el circulo de marca
    public boolean highlighted = false;  //indica si se dibuja el rectangulo negro
    public boolean outlined = true;      //cuando es true se pinta solo el contorno, de lo contrario relleno
    public int colorIndex = 0;           //indice (0-6) del color del circulo de marca
    /**
     * Screen scale factor; it selects the width and padding bands in the constructor and
     * multiplies the circle radius in onDraw.
     */
    public float scale;
    /**
     * Added to the text size, width, padding, stroke width and radius; e.g. 20 raises the default
     * text size from 18 to 38.
     */
    public int baseSize;

    /**
     * cas picks one of seven styles. Cases 1 to 3 share one width table with 20 + baseSize side
     * padding, cases 4 to 6 share a wider table with 15 + baseSize, and case 7 has smaller text
     * and its own padding. Any other value keeps only the settings applied before the branches.
     */
    public CalendarDayView(Context context, int cas, float _scale, int _baseSize) {
        super(context);
        scale = _scale;
        baseSize = _baseSize;
        // An exception here is logged, and the view keeps whatever settings were applied before
        // it.
        try {
            // Zero width with weight 1 lets a horizontal LinearLayout share its width equally
            // among sibling day cells.
            setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            setGravity(Gravity.CENTER);
            setTextColor(getResources().getColor(ColorRes.Blanco_SemiTrans2));
            // Default text size; case 7 replaces it with one two units smaller.
            setTextSize(baseSize + 18);

            // Width example: baseSize 20 and scale 1.5 take the first band, giving 4*20 + 60 +
            // 5*20/20 = 145. The last term uses integer division, so baseSize 3 adds 0.
            if(cas == 1){
                if (scale < 2)
                    setWidth(4*baseSize + 60 + 5*baseSize / 20);
                else if (scale >= 2 && scale < 2.5)
                    setWidth(4*baseSize + 75 + 5*baseSize / 20);
                else if (scale >= 2.5 && scale < 3)
                    setWidth(4*baseSize + 90 + 5*baseSize / 10);
                else if (scale >= 3 && scale < 3.5)
                    setWidth(4*baseSize + 105 + 5*baseSize / 20);
                else if (scale >= 3.5)
                    setWidth(4*baseSize + 120 + 5*baseSize / 20);

                // With baseSize 20 this gives 40 on each side and 25 at top and bottom.
                setPadding(20 + baseSize, 5 + baseSize, 20 + baseSize, 5 + baseSize);
            }
            else if(cas == 2) {
                // Uses the same width table and padding as case 1 and differs only in its
                // background and text color.
                if (scale < 2)
                    setWidth(4*baseSize + 60 + 5*baseSize / 20);
                else if (scale >= 2 && scale < 2.5)
                    setWidth(4*baseSize + 75 + 5*baseSize / 20);
                else if (scale >= 2.5 && scale < 3)
                    setWidth(4*baseSize + 90 + 5*baseSize / 10);
                else if (scale >= 3 && scale < 3.5)
                    setWidth(4*baseSize + 105 + 5*baseSize / 20);
                else if (scale >= 3.5)
                    setWidth(4*baseSize + 120 + 5*baseSize / 20);

                setPadding(20 + baseSize, 5 + baseSize, 20 + baseSize, 5 + baseSize);
                setBackgroundColor(getResources().getColor(ColorRes.Blanco));
                setTextColor(getResources().getColor(ColorRes.Negro));
            }
            else if(cas == 3) {
                if (scale < 2)
                    setWidth(4*baseSize + 60 + 5*baseSize / 20);
                else if (scale >= 2 && scale < 2.5)
                    setWidth(4*baseSize + 75 + 5*baseSize / 20);
                else if (scale >= 2.5 && scale < 3)
                    setWidth(4*baseSize + 90 + 5*baseSize / 10);
                else if (scale >= 3 && scale < 3.5)
                    setWidth(4*baseSize + 105 + 5*baseSize / 20);
                else if (scale >= 3.5)
                    setWidth(4*baseSize + 120 + 5*baseSize / 20);

                setPadding(20 + baseSize, 5 + baseSize, 20 + baseSize, 5 + baseSize);
                // Cases 3 and 6 pair a semi-transparent background with a solid text color.
                setBackgroundColor(getResources().getColor(ColorRes.Blanco_SemiTrans1));
                setTextColor(getResources().getColor(ColorRes.Blanco));
            }
            else if(cas == 4) {
                // Each band here is 10 wider than the matching band in cases 1 to 3; e.g. baseSize
                // 20 and scale 2.2 give 80 + 85 + 5 = 170.
                if (scale < 2)
                    setWidth(4*baseSize + 70 + 5*baseSize / 20);
                else if (scale >= 2 && scale < 2.5)
                    setWidth(4*baseSize + 85 + 5*baseSize / 20);
                else if (scale >= 2.5 && scale < 3)
                    setWidth(4*baseSize + 100 + 5*baseSize / 10);
                else if (scale >= 3 && scale < 3.5)
                    setWidth(4*baseSize + 115 + 5*baseSize / 20);
                else if (scale >= 3.5)
                    setWidth(4*baseSize + 130 + 5*baseSize / 20);

                // Side padding is 5 less than in cases 1 to 3, which offsets part of the extra
                // width.
                setPadding(15 + baseSize, 5 + baseSize, 15 + baseSize, 5 + baseSize);
            }
            else if(cas == 5) {
                if (scale < 2)
                    setWidth(4*baseSize + 70 + 5*baseSize / 20);
                else if (scale >= 2 && scale < 2.5)
                    setWidth(4*baseSize + 85 + 5*baseSize / 20);
                else if (scale >= 2.5 && scale < 3)
                    setWidth(4*baseSize + 100 + 5*baseSize / 10);
                else if (scale >= 3 && scale < 3.5)
                    setWidth(4*baseSize + 115 + 5*baseSize / 20);
                else if (scale >= 3.5)
                    setWidth(4*baseSize + 130 + 5*baseSize / 20);

                setPadding(15 + baseSize, 5 + baseSize, 15 + baseSize, 5 + baseSize);
                setBackgroundColor(getResources().getColor(ColorRes.Blanco));
                setTextColor(getResources().getColor(ColorRes.Negro));
            }
            else if(cas == 6) {
                if (scale < 2)
                    setWidth(4*baseSize + 70 + 5*baseSize / 20);
                else if (scale >= 2 && scale < 2.5)
                    setWidth(4*baseSize + 85 + 5*baseSize / 20);
                else if (scale >= 2.5 && scale < 3)
                    setWidth(4*baseSize + 100 + 5*baseSize / 10);
                else if (scale >= 3 && scale < 3.5)
                    setWidth(4*baseSize + 115 + 5*baseSize / 20);
                else if (scale >= 3.5)
                    setWidth(4*baseSize + 130 + 5*baseSize / 20);

                setPadding(15 + baseSize, 5 + baseSize, 15 + baseSize, 5 + baseSize);
                setBackgroundColor(getResources().getColor(ColorRes.Blanco_SemiTrans1));
                setTextColor(getResources().getColor(ColorRes.Blanco));
            }
            else if(cas == 7) {
                // Replaces the default text size set above, so case 7 ends at baseSize + 16.
                setTextSize(baseSize + 16);

                if (scale < 2)
                    setWidth(4*baseSize + 70 + 5*baseSize / 20);
                else if (scale >= 2 && scale < 2.5)
                    setWidth(4*baseSize + 85 + 5*baseSize / 20);
                else if (scale >= 2.5 && scale < 3)
                    setWidth(4*baseSize + 100 + 5*baseSize / 10);
                else if (scale >= 3 && scale < 3.5)
                    setWidth(4*baseSize + 115 + 5*baseSize / 20);
                else if (scale >= 3.5)
                    setWidth(4*baseSize + 130 + 5*baseSize / 20);

                try {
                    // Horizontal padding here ignores baseSize and grows by 1 per half-unit of
                    // scale, from 9 at 0.5 up to 15 at 3.5 and above. A scale below 0.5, or NaN,
                    // fails every test and reaches the final else, which gives 11.
                    if (scale >= 0.5 && scale < 1)
                        setPadding(9, 5 + baseSize, 9, 5 + baseSize);
                    else if (scale >= 1 && scale < 1.5)
                        setPadding(10, 5 + baseSize, 10, 5 + baseSize);
                    else if (scale >= 1.5 && scale < 2)
                        setPadding(11, 5 + baseSize, 11, 5 + baseSize);
                    else if (scale >= 2 && scale < 2.5)
                        setPadding(12, 5 + baseSize, 12, 5 + baseSize);
                    else if (scale >= 2.5 && scale < 3)
                        setPadding(13, 5 + baseSize, 13, 5 + baseSize);
                    else if (scale >= 3 && scale < 3.5)
                        setPadding(14, 5 + baseSize, 14, 5 + baseSize);
                    else if (scale >= 3.5)
                        setPadding(15, 5 + baseSize, 15, 5 + baseSize);
                    else
                        setPadding(11, 5 + baseSize, 11, 5 + baseSize);
                } catch (Exception ee) {
                    // Uses the same value as the final else, so a failure still leaves the middle
                    // padding.
                    setPadding(11, 5 + baseSize, 11, 5 + baseSize);
                }

                // Case 7 is the only style with a semi-transparent dark background.
                setBackgroundColor(getResources().getColor(ColorRes.Negro_SemiTrans1));
                setTextColor(getResources().getColor(ColorRes.Blanco));
            }
        } catch (Exception e) {
            // The tag string identifies the constructor in the error log.
            ErrorLogger.logError("Error_MyLibCalendar_myTvCalendar:myTvCalendar", Log.getStackTraceString(e));
        }
    }

    /**
     * Only stores the values; the new state shows up the next time the view draws.
     */
    public void configure(boolean _marked, int _colorIndex, boolean _outlined){
        try{
            marked = _marked;
            // Indexes outside 1 to 6 fall back to 0; e.g. 7 or -1 become 0. Writing the public
            // field directly skips this check.
            colorIndex = (_colorIndex > 0 && _colorIndex <= 6) ? _colorIndex : 0;
            outlined = _outlined;
        }
        catch (Exception e){
            ErrorLogger.logError("Error_MyLibCalendar_myTvCalendar:CambCheckOp", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first, so the circle and rectangle below are painted over it.
        super.onDraw(canvas);

        try {
            // A new Paint is made on each pass, so style, width and color never carry over between
            // draws.
            Paint paint = new Paint();

            // The style applies to both the circle and the rectangle: outlined gives a ring and a
            // frame, otherwise the shapes are solid.
            if(!outlined)
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            else {
                paint.setStyle(Paint.Style.STROKE);
                // Integer arithmetic runs before the conversion to float; baseSize 20 gives 100/20
                // + 5 = 10.
                paint.setStrokeWidth((5 * baseSize / 20) + 5);
            }

            if (marked) {
                paint.setAntiAlias(true);
                // The chain covers 0 to 6; any other value left in the public field keeps the
                // Paint's default color.
                if (colorIndex == 0)
                    paint.setColor(getResources().getColor(ColorRes.AzulOscuro_SemiTrans4));
                else if (colorIndex == 1)
                    paint.setColor(getResources().getColor(ColorRes.AmarilloIntenso_SemiTrans5));
                else if (colorIndex == 2)
                    paint.setColor(getResources().getColor(ColorRes.VerdeClaro_SemiTrans4));
                else if (colorIndex == 3)
                    paint.setColor(getResources().getColor(ColorRes.VerdeRubi_SemiTrans4));
                else if (colorIndex == 4)
                    paint.setColor(getResources().getColor(ColorRes.RojoIntenso_SemiTrans5));
                else if (colorIndex == 5)
                    paint.setColor(getResources().getColor(ColorRes.GranateIntenso_SemiTrans5));
                else if (colorIndex == 6)
                    paint.setColor(getResources().getColor(ColorRes.Negro_SemiTrans4));

                try {
                    // When the view is laid out and scale is at least 1, the circle is centered
                    // horizontally and slightly below the middle, because the height is divided by
                    // 1.9. For example, baseSize 20 and scale 2 give a radius of (14 + 13) * 2 =
                    // 54, and a height of 95 puts the center at 50.
                    if (scale >= 1 && getWidth() > 0 && getHeight() > 0)
                        canvas.drawCircle((getWidth() / 2), (float) (getHeight() / 1.9), (14 * baseSize / 20 + 13) * scale, paint);
                    else {
                        // Below scale 1, or before layout, a fixed circle of radius 15.6 is drawn
                        // at (70, 70).
                        canvas.drawCircle(70, 70, 13 * 1.2f, paint);
                    }
                } catch (Exception ee) {
                    // A smaller fixed circle, radius 15, is drawn when the sized draw throws.
                    canvas.drawCircle(70, 70, 15, paint);
                }
            }

            // Painted after the circle with the same style, so when filled it covers both the
            // circle and the text.
            if (highlighted) {
                paint.setAntiAlias(true);
                paint.setColor(getResources().getColor(ColorRes.Negro));
                // The rectangle spans the whole view, from (0, 0) to its current width and height.
                try {
                    if (scale >= 1 && getWidth() > 0 && getHeight() > 0)
                        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                    else {
                        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                    }
                } catch (Exception e) {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                }
            }
        } catch (Exception e) {
            // A drawing error is logged and the rest of the marks are skipped, leaving the text
            // the superclass already drew.
            ErrorLogger.logError("Error_MyLibCalendar_myTvCalendar:onDraw", Log.getStackTraceString(e));
        }
    }
}
