/*
 * Submits an entered release code to the release endpoint and, if the server's answer checks out,
 * stores that answer in the app's data directory. Sending, polling and fallback work as in the
 * info thread. game.toastShown is set before each submit and cleared by the state callback on
 * state 5 or a negative state. A missing, empty or "-"-prefixed primary answer triggers one retry
 * on the backup server. The final response is then classified into game.purchaseResult, and each
 * case posts toastInfoTask on purchaseHandler: 1 means no response, 2 the literal text "null", 3 a
 * response that does not decrypt, 4 decrypted fields that do not match this app and device, and 5
 * acceptance.
 */
package app.game;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;

import app.crypto.Encryptor;
import app.download.HttpSyncClient;
import app.util.FileUtils;
import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

/**
 * Hilo que envia al servidor la solicitud de liberacion de publicidad con el codigo ingresado
 */
public class ReleasePromoAppThread extends Thread {
    public final InterfazJuego game;
    /**
     * The code as typed, dashes included, sent unchanged as the CodIdLib parameter.
     */
    public final String libraryId;

    public ReleasePromoAppThread(InterfazJuego game, String libraryId) {
        this.game = game;
        this.libraryId = libraryId;
    }

    @Override
    public void run() {
        try {
            String servConservDatos = InterfazJuego.appState.primaryServerUrl;
            String[] httpHeaderNames = new String[]{"Host", "Connection", "Accept-Encoding"};
            String[] httpHeaderValues = new String[3];
            String[] parameterValues;
            //Nombre de cada parametro
            String[] parameterNames = new String[]{"NombApp", "CodIdLib"};
            // Values pair by index with parameterNames: app name first, then the entered code.
            parameterValues = new String[]{InterfazJuego.appState.appName, libraryId};
            HttpSyncClient fileManager = new HttpSyncClient() {
                @Override
                public void onStateChanged(int state) {
                    try {
                        // State 5 (completion) or any negative state (failure) clears the flag and
                        // ends the polling loop below.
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
            // Builds the Host header from the URL cut past ".one" with its scheme removed; a URL
            // starting with neither scheme gives an empty Host.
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
            fileManager.setWorkerTimeout(10); //Configura maximo tiempo de espera a servidor
            fileManager.setSocketTimeout(10); //Configura maximo tiempo de desconexion en socket a servidor
            String servidorS = InterfazJuego.appState.primaryServerUrl;
            servidorS = servidorS.substring(0, servidorS.indexOf(".one") + 4);
            // Raised before submitting, so the callback's clear always comes after it.
            game.toastShown = true;
            fileManager.submitRequest(servidorS, "/LiberarAppsPubli/LiberarPubliApp.php", 1,
                    parameterNames, parameterValues, httpHeaderNames, httpHeaderValues);
            //Espera la respuesta del servidor
            while (game.toastShown == true) {
                // Waits on this background thread until the callback reports a final state.
                SystemClock.sleep(333);
            }
            //Valida si se conecto al servidor principal
            if (!(fileManager.state == 5 && fileManager.getResponseText() != null &&
                    !fileManager.getResponseText().equals("") && (fileManager.getResponseText().length() >= 1 && !fileManager.getResponseText().substring(0, 1).equals("-")))) {
                //NO conecto al servidor principal por lo tanto se intenta conectar al servidor de respaldo
                servConservDatos = InterfazJuego.appState.backupServerUrl;
                // Backup attempt: only the Host value and the target URL change, and the
                // parameters and other headers are reused.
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
                // Must be set to true again, because the first callback already cleared it.
                game.toastShown = true;
                fileManager.submitRequest(servidorS, "/LiberarAppsPubli/LiberarPubliApp.php", 1,
                        parameterNames, parameterValues, httpHeaderNames, httpHeaderValues);
                //Espera la respuesta del servidor
                while (game.toastShown == true) {
                    SystemClock.sleep(333);
                }
            }
            // After a backup try this is the backup's answer, and even a "-"-prefixed reply goes
            // on to the checks below.
            String responseString = fileManager.getResponseText();
            if (responseString == null) {
                //Ningun servidor respondio: solicitud no enviada
                game.purchaseResult = 1;
                game.purchaseHandler.post(game.toastInfoTask);
            } else if (responseString.equals("null")) {
                //Codigo Invalido
                game.purchaseResult = 2;
                // The server answered with the text "null" rather than an encrypted payload.
                game.purchaseHandler.post(game.toastInfoTask);
            } else {
                String contenidoS = "";
                String[] loLeidoArchSplitS;
                Encryptor cript = new Encryptor();
                // The whole raw response is decrypted, and a null result is reported as invalid
                // with code 3.
                contenidoS = cript.decrypt("KEY_PLACEHOLDER", responseString);
                if (contenidoS == null) {
                    //Codigo Invalido.
                    game.purchaseResult = 3;
                    game.purchaseHandler.post(game.toastInfoTask);
                } else {
                    // The decrypted text must split into exactly 4 fields, with field 1 equal to
                    // appState.appName and field 2 equal to deviceInfo "Id"; fields 0 and 3 are
                    // not checked. For example, "a;App;ID;b" passes only when App and ID match
                    // this install.
                    loLeidoArchSplitS = contenidoS.split(";");
                    if (loLeidoArchSplitS.length == 4 && loLeidoArchSplitS[1].equals(InterfazJuego.appState.appName) && loLeidoArchSplitS[2].equals(InterfazJuego.appState.deviceInfo.get("Id"))) {
                        //Datos Provistos por el servidor corresponden a las caracterisiticas de la aplicacion.
                        String fLibPubliApp = InterfazJuego.appState.dataDir + "/fLibPubliApp";
                        File fileF;
                        try {
                            fileF = new File(fLibPubliApp);
                            // Creates the file only when it is missing; the second exists check
                            // then makes sure the write happens only if the file is actually
                            // there.
                            if (!fileF.exists()) {
                                FileUtils.createFileIfMissing(fLibPubliApp);
                            }
                            if (fileF.exists()) {
                                //Guarda la respuesta del servidor en el archivo del dispositivo.
                                FileUtils.writeTextFile(responseString, fileF, 0, false);
                            }
                        } catch (Exception e) {
                            // A write failure is only logged, and result 5 is still reported
                            // below.
                            ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile 4", Log.getStackTraceString(e));
                        }
                        //Codigo Valido
                        game.purchaseResult = 5;
                        game.purchaseHandler.post(game.toastInfoTask);
                    } else {
                        //Datos Provistos por el servidor NO corresponden a las caracterisiticas de la aplicacion.
                        //Codigo Invalido
                        game.purchaseResult = 4;
                        // Valid encryption but a wrong app or device counts as invalid, and
                        // nothing is written.
                        game.purchaseHandler.post(game.toastInfoTask);
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception ends the thread without posting a result.
            ErrorLogger.logError("Error_InterfazJuego:HEnvServProcSoliLibPubliApp->Thread", Log.getStackTraceString(e));
        }
    }
}
