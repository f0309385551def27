/*
 * Raises game.timeCalc by one per click within 5..99 and shows it in tvTimeMax. At 99 clicks are
 * ignored. Any value below 5 or above 99 is reset to 50, so a 3 becomes 50 rather than 4.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

/**
 * Boton Mas que incrementa el limite configurado (de 5 a 99)
 */
public class IncreaseLimitClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public IncreaseLimitClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        if (game.timeCalc >= 5 && game.timeCalc < 99) {
            game.timeCalc++;
        } else if (game.timeCalc == 99) {
            //No realiza nada
        } else {
            //restaura indico en timeMax para configuracion
            game.timeCalc = 50;
        }
        game.tvTimeMax.setText("" + game.timeCalc);
    }
}
