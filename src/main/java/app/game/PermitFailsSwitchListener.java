/*
 * Reacts to the permit-fails switch by setting game.failsAllowed to 5 when it is on or -1 when it
 * is off. It also updates the switch label and shows or hides the fails-counter row. The plus and
 * minus counter listeners treat -1 as out of range and reset it to 5.
 */
package app.game;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * Listener del switch de "Permitir errores".
 * Muestra u oculta el contador de maximo de errores permitidos.
 */
public class PermitFailsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final InterfazJuego game;
    public final Switch permitSwitch;

    public PermitFailsSwitchListener(InterfazJuego game, Switch permitSwitch) {
        this.game = game;
        this.permitSwitch = permitSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                game.failsAllowed = 5;
                // Setting the state the switch already has does not fire this callback again,
                // because CompoundButton only notifies listeners on an actual change.
                permitSwitch.setChecked(true);
                permitSwitch.setText(R.string.GTvActivo);
                game.tvFailsMax.setText("" + game.failsAllowed);
                game.llFailsMax.setVisibility(View.VISIBLE);
            } else {
                // -1 marks fails as not allowed; the counter row is hidden, so tvFailsMax keeps
                // its old text.
                game.failsAllowed = -1;
                permitSwitch.setChecked(false);
                permitSwitch.setText(R.string.GTvInactivo);
                game.llFailsMax.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception is only logged, which can leave the field, label and row partly
            // updated.
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->swBt_FallosPermitCal", Log.getStackTraceString(e));
        }
    }
}
