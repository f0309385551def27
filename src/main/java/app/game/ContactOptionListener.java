/*
 * Handles the contact option: it closes the activity's open main dialog, then starts an
 * ACTION_SENDTO mail intent addressed to a string resource, with a suggestion subject.
 */
package app.game;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * Opcion contacto del dialogo de informacion: cierra el dialogo y abre el correo con una
 * sugerencia para el desarrollador.
 */
public class ContactOptionListener implements View.OnClickListener {
    public final InterfazJuego game;

    public ContactOptionListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            // Clearing dialogMain after dismissing records that no main dialog is open, so code
            // that tests it for null does not reach the closed dialog.
            if (game.dialogMain != null) {
                game.dialogMain.dismiss();
                game.dialogMain = null;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + game.getString(R.string.Email_Contacto)));
            intent.putExtra(Intent.EXTRA_SUBJECT, game.getString(R.string.GTvEnvSugerencia));
            // A failure to start the intent, such as no mail app being able to take it, gets a
            // toast for the user instead of a log entry; only other failures reach the outer catch
            // and are logged.
            try {
                game.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(game, game.getString(R.string.GTextToast_ErrorRedirigirApp), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogInfoApp->LLContact", Log.getStackTraceString(e));
        }
    }
}
