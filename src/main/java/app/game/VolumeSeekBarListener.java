/*
 * Keeps the music volume in step in three places as the bar moves: the activity's musicVolume
 * field, its percentage label and the engine's player; the value goes to userConfig only when the
 * finger lifts.
 */
package app.game;

import android.widget.SeekBar;

import theteacher.learn_add.InterfazJuego;

/** Barra del volumen de la musica: aplica el volumen al motor y lo guarda al soltarla. */
public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final InterfazJuego game;

    public VolumeSeekBarListener(InterfazJuego activity) {
        this.game = activity;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving on release writes the setting once per drag instead of on every progress step.
        InterfazJuego.appState.userConfig.put("VolMusica", String.valueOf(this.game.musicVolume));
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.game.musicVolume = progress;
        this.game.tvMusicVolume.setText(progress + "%");
        GameEngine engine = this.game.gameEngine;
        if (engine != null) {
            // The engine gets progress divided by 100, e.g. 75 becomes 0.75f; with no engine yet
            // only the field and the label change.
            engine.setMusicVolume(progress / 100.0f);
        }
    }
}
