/*
 * Replaces the open main dialog with the one built by InterfazJuego.showRemovePubliDialog.
 * dialogMain is dismissed and cleared first, and then the static method receives this game.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

public class QuitPromoListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            if (game.dialogMain != null) {
                game.dialogMain.dismiss();
                game.dialogMain = null;
            }

            InterfazJuego.showRemovePubliDialog(game);
        } catch (Exception e) {
            // A failure in either step is only logged; if dismissal already ran, the tap leaves no
            // dialog open.
            ErrorLogger.logError("Error_InterfazJuego:DialogInfoApp->LLQuitarPubli", Log.getStackTraceString(e));
        }
    }

    public QuitPromoListener(InterfazJuego game) {
        this.game = game;
    }
}
