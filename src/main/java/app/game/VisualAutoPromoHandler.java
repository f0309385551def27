/*
 * Runs after the server sync. In update mode 1 it shows the last-activity dialog; in any other
 * mode it may schedule the automatic visual promotion. The promotion is considered only for users
 * who are not premium, with promoVisible set and at least one of the rate, invite or buy promos
 * enabled. It also appears only on days that promoVisualMode allows. The file fVisualPromo in
 * dataDir keeps the day of the year of the last display, which limits the promo to once a day.
 */
package app.game;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

import app.config.GestorApp;
import app.util.FileUtils;
import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

/** GestorApp que muestra el dialogo de ultima actividad o la promocion visual automatica segun el modo de la app */
public class VisualAutoPromoHandler extends GestorApp {
    public final InterfazJuego game;

    public VisualAutoPromoHandler(InterfazJuego game, Activity context, AppConfig config) {
        super(context, config);
        this.game = game;
    }

    @Override
    public void onServerSynced() {
        GestorApp appState = InterfazJuego.appState;
        if (appState.updateMode == 1) {
            game.showLastActDialog();
        } else {
            try {
                if (!game.premiumUser && appState.promoVisible && (appState.ratePromoEnabled || appState.invitePromoEnabled || appState.buyPromoEnabled)) {
                    // Day of the year, used both for the odd/even day rule and as the value stored
                    // in the file. For example, day 37 is odd, so mode 1 shows the promo on that
                    // day and mode 2 does not.
                    int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    //0: todos los dias, 1: solo dias impares, 2: solo dias pares
                    if (InterfazJuego.appState.promoVisualMode == 0 || InterfazJuego.appState.promoVisualMode == 1 && dayOfYear % 2 == 1
                            || InterfazJuego.appState.promoVisualMode == 2 && dayOfYear % 2 == 0) {
                        File promoFile = new File(InterfazJuego.appState.dataDir, "fVisualPromo");
                        int showPromo;
                        if (promoFile.exists()) {
                            //El archivo guarda el ultimo dia del anio en que se mostro la promocion
                            String lastDay = FileUtils.readFileFragment(promoFile, 0L, (int) promoFile.length(), 0);
                            // Content that checkNumeric rejects also suppresses the promo, as does
                            // a stored day equal to today's.
                            if (ErrorLogger.checkNumeric(lastDay) != 1 || dayOfYear == Integer.valueOf(lastDay)) {
                                showPromo = 0;
                            } else {
                                showPromo = 1;
                            }
                        } else {
                            showPromo = 1;
                        }
                        if (showPromo == 1) {
                            game.initAdPromo();
                            game.promoManager.isPromoActiva();
                            // The day is recorded only when the task is actually scheduled, so a
                            // skipped day keeps being rechecked on later syncs.
                            if (!InterfazJuego.appState.promoShown && game.promoManager.isPromoEstado()) {
                                // Shown after a 10000 ms (10 s) delay on the main handler, not
                                // immediately.
                                game.mainHandler.postDelayed(game.visualAutoPromoTask, 10000L);
                                if (!promoFile.exists()) {
                                    promoFile.createNewFile();
                                }
                                // Overwrites the file with today's day number, for example "37".
                                FileUtils.writeTextFile("" + dayOfYear, promoFile, 0, false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:VisualAutoPromo", Log.getStackTraceString(e));
            }
        }
    }
}
