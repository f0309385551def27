package app.game;

import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;

/**
 * Posts timeUpdateTask or timeoutTask through timeHandler every 250 ms, so they run on the handler's
 * thread rather than this one.
 */
public class GameTimerThread extends Thread {
    public final GameEngine engine;

    public GameTimerThread(GameEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        try {
            // Wait up to 12 ticks of 250 ms for the game to start
            int waited = 0;
            while (!engine.started && waited < 12) {
                waited++;
                SystemClock.sleep(250L);
            }
            // Stops as soon as any flag changes. If the game never started during the wait,
            // nothing is posted. A time mode other than 1 or 2 posts nothing but keeps looping.
            while (engine.started && !engine.roundFinished && engine.timeLimitEnabled && engine.timerRunning) {
                int mode = engine.checkTimeLeft();
                if (mode == 1) {
                    engine.timeHandler.post(engine.timeUpdateTask);
                } else if (mode == 2) {
                    engine.timeHandler.post(engine.timeoutTask);
                }
                SystemClock.sleep(250L);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MJGameMates:HTranscurrirTiempoGame", Log.getStackTraceString(e));
        }
    }
}
