/*
 * Opens the store page of the app named by appState.appName by calling the matching Visit_* method
 * of the game with a null view. It then stamps promoType 1 and the current time into
 * InterfazJuego's static promo fields.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

public class RateAppListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        try {
            // Names are compared exactly; an unknown name opens nothing, but the promo stamp below
            // is still recorded.
            if (InterfazJuego.appState.appName.equals("TheTeacherLearnAdd")) {
                game.Visit_LearnAdd(null);
            } else if (InterfazJuego.appState.appName.equals("TheTeacherLearnSubtraction")) {
                game.Visit_LearnSubtraction(null);
            } else if (InterfazJuego.appState.appName.equals("TheTeacherAdditionAndSubtraction")) {
                game.Visit_LearnAdditionAndSubtraction(null);
            } else if (InterfazJuego.appState.appName.equals("TheTeacherMultiplicationTables")) {
                game.Visit_LearnMultiplicationTables(null);
            } else if (InterfazJuego.appState.appName.equals("TheTeacherMemoryGame")) {
                game.Visit_LearnMemoryGame(null);
            }

            // If a Visit_* call throws, or appName is null, this stamp is skipped and the error is
            // only logged.
            InterfazJuego.promoType = 1;
            InterfazJuego.lastPromoTime = System.currentTimeMillis();
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogQuitarPubli->BtIvValorar", Log.getStackTraceString(e));
        }
    }

    public RateAppListener(InterfazJuego game) {
        this.game = game;
    }
}
