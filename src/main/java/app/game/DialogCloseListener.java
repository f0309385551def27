/*
 * Dismisses the game's main dialog on click and clears the reference, so a repeated click finds
 * null and does nothing.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

public class DialogCloseListener implements View.OnClickListener {
    public final InterfazJuego game;

    public DialogCloseListener(InterfazJuego game) {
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
