/*
 * Closes the main dialog and drops its tvInfoIdDisp reference along with it. It then starts the
 * purchase flow unless the user is already premium.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

public class DismissAndStartGameListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        if (game.dialogMain != null) {
            game.dialogMain.dismiss();
            game.dialogMain = null;
            game.tvInfoIdDisp = null;
        }

        // Only premiumUser gates this call, so purchaseProduct runs even when no dialog was open.
        if (!game.premiumUser) {
            game.purchaseProduct();
        }
    }

    public DismissAndStartGameListener(InterfazJuego game) {
        this.game = game;
    }
}
