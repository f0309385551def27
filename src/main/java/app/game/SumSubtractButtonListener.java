/*
 * Handles the mixed addition and subtraction choice in the configuration dialog the same way
 * SumButtonListener handles plain addition, with its own type code and its own highlighted image.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * Sets calcType to -3 and highlights only imgCalSumarRestarSimple, clearing the other two simple
 * images. Any exception is logged and the click does nothing more.
 */
public class SumSubtractButtonListener implements View.OnClickListener {
    public final InterfazJuego game;

    public SumSubtractButtonListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            // -3 is this choice's code, distinct from the -1 that SumButtonListener sets, so the
            // last image clicked decides calcType.
            game.calcType = -3;
            game.imgCalSumarSimple.setBackgroundResource(R.color.Trans);
            game.imgCalSumarRestarSimple.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.imgCalRestarSimple.setBackgroundResource(R.color.Trans);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->imgCalSumarRestarSimple", Log.getStackTraceString(e));
        }
    }
}
