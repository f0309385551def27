/*
 * Selects calculation type 2 in the configuration dialog and highlights only imgCalRestar among
 * the five mode icons.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class SubtractModeListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            // Panel visibility is not changed here, so whichever of llIncognitasOpt or llTablasOpt
            // the last multiply or table choice showed stays shown.
            game.calcType = 2;
            game.imgCalSumar.setBackgroundResource(R.color.Trans);
            game.imgCalSumarRestar.setBackgroundResource(R.color.Trans);
            game.imgCalRestar.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.imgCalMulti.setBackgroundResource(R.color.Trans);
            game.imgCalTablaMulti.setBackgroundResource(R.color.Trans);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->imgCalRestar", Log.getStackTraceString(e));
        }
    }

    public SubtractModeListener(InterfazJuego game) {
        this.game = game;
    }
}
