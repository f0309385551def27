/*
 * Selects calculation type 3 and highlights only imgCalMulti. It shows the incognito options and
 * hides the table options, the reverse of MultiplicationTableModeListener.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class MultiplyModeListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            game.calcType = 3;
            game.imgCalSumar.setBackgroundResource(R.color.Trans);
            game.imgCalSumarRestar.setBackgroundResource(R.color.Trans);
            game.imgCalRestar.setBackgroundResource(R.color.Trans);
            game.imgCalMulti.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.imgCalTablaMulti.setBackgroundResource(R.color.Trans);
            // Unlike table mode, incognitoCalc keeps its current value here, so an earlier
            // incognito choice stays in effect when this panel reappears.
            game.llIncognitasOpt.setVisibility(View.VISIBLE);
            game.llTablasOpt.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->imgCalMulti", Log.getStackTraceString(e));
        }
    }

    public MultiplyModeListener(InterfazJuego game) {
        this.game = game;
    }
}
