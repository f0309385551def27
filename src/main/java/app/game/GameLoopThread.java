/*
 * Drives game start from a worker thread: it builds the engine once from the activity's fields,
 * points it at the data directory, then keeps posting phase tasks to loadHandler until
 * loadFinished is set, the activity finishes or the handler or engine is gone. Phase 2 is posted
 * while the engine has not started, and the thread waits on phase2Running; once started is true,
 * phase 3 is posted every 100 ms.
 */
package app.game;

import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * Hilo de carga del juego: crea el motor con la configuracion leida, carga sus elementos desde el
 * directorio de datos y ejecuta las fases 2 y 3 en el hilo de la interfaz hasta que el juego esta
 * en pantalla.
 */
public class GameLoopThread extends Thread {
    public final InterfazJuego iface;

    public GameLoopThread(InterfazJuego iface) {
        this.iface = iface;
    }

    @Override
    public void run() {
        try {
            // A run after loading has finished does nothing.
            if (iface.loadFinished) return;
            // The engine is created only on the first run, so a later run keeps the existing
            // engine and its configuration.
            if (iface.gameEngine == null) {
                NumberGameController engine = new NumberGameController(iface, R.id.ContenedorJuego,
                        iface.getResources().getConfiguration().locale.getLanguage());
                engine.changeConfig(iface.calcType, iface.digitsNum, iface.incognitoCalc, iface.timeCalc,
                        iface.failsAllowed, iface.tipoNum, iface.tableNumber, iface.tablaConsecutiveRandom);
                iface.gameEngine = engine;
            }
            iface.gameEngine.initRootDirectory(InterfazJuego.appState.dataDir);
            // If the elements could not be loaded the thread ends without posting any phase.
            if (!iface.gameEngine.elementsLoaded) return;
            while (!iface.loadFinished && !iface.isFinishing() && iface.loadHandler != null && iface.gameEngine != null) {
                if (iface.gameEngine.started) {
                    iface.loadHandler.post(iface.iniFase3Task);
                    SystemClock.sleep(100);
                } else {
                    // The flag is set before posting, and the loop below checks it every 50 ms
                    // until it is false again or the activity finishes; if the engine still has
                    // not started, phase 2 is posted again after 100 ms.
                    iface.phase2Running = true;
                    iface.loadHandler.post(iface.iniFase2Task);
                    while (iface.phase2Running && !iface.isFinishing()) {
                        SystemClock.sleep(50);
                    }
                    if (!iface.gameEngine.started) {
                        SystemClock.sleep(100);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:HIniCargJuego", Log.getStackTraceString(e));
        }
    }
}
