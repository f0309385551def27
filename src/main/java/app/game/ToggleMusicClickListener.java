/*
 * Toggles background music based on musicOn. Turning it on shows the volume row at 10%, moves the
 * seek bar to 10 and sets the engine volume to 10 / 100f = 0.1. Turning it off hides the row,
 * pauses the engine's music and sets musicVolume to -1. The engine calls are skipped while
 * gameEngine is null, but the flag and the saved value still change.
 */
package app.game;

import android.util.Log;
import android.view.View;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * Boton activar/desactivar musica
 */
public class ToggleMusicClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public ToggleMusicClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            if (game.musicOn == false) {
                game.btMusicToggle.setImageResource(R.drawable.img_bt_on);
                game.llMusicVolume.setVisibility(View.VISIBLE);
                game.tvMusicVolume.setText("10%");
                game.musicOn = true;
                game.musicVolume = 10;
                game.sbMusicVolume.setProgress(game.musicVolume);
                if (game.gameEngine != null) {
                    game.gameEngine.setMusicVolume(game.musicVolume / 100f);
                }
            } else {
                game.btMusicToggle.setImageResource(R.drawable.img_bt_off);
                game.llMusicVolume.setVisibility(View.GONE);
                game.musicOn = false;
                game.musicVolume = -1;
                if (game.gameEngine != null) {
                    game.gameEngine.pauseMusic();
                    // Called after pausing, with -1 / 100f = -0.01 as the off value.
                    game.gameEngine.setMusicVolume(game.musicVolume / 100f);
                }
            }
            // Saved as text, for example "10" or "-1", with -1 meaning the music is off.
            InterfazJuego.appState.userConfig.put("VolMusica", String.valueOf(game.musicVolume));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigVolAudioMusic->BtIvActMusica", Log.getStackTraceString(e));
        }
    }
}
