/*
 * Raises the allowed-fails count by one per click, up to 45, and shows it in tvFailsMax.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

/**
 * Boton Mas que permite incrementar el numero de errores permitidos
 */
public class IncreaseCounterClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public IncreaseCounterClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // For example, 44 becomes 45, and 45 stays unchanged; any value outside 1..45, such as the
        // -1 used when fails are off, is reset to 5.
        if (game.failsAllowed >= 1 && game.failsAllowed < 45) {
            game.failsAllowed += 1;
        } else if (game.failsAllowed == 45) {
            //No realiza nada
        } else {
            //restaura el numero de errores permitidos por defecto
            game.failsAllowed = 5;
        }
        game.tvFailsMax.setText("" + game.failsAllowed);
    }
}
