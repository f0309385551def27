/*
 * Subclasses GameEngine to route the engine's image clicks to this activity: onImageClick maps
 * each image code to a static dialog opener on InterfazJuego, to the exit timer, or to a new
 * calculation, while text and spinner events do nothing here.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

/**
 * Motor de juego de la actividad: envia los botones de la barra, siguiente y nivel a los dialogos
 * de la interfaz y a generateCalculation.
 */
public class NumberGameController extends GameEngine {
    public final InterfazJuego iface;

    public NumberGameController(InterfazJuego iface, int containerId, String language) {
        super(iface, containerId, language);
        this.iface = iface;
    }

    @Override
    public void onImageClick(int imageViewId, View view) {
        try {
            switch (imageViewId) {
                case 0:
                    InterfazJuego.showHelpDialog(iface);
                    break;
                case 1:
                    InterfazJuego.showVolumeDialog(iface);
                    break;
                case 2:
                    InterfazJuego.callShowAutoPublicDialog(iface);
                    break;
                case 3:
                    InterfazJuego.showInfoAppDialog(iface);
                    break;
                case 4:
                    // Exit goes through exitListener's click timer under the "SalirApp" tag
                    // instead of finishing the activity at once.
                    iface.exitListener.startClickTimer("SalirApp");
                    break;
                // Codes 5, 8 and 9 all start a new calculation; any code not listed is ignored.
                case 5:
                case 8:
                case 9:
                    generateCalculation();
                    break;
                case 6:
                    InterfazJuego.showConfigGameDialog(iface);
                    break;
                case 7:
                    InterfazJuego.showHistoryDialog(iface);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure in any handler is logged, so a click never propagates an exception to the
            // view.
            ErrorLogger.logError("Error_NumberGameController:onImageClick", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onTextEvent(int code, String text) {
    }

    @Override
    public void onSpinnerChanged(int code) {
    }
}
