package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

public class FjDialogOpenListener implements View.OnClickListener {
    public final InterfazJuego game;

    public FjDialogOpenListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // Every click counts towards "DialogFJ"; three quick taps open it.
        game.dialogListener.startClickTimer("DialogFJ");
    }
}
