/*
 * Chooses the incognito-result option in the configuration dialog by setting incognitoCalc to 0
 * and highlighting llIncognitaResultOpt instead of llIncognitaRandomOpt.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class IncognitoResultListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            // Mirrors IncognitoRandomListener, which stores 1. Value 0 is also what the
            // table-order and multiplication-table listeners force when they reset this field.
            game.incognitoCalc = 0;
            game.llIncognitaResultOpt.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.llIncognitaRandomOpt.setBackgroundResource(R.color.Trans);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->LL_IncogResultado", Log.getStackTraceString(e));
        }
    }

    public IncognitoResultListener(InterfazJuego game) {
        this.game = game;
    }
}
