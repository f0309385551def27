/*
 * Sends this install's app name, device id, maker and model to the promo-release info endpoint and
 * reports the outcome through game.purchaseResult. The thread submits a request with
 * HttpSyncClient, sets game.toastShown to true and polls it every 333 ms. The client's state
 * callback clears the flag on state 5 or on any negative state, which ends the wait. If the
 * primary server's answer is missing, empty or starts with "-", the same request is repeated once
 * against the backup server. A final response of exactly "OK" yields result 0 and anything else 1,
 * and toastInfoTask is then posted to purchaseHandler.
 */
package app.game;

import android.os.SystemClock;
import android.util.Log;

import app.download.HttpSyncClient;
import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

/**
 * Hilo que envia al servidor la informacion del dispositivo para liberar la publicidad
 */
public class ReleaseAppPromoInfoThread extends Thread {
    /**
     * Supplies the shared flag and handler this thread writes to; ReleasePromoAppThread uses the
     * same game.toastShown flag as its wait signal.
     */
    public final InterfazJuego game;

    public ReleaseAppPromoInfoThread(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void run() {
        try {
            String servConservDatos = InterfazJuego.appState.primaryServerUrl;
            String[] httpHeaderNames = new String[]{"Host", "Connection", "Accept-Encoding"};
            String[] httpHeaderValues = new String[3];
            String[] parameterValues;
            //Nombre de cada parametro
            String[] parameterNames = new String[]{"NombApp", "Id", "Fabricante", "ModeloDisp"};
            parameterValues = new String[]{InterfazJuego.appState.appName, InterfazJuego.appState.deviceInfo.get("Id"),
                    InterfazJuego.appState.deviceInfo.get("Fabricante"), InterfazJuego.appState.deviceInfo.get("ModeloDisp")};
            HttpSyncClient fileManager = new HttpSyncClient() {
                @Override
                public void onStateChanged(int state) {
                    try {
                        // State 5 is treated as completion and a negative state as failure, and
                        // both release the polling loop in run.
                        if (state == 5) {
                            game.toastShown = false;
                        } else if (state < 0) {
                            game.toastShown = false;
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:EnvInfoServErrores->ListenerSSHTTP", Log.getStackTraceString(e));
                    }
                }
            }; //Crea objeto HttpSyncClient
            //Obtiene el host del servidor principal
            servConservDatos = servConservDatos.substring(0, servConservDatos.indexOf(".one") + 4);
            int imain = servConservDatos.indexOf("http://");
            if (imain == 0) {
                servConservDatos = servConservDatos.substring(imain + 7);
            } else {
                imain = servConservDatos.indexOf("https://");
                if (imain == 0) {
                    servConservDatos = servConservDatos.substring(imain + 8);
                } else {
                    servConservDatos = "";
                }
            }
            httpHeaderValues[0] = servConservDatos;
            httpHeaderValues[1] = "keep-alive";
            httpHeaderValues[2] = "gzip, deflate";
            // These timeouts are set once and also apply to the backup attempt.
            fileManager.setWorkerTimeout(10); //Configura maximo tiempo de espera a servidor
            fileManager.setSocketTimeout(10); //Configura maximo tiempo de desconexion en socket a servidor
            String servidorS = InterfazJuego.appState.primaryServerUrl;
            // The request itself goes to the trimmed URL with its scheme kept, while the Host
            // header has the scheme stripped.
            servidorS = servidorS.substring(0, servidorS.indexOf(".one") + 4);
            // Raised before submitting, so a fast callback that clears the flag is not overwritten
            // afterwards.
            game.toastShown = true;
            fileManager.submitRequest(servidorS, "/LiberarAppsPubli/InfoAppXaLiberarPubli.php", 1,
                    parameterNames, parameterValues, httpHeaderNames, httpHeaderValues);
            //Espera la respuesta del servidor
            while (game.toastShown == true) {
                // This blocks only this background thread, and the loop ends only when the
                // callback sets the flag false.
                SystemClock.sleep(333);
            }
            //Valida si se conecto al servidor principal
            if (!(fileManager.state == 5 && fileManager.getResponseText() != null &&
                    !fileManager.getResponseText().equals("") && (fileManager.getResponseText().length() >= 1 && !fileManager.getResponseText().substring(0, 1).equals("-")))) {
                //NO conecto al servidor principal por lo tanto se intenta conectar al servidor de respaldo
                servConservDatos = InterfazJuego.appState.backupServerUrl;
                // The backup attempt rebuilds only the Host value; the Connection and
                // Accept-Encoding values from the first try are reused.
                servConservDatos = servConservDatos.substring(0, servConservDatos.indexOf(".one") + 4);
                imain = servConservDatos.indexOf("http://");
                if (imain == 0) {
                    servConservDatos = servConservDatos.substring(imain + 7);
                } else {
                    imain = servConservDatos.indexOf("https://");
                    if (imain == 0) {
                        servConservDatos = servConservDatos.substring(imain + 8);
                    } else {
                        servConservDatos = "";
                    }
                }
                httpHeaderValues[0] = servConservDatos;
                servidorS = InterfazJuego.appState.backupServerUrl;
                servidorS = servidorS.substring(0, servidorS.indexOf(".one") + 4);
                // Must be set to true again before resubmitting, because the first callback left
                // it false.
                game.toastShown = true;
                fileManager.submitRequest(servidorS, "/LiberarAppsPubli/InfoAppXaLiberarPubli.php", 1,
                        parameterNames, parameterValues, httpHeaderNames, httpHeaderValues);
                //Espera la respuesta del servidor
                while (game.toastShown == true) {
                    SystemClock.sleep(333);
                }
            }
            // After a backup try, this reads the backup's response, and only an exact "OK" counts
            // as success.
            if ("OK".equals(fileManager.getResponseText())) {
                game.purchaseResult = 0;
                // purchaseResult is written first, so it is already set when toastInfoTask runs on
                // purchaseHandler's thread.
                game.purchaseHandler.post(game.toastInfoTask);
            } else {
                game.purchaseResult = 1;
                game.purchaseHandler.post(game.toastInfoTask);
            }
        } catch (Exception e) {
            // Any exception ends the thread here without posting a result, so no toast follows.
            ErrorLogger.logError("Error_InterfazJuego:HEnvInfoServXaLiberarPubli->Thread", Log.getStackTraceString(e));
        }
    }
}
