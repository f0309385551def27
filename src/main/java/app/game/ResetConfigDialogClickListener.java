/*
 * Closes the configuration dialog and pushes the edited settings into game.gameEngine through
 * updateConfig. The settings are calcType, incognitoCalc, timeCalc, failsAllowed and
 * tablaConsecutiveRandom. gameEngine.digitColumns is passed back as it is, so this dialog never
 * changes it. Dismissal comes first, so the dialog closes even if updateConfig throws.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

/**
 * Listener del boton Cerrar dialog, cierra el dialogo y aplica la configuracion al motor de juego.
 */
public class ResetConfigDialogClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public ResetConfigDialogClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            if (game.dialogMain != null) {
                game.dialogMain.dismiss();
                game.dialogMain = null;
            }
            game.gameEngine.updateConfig(game.calcType, game.gameEngine.digitColumns, game.incognitoCalc,
                    game.timeCalc, game.failsAllowed, game.tablaConsecutiveRandom);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->btIVCerrar.setOnClickListener", Log.getStackTraceString(e));
        }
    }
}
