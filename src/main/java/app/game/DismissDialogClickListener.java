/*
 * Closes the main dialog if one is open and nulls game.dialogMain, so later checks see no dialog;
 * a second click does nothing.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

/** Boton cerrar dialog principal */
public class DismissDialogClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public DismissDialogClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        if (game.dialogMain != null) {
            game.dialogMain.dismiss();
            game.dialogMain = null;
        }
    }
}
