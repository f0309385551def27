/*
 * Lowers the allowed-fails count by one per click, with a floor of 1, and shows the new value in
 * tvFailsMax.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

/**
 * Boton Menos que permite decrementar el numero de errores permitidos
 */
public class DecreaseCounterClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public DecreaseCounterClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // For example, 3 becomes 2, and 1 stays 1; any value below 1, such as the -1 set when
        // fails are switched off, is reset to the default 5.
        if (game.failsAllowed > 1) {
            game.failsAllowed -= 1;
        } else if (game.failsAllowed == 1) {
            //No realiza nada
        } else {
            //restaura el numero de errores permitidos por defecto
            game.failsAllowed = 5;
        }
        game.tvFailsMax.setText("" + game.failsAllowed);
    }
}
