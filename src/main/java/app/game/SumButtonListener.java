/*
 * The three simple-calculation images act as a radio group kept in step by hand: this listener and
 * SumSubtractButtonListener each paint their own image and clear the other two, and calcType is
 * the only record of the choice.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * Sets calcType to -1 and highlights only imgCalSumarSimple, clearing the other two simple
 * images. Any exception is logged and the click does nothing more.
 */
public class SumButtonListener implements View.OnClickListener {
    public final InterfazJuego game;

    public SumButtonListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            // -1 is the type the activity test passes to updateConfig when it expects result to
            // equal firstValue plus secondValue.
            game.calcType = -1;
            game.imgCalSumarSimple.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.imgCalSumarRestarSimple.setBackgroundResource(R.color.Trans);
            game.imgCalRestarSimple.setBackgroundResource(R.color.Trans);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->imgCalSumarSimple", Log.getStackTraceString(e));
        }
    }
}
