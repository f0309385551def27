/*
 * Toggles the voice sound from voiceOn. Turning it on sets soundVolume to 75 and shows its row and
 * seek bar; turning it off hides the row and sets -1. Unlike the music toggle, there is no pause
 * call, and the engine's sound volume is set in both cases to soundVolume / 100f, giving 0.75 or
 * -0.01. The value is stored under "VolSonido" in userConfig.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * Boton activar/desactivar sonido de repeticion de voz
 */
public class ToggleSoundClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public ToggleSoundClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            if (game.voiceOn == false) {
                game.btVoiceToggle.setImageResource(R.drawable.img_bt_on);
                game.llVoiceVolume.setVisibility(View.VISIBLE);
                game.tvVoiceVolume.setText("75%");
                game.voiceOn = true;
                game.soundVolume = 75;
                game.sbVoiceVolume.setProgress(game.soundVolume);
            } else {
                game.btVoiceToggle.setImageResource(R.drawable.img_bt_off);
                game.llVoiceVolume.setVisibility(View.GONE);
                game.voiceOn = false;
                game.soundVolume = -1;
            }
            if (game.gameEngine != null) {
                game.gameEngine.setSoundVolume(game.soundVolume / 100f);
            }
            InterfazJuego.appState.userConfig.put("VolSonido", String.valueOf(game.soundVolume));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigVolAudio->BtIvActVoz", Log.getStackTraceString(e));
        }
    }
}
