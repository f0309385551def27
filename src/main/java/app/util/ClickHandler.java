/*
 * Tells single clicks from double clicks. startClickTimer starts a ClickTimerThread for each tap;
 * after 350 ms the thread reports back through handleClickEvent, which posts clickRunnable to a
 * Handler so that handleClick runs on that handler's thread with the tag and the click count. The
 * click state lives in static fields shared by all instances and by the timer threads. The first
 * startClickTimer call must come from a thread with a Looper, so that the Handler can be created.
 */
package app.util;

import android.os.Handler;
import android.util.Log;

import logging.ErrorLogger;

public class ClickHandler {
    public Handler handler;
    public Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            // startClickTimer always passes index -1, so taps started there reach handleClick.
            if (pendingIndex > -1) {
                // index-based clicks are not dispatched
            } else {
                handleClick(pendingTag, clickTotal);
            }
        }
    };
    /**
     * clickCount counts taps in the current burst; clickTotal is the count handed to handleClick.
     */
    public static int clickCount = 1;
    public static int clickTotal = 0;
    public static int pendingIndex = -1;
    public static int lastIndex = -1;
    /**
     * Time of the latest tap in milliseconds; each timer thread compares its own tap time against
     * it to learn whether a newer tap came during its wait.
     */
    public static long lastClickTime;
    public static String pendingTag = "";

    public void startClickTimer(String tag) {
        try {
            if (handler == null)
                handler = new Handler();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Click:HResul_EfecClickTimeReal", Log.getStackTraceString(e));
        }
        try {
            new ClickTimerThread(this, tag, -1).start();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Click:EfecClickTimeReal", Log.getStackTraceString(e));
        }
    }

    public void handleClick(String tag, int clickTotal) {
        throw null;
    }

    /**
     * A time equal to lastClickTime means no later tap arrived, so this thread reports the burst;
     * an earlier time means a later tap has taken over. Example: with taps at 1000 and 1200 ms,
     * the first thread wakes with 1000, which no longer matches, and posts nothing; the second
     * raises clickCount to 2 and posts clickTotal 2.
     */
    public final void handleClickEvent(boolean isRepeat, long currentTime, String tag, int index) {
        try {
            // Check the type of event (single/double click)
            if (isRepeat) {
                if (currentTime == lastClickTime) {
                    // real double click event
                    clickCount++;
                    clickTotal = clickCount;
                    pendingTag = tag;
                    pendingIndex = index;
                    handler.post(clickRunnable);
                    // Resets the count so the next burst starts from one.
                    clickCount = 1;
                } else if (currentTime < lastClickTime) {
                    // another event but not the same method thread
                    clickCount++;
                }
            } else {
                if (currentTime == lastClickTime) {
                    // single click event (pause has ended)
                    clickTotal = 1;
                    clickCount = 1;
                    pendingTag = tag;
                    pendingIndex = index;
                    handler.post(clickRunnable);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Click:GestionEfecClickTimeReal", Log.getStackTraceString(e));
        }
    }
}
