/*
 * Selects consecutive table order in the configuration dialog by setting tablaConsecutiveRandom to
 * 0 and moving the highlight from llRandomTableOpt to llConsecutiveTableOpt.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class ConsecutiveTableListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            game.tablaConsecutiveRandom = 0;
            // incognitoCalc is reset to 0 here too, so picking a table order never leaves the
            // incognito-random value 1 active; RandomTableListener does the same.
            game.incognitoCalc = 0;
            game.llConsecutiveTableOpt.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.llRandomTableOpt.setBackgroundResource(R.color.Trans);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->LL_TablaConsecutiva", Log.getStackTraceString(e));
        }
    }

    public ConsecutiveTableListener(InterfazJuego game) {
        this.game = game;
    }
}
