/*
 * Timer for one tap: it records the tap time in ClickHandler's static fields, sleeps 350 ms, then
 * tells its owner whether the tap followed an earlier one within that window.
 */
package app.util;

import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;

// Click timer handler
public class ClickTimerThread extends Thread {
    public final ClickHandler owner;
    public final String tag;
    public final int index;

    public ClickTimerThread(ClickHandler owner, String tag, int index) {
        this.owner = owner;
        this.tag = tag;
        this.index = index;
    }

    @Override
    public void run() {
        // handle click event (HEfecClickTimeReal)
        try {
            long currentTime = System.currentTimeMillis();
            // A tap is a repeat only if an earlier tap exists, came less than 350 ms before, and
            // had the same index. Example: after a tap at 1000, a tap at 1300 repeats, while one
            // at 1400 starts a new burst and records its index.
            if ((ClickHandler.lastClickTime != 0) && ((currentTime - ClickHandler.lastClickTime) < 350) && (ClickHandler.lastIndex == index)) {
                ClickHandler.lastClickTime = currentTime;
                SystemClock.sleep(350L);
                owner.handleClickEvent(true, currentTime, tag, index);
            } else {
                ClickHandler.lastIndex = index;
                ClickHandler.lastClickTime = currentTime;
                SystemClock.sleep(350L);
                owner.handleClickEvent(false, currentTime, tag, index);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Click:HEfecClickTimeReal", Log.getStackTraceString(e));
        }
    }
}
