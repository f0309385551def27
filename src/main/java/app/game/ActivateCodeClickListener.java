/*
 * Validates a promotion code typed into a dialog field and sends it down one of two routes. A
 * nine-character code with a dash at index 4 is split into halves, and each half is decrypted with
 * Encryptor. The decrypted halves must be numeric and must encode today's day, month and year;
 * only then is InterfazJuego.sendInfoServ called. A code of at least 23 characters, with a dash at
 * index 2 and then at every third position, is checked by InterfazJuego.verifyLiberacionKey and,
 * if accepted, handed to a ReleasePromoAppThread. Every other input shows the same invalid-code
 * toast, and each completed click clears the field and closes the main dialog.
 */
package app.game;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

import app.crypto.Encryptor;
import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 *  Boton Verificar Codigo para la activacion de promocion de la app
 */
public class ActivateCodeClickListener implements View.OnClickListener {
    /**
     * Activity that supplies the context, the strings, the main dialog and the static helpers used
     * for every outcome.
     */
    public final InterfazJuego game;
    /**
     * Read once per click and emptied afterwards, whatever branch was taken.
     */
    public final EditText codeInput;

    public ActivateCodeClickListener(InterfazJuego game, EditText codeInput) {
        this.game = game;
        this.codeInput = codeInput;
    }

    @Override
    public void onClick(View v) {
        try {
            Toast aToast;
            String codigoS = codeInput.getText().toString();
            // Empty input skips both code formats and only shows the invalid-code toast in the
            // final else.
            if (codigoS.length() > 0) {
                //Codigo probada publicidad posee 8 caracteres
                if (codigoS.length() == 9 && codigoS.indexOf("-") == 4) {
                    // Part 0 is the four characters before the dash at index 4, and part 1 holds
                    // the characters after it.
                    String[] codigoACrearS = codigoS.split("-");
                    int fechaDia;
                    int fechaMes;
                    int fechaAn;
                    String codigoFechaS;
                    String sCadena;
                    String codigoFechaAnS;
                    Calendar calendario;
                    Encryptor cryptC = new Encryptor();
                    // The first decrypted half carries the date as digits, with the day read from
                    // positions 0-1 and the month from positions 2-3; the second half must equal
                    // the current year.
                    codigoFechaS = cryptC.decrypt("KEY_PLACEHOLDER", codigoACrearS[0]);
                    codigoFechaAnS = cryptC.decrypt("KEY_PLACEHOLDER", codigoACrearS[1]);
                    calendario = Calendar.getInstance();
                    fechaDia = calendario.get(Calendar.DATE);
                    // Calendar.MONTH counts from zero, so one is added to match the month digits
                    // in the code; for example March gives 2 + 1 = 3.
                    fechaMes = calendario.get(Calendar.MONTH) + 1;
                    fechaAn = calendario.get(Calendar.YEAR);
                    //valida cadena letras y anio
                    if (ErrorLogger.checkNumeric(codigoFechaS) == 1 && ErrorLogger.checkNumeric(codigoFechaAnS) == 1 &&
                            fechaAn == Integer.valueOf(codigoFechaAnS)) {
                        // For example, a decrypted "1503" yields "03" here, which Integer.valueOf
                        // reads as month 3, and "15" below as day 15.
                        sCadena = codigoFechaS.substring(2, 4);
                        //Valida que el codigo se solicito durante la fecha actual.
                        if (fechaMes == Integer.valueOf(sCadena)) {
                            sCadena = codigoFechaS.substring(0, 2);
                            // The full date must be today's, so a code built for yesterday fails
                            // here even with the right month and year.
                            if (fechaDia == Integer.valueOf(sCadena)) {
                                //Entra el mes y anio actual
                                //Envia serv solicitud para liberar codigo.
                                InterfazJuego.sendInfoServ(game);
                            } else {
                                //Entra el mes y anio actual
                                aToast = Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT);
                                aToast.show();
                            }
                        } else {
                            aToast = Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT);
                            aToast.show();
                        }
                    } else {
                        aToast = Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT);
                        aToast.show();
                    }
                } else if (codigoS.length() >= 23 && codigoS.indexOf("-") == 2 && codigoS.indexOf("-", 3) == 5 && codigoS.indexOf("-", 6) == 8 &&
                        codigoS.indexOf("-", 9) == 11 && codigoS.indexOf("-", 12) == 14 && codigoS.indexOf("-", 15) == 17 &&
                        codigoS.indexOf("-", 18) == 20) {
                    //Verifica codigo liberacion de APP
                    if (InterfazJuego.verifyLiberacionKey(game, codigoS) == true) {
                        //Codigo Valido
                        //Se envia al servidor solicitud de liberacion de codigo de apps
                        try {
                            // The release request runs on a background thread, and its outcome
                            // arrives later through game.purchaseResult and game.toastInfoTask,
                            // not in this method.
                            new ReleasePromoAppThread(game, codigoS).start();
                        } catch (Exception e) {
                            // Only a failure to create or start the thread is caught here; the
                            // thread handles its own errors.
                            ErrorLogger.logError("Error_InterfazJuego:HEnvServProcSoliLibPubliApp", Log.getStackTraceString(e));
                        }
                    } else {
                        //Codigo No valido
                        aToast = Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT);
                        aToast.show();
                    }
                } else {
                    //Codigo No valido
                    aToast = Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT);
                    aToast.show();
                }
            } else {
                //Codigo No valido
                aToast = Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT);
                aToast.show();
            }
            // Reached after every branch, so the field is cleared and the dialog closed unless an
            // exception jumped to the outer catch.
            codeInput.setText("");
            if (game.dialogMain != null) {
                game.dialogMain.dismiss();
                // Nulling the reference is what lets the null checks in other listeners see that
                // no dialog is open.
                game.dialogMain = null;
            }
        } catch (Exception e) {
            // Any exception thrown by the checks above lands here, and then the field keeps its
            // text and the dialog stays open.
            ErrorLogger.logError("Error_InterfazJuego:DialogVerifActCodigo->btVerifActCodigo", Log.getStackTraceString(e));
        }
    }
}
