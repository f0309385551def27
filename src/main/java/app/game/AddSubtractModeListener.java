/*
 * Handles a tap on one of the five calculation-type icons in the game configuration dialog. It
 * stores mode 0 in game.calcType and highlights only imgCalSumarRestar.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class AddSubtractModeListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            // calcType is set before any view call, so if an icon field is still null the value is
            // kept and only the highlight is left incomplete and logged.
            game.calcType = 0;
            game.imgCalSumar.setBackgroundResource(R.color.Trans);
            game.imgCalSumarRestar.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.imgCalRestar.setBackgroundResource(R.color.Trans);
            game.imgCalMulti.setBackgroundResource(R.color.Trans);
            game.imgCalTablaMulti.setBackgroundResource(R.color.Trans);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->imgCalSumarYRestar", Log.getStackTraceString(e));
        }
    }

    public AddSubtractModeListener(InterfazJuego game) {
        this.game = game;
    }
}
