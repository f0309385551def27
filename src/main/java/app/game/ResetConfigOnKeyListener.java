/*
 * Does the same as the configuration dialog's close button, but for key presses: any key dismisses
 * the dialog and applies the settings through updateConfig. Because it returns true, every key
 * event is consumed, including both the down and the up event of one key. As a result,
 * updateConfig can run more than once per press, while the dialogMain null check keeps the
 * dismissal to a single call.
 */
package app.game;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

/**
 * Listener de teclas del dialog, cierra el dialogo y aplica la configuracion al motor de juego.
 */
public class ResetConfigOnKeyListener implements DialogInterface.OnKeyListener {
    public final InterfazJuego game;

    public ResetConfigOnKeyListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        try {
            if (game.dialogMain != null) {
                game.dialogMain.dismiss();
                game.dialogMain = null;
            }
            game.gameEngine.updateConfig(game.calcType, game.gameEngine.digitColumns, game.incognitoCalc,
                    game.timeCalc, game.failsAllowed, game.tablaConsecutiveRandom);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->dialogFl.setOnKeyListener", Log.getStackTraceString(e));
        }
        return true;
    }
}
