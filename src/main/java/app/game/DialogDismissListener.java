/*
 * Dismisses dialogMain on click and sets it to null; when no dialog is open the click is ignored.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

public class DialogDismissListener implements View.OnClickListener {
    public final InterfazJuego game;

    public DialogDismissListener(InterfazJuego game) {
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
