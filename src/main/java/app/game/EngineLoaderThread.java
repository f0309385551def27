/*
 * Runs once per selection on its own thread: it copies lastSelectedIndex into the loader and the
 * engine, reloads that element, then hands the view work to reloadHandler, because the views must
 * be changed on that handler's thread.
 */
package app.game;

import android.util.Log;

import logging.ErrorLogger;

/**
 * Applies the number set chosen in the spinner off the UI thread (the element file may have to be
 * downloaded first), then posts the pad labels and a new calculation through reloadHandler.
 */
public class EngineLoaderThread extends Thread {
    public final GameEngine engine;

    public EngineLoaderThread(GameEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        try {
            GameConfigLoader l = engine.elementManager;
            l.setSelectedIndex(engine.lastSelectedIndex);
            // selectedListIndex and language are set before reloadElement, so they already name
            // the new set while it loads.
            engine.selectedListIndex = engine.lastSelectedIndex;
            engine.language = l.getNomenclature();
            l.reloadElement(engine.lastSelectedIndex);
            // The sign and the rule are fetched again only when these flags are set.
            engine.gameLogic.setReady(true);
            engine.gameLogic.setChanged(true);
            // The labels are refreshed before reloadCalculationTask in the same posted task, so
            // the pad already shows the new set when the new calculation is built.
            engine.reloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine.setDigitLabels();
                    engine.reloadCalculationTask.run();
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError("Error_MJGameMates:HCargarElemGameNet", Log.getStackTraceString(e));
        }
    }
}
