/*
 * Maps a seek bar onto the game's sound volume: each change stores the percentage, updates its
 * label and sets the engine volume, while release previews a success sound if sound is enabled and
 * saves the value to the user config.
 */
package app.game;

import android.widget.SeekBar;

import e.j.audio.SoundPoolPlayer;
import theteacher.learn_add.InterfazJuego;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final InterfazJuego game;

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public VolumeSeekListener(InterfazJuego activity) {
        this.game = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        GameEngine engine = this.game.gameEngine;
        if (engine != null) {
            // Progress 0–100 is scaled to 0.0–1.0, so 75 becomes 0.75.
            engine.setSoundVolume(this.game.soundVolume / 100.0f);
            engine = this.game.gameEngine;
            if (engine.soundEnabled) {
                SoundPoolPlayer player = engine.soundEffects;
                if (player != null) {
                    player.autoPlay("SonidoAcierto");
                }
            }
        }
        // This runs even without an engine, storing the percentage as text such as "75".
        InterfazJuego.appState.userConfig.put("VolSonido", String.valueOf(this.game.soundVolume));
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.game.soundVolume = progress;
        this.game.tvVoiceVolume.setText(this.game.soundVolume + "%");
        GameEngine engine = this.game.gameEngine;
        if (engine != null) {
            engine.setSoundVolume(this.game.soundVolume / 100.0f);
        }
    }
}
