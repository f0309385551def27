/*
 * Passes the tap to the game's infoIdListener, starting its click timer under the tag
 * DialogInfoIdDisp; no dialog is opened directly here.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

public class ShowDeviceIdListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        game.infoIdListener.startClickTimer("DialogInfoIdDisp");
    }

    public ShowDeviceIdListener(InterfazJuego game) {
        this.game = game;
    }
}
