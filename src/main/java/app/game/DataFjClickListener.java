/*
 * Forwards a click to the shared dialog listener by starting its click timer with the tag "DatFJ";
 * nothing else happens in this class.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

/**
 * Boton que envia su accion al listener de dialogos.
 */
public class DataFjClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public DataFjClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        game.dialogListener.startClickTimer("DatFJ");
    }
}
