package app.game;

import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;

/**
 * Posts countUpTask or countDownTask through handler every 250 ms, so they run on the handler's
 * thread rather than this one.
 */
public class GameTimerThread extends Thread {
    public final GameEngine mates;

    public GameTimerThread(GameEngine mates) {
        this.mates = mates;
    }

    @Override
    public void run() {
        GameEngine mates = this.mates;
        try {
            // Wait up to 12 ticks of 250 ms for the game to start
            int waited = 0;
            while (!mates.gameStarted && waited < 12) {
                waited++;
                SystemClock.sleep(250L);
            }
            // Stops as soon as any flag changes. If the game never started during the wait,
            // nothing is posted. A time mode other than 1 or 2 posts nothing but keeps looping.
            while (mates.gameStarted && !mates.gameFinished && mates.timerEnabled && mates.timerRunning) {
                if (mates.getTimeMode() == 1) {
                    mates.handler.post(mates.countUpTask);
                } else if (mates.getTimeMode() == 2) {
                    mates.handler.post(mates.countDownTask);
                }
                SystemClock.sleep(250L);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MJGameMates:HTranscurrirTiempoGame", Log.getStackTraceString(e));
        }
    }
}
