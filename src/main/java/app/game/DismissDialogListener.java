/*
 * Closes the main dialog and nulls both dialogMain and tvInfoIdDisp so neither keeps pointing at
 * the dismissed dialog; repeated taps do nothing.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

public class DismissDialogListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        if (game.dialogMain != null) {
            game.dialogMain.dismiss();
            game.dialogMain = null;
            game.tvInfoIdDisp = null;
        }
    }

    public DismissDialogListener(InterfazJuego game) {
        this.game = game;
    }
}
