/*
 * Selects addition as the calculation type when its option is tapped: calcType becomes 1,
 * imgCalSumar gets the AzulClaro_SemiTrans3 background and the four other calculation images are
 * reset to the Trans color.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class AddButtonListener implements View.OnClickListener {
    public final InterfazJuego game;

    public AddButtonListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            // calcType is set before any view is touched, so it stays recorded even if a later
            // view access throws and the exception is only logged.
            game.calcType = 1;
            game.imgCalSumar.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
            game.imgCalSumarRestar.setBackgroundResource(R.color.Trans);
            game.imgCalRestar.setBackgroundResource(R.color.Trans);
            game.imgCalMulti.setBackgroundResource(R.color.Trans);
            game.imgCalTablaMulti.setBackgroundResource(R.color.Trans);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->imgCalSumar", Log.getStackTraceString(e));
        }
    }
}
