/*
 * Lowers game.timeCalc by one per tap and shows the result in tvTimeMax.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

public class TimeDecrementListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        // The floor is 5: 6 becomes 5, 5 stays 5, and anything lower, such as the -1 stored when
        // the timer is switched off, jumps to 50.
        if (game.timeCalc > 5) {
            game.timeCalc--;
        } else if (game.timeCalc != 5) {
            game.timeCalc = 50;
        }

        game.tvTimeMax.setText("" + game.timeCalc);
    }

    public TimeDecrementListener(InterfazJuego game) {
        this.game = game;
    }
}
