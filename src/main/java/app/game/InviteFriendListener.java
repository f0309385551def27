/*
 * Shares an invitation through WhatsApp. The logo of the app named in appState is encoded as PNG,
 * written to a temporary file on external storage, and sent with a store-link text through an
 * ACTION_SEND chooser. The exito flag gates each stage, so if no directory can be chosen or the
 * file cannot be written, sharing is skipped and an error toast is shown instead. A successful
 * launch records promoType 2 and the current time in InterfazJuego's static promo fields, which
 * RateAppListener also writes, but with promoType 1.
 */
package app.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.BitmapHelper;
import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class InviteFriendListener implements View.OnClickListener {
    public final InterfazJuego game;

    @Override
    public void onClick(View v) {
        Bitmap logo;
        ByteArrayOutputStream bytes;
        boolean exito;
        FileOutputStream fo;
        BitmapHelper bitmapHelper;
        File saveFile;
        Intent shareIntent;

        try {
            bitmapHelper = new BitmapHelper(game.activity);

            // The logo is chosen by an exact match on appState.appName; if none of the five names
            // matches, no drawable is set on the helper.
            if (InterfazJuego.appState.appName.equals("TheTeacherLearnAdd")) {
                bitmapHelper.setDrawable(game.activity.getDrawable(R.mipmap.logo_the_teacher_learn_add));
            } else if (InterfazJuego.appState.appName.equals("TheTeacherLearnSubtraction")) {
                bitmapHelper.setDrawable(game.activity.getDrawable(R.mipmap.logo_the_teacher_learn_subtract));
            } else if (InterfazJuego.appState.appName.equals("TheTeacherAdditionAndSubtraction")) {
                bitmapHelper.setDrawable(game.activity.getDrawable(R.mipmap.logo_the_teacher_addition_and_subtraction));
            } else if (InterfazJuego.appState.appName.equals("TheTeacherMultiplicationTables")) {
                bitmapHelper.setDrawable(game.activity.getDrawable(R.mipmap.logo_the_teacher_multiplication_tables));
            } else if (InterfazJuego.appState.appName.equals("TheTeacherMemoryGame")) {
                bitmapHelper.setDrawable(game.activity.getDrawable(R.mipmap.logo_the_teacher_memory_game));
            }

            bytes = new ByteArrayOutputStream();
            logo = bitmapHelper.bitmap;
            // PNG is lossless, so the quality argument 100 is ignored; the encoded bytes stay in
            // memory until a target file has been picked.
            logo.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            saveFile = null;
            // exito starts true and is cleared by any stage that fails; each later stage runs only
            // while it is still true.
            exito = true;

            // Try the secondary pictures dir, then the primary files dir, then the storage root.
            try {
                // Index 1 exists only when a second external volume is present. Otherwise the
                // ArrayIndexOutOfBoundsException, or a NullPointerException for an unavailable
                // volume, falls through to the next choice.
                saveFile = new File(game.activity.getExternalFilesDirs(Environment.DIRECTORY_PICTURES)[1].toString() + "/img_temp.png");
            } catch (Exception e1) {
                try {
                    // Index 0 is the primary volume's app-specific files directory, without the
                    // Pictures subfolder.
                    saveFile = new File(game.activity.getExternalFilesDirs(null)[0].toString() + "/img_temp.png");
                } catch (Exception e2) {
                    try {
                        // The storage root is the last choice; if this also throws, exito is
                        // cleared and the user sees the error toast.
                        saveFile = new File(Environment.getExternalStorageDirectory() + File.separator + "img_temp.png");
                    } catch (Exception e3) {
                        try {
                            exito = false;
                            Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e5) {
                            exito = false;
                            Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();
                            ErrorLogger.logError("Error_InterfazJuego:DialogQuitarPubli->BtIvInvitarAmigo", Log.getStackTraceString(e5));
                        }
                    }
                }
            }

            if (exito) {
                try {
                    // The file is created only when missing; an existing img_temp.png is truncated
                    // and overwritten by the stream, so every invite reuses the same file.
                    if (!saveFile.exists()) {
                        saveFile.createNewFile();
                    }

                    fo = new FileOutputStream(saveFile);
                    // The finally block closes the stream even when write throws; that IOException
                    // then reaches the catch below.
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }
                } catch (IOException e4) {
                    // On a write failure, exito is cleared so no share is attempted with a missing
                    // or partial image.
                    Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();
                    exito = false;
                }
            }

            if (exito) {
                try {
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // setPackage limits the chooser's targets to the WhatsApp package.
                    shareIntent.setPackage("com.whatsapp");

                    // The text is the localized invitation string followed by the store listing of
                    // the matching app; an unmatched name sends the image without any text.
                    if (InterfazJuego.appState.appName.equals("TheTeacherLearnAdd")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, this.game.activity.getString(R.string.GTvInvitacion) + "\nhttps://play.google.com/store/apps/details?id=theteacher.learn_add");
                    } else if (InterfazJuego.appState.appName.equals("TheTeacherLearnSubtraction")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, this.game.activity.getString(R.string.GTvInvitacion) + "\nhttps://play.google.com/store/apps/details?id=theteacher.learnsubstraction");
                    } else if (InterfazJuego.appState.appName.equals("TheTeacherAdditionAndSubtraction")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, this.game.activity.getString(R.string.GTvInvitacion) + "\nhttps://play.google.com/store/apps/details?id=theteacher.additionandsubstraction");
                    } else if (InterfazJuego.appState.appName.equals("TheTeacherMultiplicationTables")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, this.game.activity.getString(R.string.GTvInvitacion) + "\nhttps://play.google.com/store/apps/details?id=theteacher.multiplication_tables");
                    } else if (InterfazJuego.appState.appName.equals("TheTeacherMemoryGame")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, this.game.activity.getString(R.string.GTvInvitacion) + "\nhttps://play.google.com/store/apps/details?id=theteacher.memorygame");
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveFile));
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    game.startActivity(Intent.createChooser(shareIntent, "Invitacion"));

                    // The promo bookkeeping runs only if the chooser launched without throwing.
                    // Value 2 marks the invite path, while RateAppListener writes 1.
                    InterfazJuego.promoType = 2;
                    InterfazJuego.lastPromoTime = System.currentTimeMillis();
                } catch (Exception e4) {
                    Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // This outer catch covers the logo lookup and PNG encoding; it both shows the toast
            // and logs the stack trace.
            Toast.makeText(game.getBaseContext(), game.activity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();
            ErrorLogger.logError("Error_InterfazJuego:DialogQuitarPubli->BtIvInvitarAmigo", Log.getStackTraceString(e));
        }
    }

    public InviteFriendListener(InterfazJuego game) {
        this.game = game;
    }
}
