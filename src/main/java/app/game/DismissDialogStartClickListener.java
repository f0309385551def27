/*
 * Closes the exit dialog and then calls InterfazJuego.exitApp. The dialog is dismissed and its
 * reference cleared first, so exitApp runs with no main dialog recorded.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

/** Boton aceptar del dialogo de salida: cierra el dialogo y sale de la app */
public class DismissDialogStartClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public DismissDialogStartClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        if (game.dialogMain != null) {
            game.dialogMain.dismiss();
            game.dialogMain = null;
        }
        InterfazJuego.exitApp(game);
    }
}
