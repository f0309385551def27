/*
 * Chooses the incognito-random option in the configuration dialog by setting incognitoCalc to 1
 * and moving the highlight from llIncognitaResultOpt to llIncognitaRandomOpt.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class IncognitoRandomListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            // IncognitoResultListener writes the opposite value 0 with the inverse highlight, so
            // the two rows behave as a pair where only one is ever marked.
            game.incognitoCalc = 1;
            game.llIncognitaResultOpt.setBackgroundResource(R.color.Trans);
            game.llIncognitaRandomOpt.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->LL_IncogAleatoria", Log.getStackTraceString(e));
        }
    }

    public IncognitoRandomListener(InterfazJuego game) {
        this.game = game;
    }
}
