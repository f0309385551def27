/*
 * Selects random table order in the configuration dialog by setting tablaConsecutiveRandom to 1
 * and moving the highlight to llRandomTableOpt.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class RandomTableListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            game.tablaConsecutiveRandom = 1;
            // incognitoCalc is forced to 0 here, just as in ConsecutiveTableListener, so neither
            // table-order choice leaves the incognito-random value 1 set.
            game.incognitoCalc = 0;
            game.llConsecutiveTableOpt.setBackgroundResource(R.color.Trans);
            game.llRandomTableOpt.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->LL_TablaAleatoria", Log.getStackTraceString(e));
        }
    }

    public RandomTableListener(InterfazJuego game) {
        this.game = game;
    }
}
