/*
 * Bounds a request by client.workerTimeout: it polls every 300 ms while running is 1, and once the
 * limit passes it sets running to 0. It then interrupts and clears workerThread if that is set.
 * Setting running to 0 also ends the socket watchdog's loop without closing the socket.
 */
package app.download;

import android.os.SystemClock;

public class TimeoutMonitor implements Runnable {
    public final HttpSyncClient client;

    public TimeoutMonitor(HttpSyncClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        long timeLimit;
        try {
            this.client.running = 1;
            timeLimit = System.currentTimeMillis() + (this.client.workerTimeout * 1000);
            while (this.client.running == 1) {
                try {
                    SystemClock.sleep(300L);
                } catch (Exception ignored) {
                }
                if (System.currentTimeMillis() > timeLimit) {
                    this.client.running = 0;
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if (this.client.running == 0 && this.client.workerThread != null) {
                this.client.workerThread.interrupt();
                this.client.workerThread = null;
            }
        } catch (Exception ignored) {
        }
    }
}
