/*
 * Selects calculation type 4 in the configuration dialog and highlights only imgCalTablaMulti. It
 * also swaps the option panels, showing llTablasOpt and hiding llIncognitasOpt.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class MultiplicationTableModeListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            game.calcType = 4;
            // incognitoCalc is reset to 0 because its panel is hidden below, which leaves no
            // visible control that could change it in this mode.
            game.incognitoCalc = 0;
            game.imgCalSumar.setBackgroundResource(R.color.Trans);
            game.imgCalSumarRestar.setBackgroundResource(R.color.Trans);
            game.imgCalRestar.setBackgroundResource(R.color.Trans);
            game.imgCalMulti.setBackgroundResource(R.color.Trans);
            game.imgCalTablaMulti.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.llIncognitasOpt.setVisibility(View.GONE);
            game.llTablasOpt.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->imgCalTablaMulti", Log.getStackTraceString(e));
        }
    }

    public MultiplicationTableModeListener(InterfazJuego game) {
        this.game = game;
    }
}
