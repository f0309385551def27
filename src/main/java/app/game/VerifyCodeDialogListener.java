/*
 * Builds an AlertDialog from the dialog_verifactcodigo layout and shows it. It stores the dialog
 * in game.dialogMain, so CloseDialogListener and the other dismiss listeners can close it later.
 */
package app.game;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * Replaces any open main dialog with the code-verification dialog. The verify button receives the
 * EditText so that ActivateCodeClickListener can read the typed code.
 */
public class VerifyCodeDialogListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        // tvInfoIdDisp is cleared together with the old dialog, as DismissDialogListener does.
        if (game.dialogMain != null) {
            game.dialogMain.dismiss();
            game.dialogMain = null;
            game.tvInfoIdDisp = null;
        }

        try {
            // The string is the value of Context.LAYOUT_INFLATER_SERVICE; the activity's view with
            // id DialogVerifActCodigo is passed to inflate as the parent.
            View dialogView = ((LayoutInflater) game.getSystemService("layout_inflater"))
                    .inflate(R.layout.dialog_verifactcodigo, (ViewGroup) game.findViewById(R.id.DialogVerifActCodigo));
            ImageView btClose = (ImageView) dialogView.findViewById(R.id.BtIV_DialogCerrar);
            EditText etCode = (EditText) dialogView.findViewById(R.id.DialogVerifActCodigo_EtVerifActCodigo);
            Button btVerify = (Button) dialogView.findViewById(R.id.DialogVerifActCodigo_BtVerifActCodigo);
            AlertDialog.Builder builder = new AlertDialog.Builder(game);
            builder.setView(dialogView);

            if (game.dialogMain != null) {
                game.dialogMain.dismiss();
                game.dialogMain = null;
            }

            game.dialogMain = builder.create();
            // Color 0 is fully transparent, so the window shows the inflated layout's own
            // background rather than the default dialog background.
            game.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            game.dialogMain.show();
            // The close button uses CloseDialogListener, which dismisses and nulls dialogMain but
            // leaves tvInfoIdDisp as it is.
            btClose.setOnClickListener(new CloseDialogListener(game));
            btVerify.setOnClickListener(new ActivateCodeClickListener(game, etCode));
        } catch (Exception e) {
            // Any inflation or lookup failure is only logged and no new dialog appears; the
            // previous one was already dismissed before this try.
            ErrorLogger.logError("Error_InterfazJuego:DialogVerifActCodigo", Log.getStackTraceString(e));
        }
    }

    public VerifyCodeDialogListener(InterfazJuego game) {
        this.game = game;
    }
}
