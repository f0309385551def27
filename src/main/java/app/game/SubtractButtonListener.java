/*
 * Selects subtraction among the simple calculation options when its option is tapped: calcType
 * becomes -2, imgCalRestarSimple is highlighted and the other two simple option images are reset
 * to Trans.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class SubtractButtonListener implements View.OnClickListener {
    public final InterfazJuego game;

    public SubtractButtonListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            // Set before any view change, so the choice stays recorded even if a view access
            // throws and the exception is only logged.
            game.calcType = -2;
            game.imgCalSumarSimple.setBackgroundResource(R.color.Trans);
            game.imgCalSumarRestarSimple.setBackgroundResource(R.color.Trans);
            game.imgCalRestarSimple.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->imgCalRestar", Log.getStackTraceString(e));
        }
    }
}
