/*
 * Closes the shared main dialog and nulls game.dialogMain so later code finds no dialog open; the
 * null check makes a second tap harmless.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

public class CloseDialogListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        if (game.dialogMain != null) {
            game.dialogMain.dismiss();
            game.dialogMain = null;
        }
    }

    public CloseDialogListener(InterfazJuego game) {
        this.game = game;
    }
}
