/*
 * Turns the timeCalc limit on or off from the configuration switch. On sets the limit to 50 and
 * shows the llTimeMax row with that value; off stores -1 and hides the row.
 */
package app.game;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

public class TimeCalcSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final InterfazJuego game;
    /**
     * The switch is kept so its checked state and Active/Inactive text can be set from inside the
     * callback.
     */
    public final Switch timeSwitch;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                game.timeCalc = 50;
                // setChecked repeats the state just reported, so CompoundButton sees no change and
                // does not call this listener again.
                timeSwitch.setChecked(true);
                timeSwitch.setText(R.string.GTvActivo);
                game.tvTimeMax.setText("" + game.timeCalc);
                game.llTimeMax.setVisibility(View.VISIBLE);
            } else {
                // -1 marks the limit as off; TimeDecrementListener turns any such value back into
                // 50 on its next tap.
                game.timeCalc = -1;
                timeSwitch.setChecked(false);
                timeSwitch.setText(R.string.GTvInactivo);
                game.llTimeMax.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame->swBt_TimeCal", Log.getStackTraceString(e));
        }
    }

    public TimeCalcSwitchListener(InterfazJuego game, Switch timeSwitch) {
        this.game = game;
        this.timeSwitch = timeSwitch;
    }
}
