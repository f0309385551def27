/*
 * Switches the history view back to the date list. calendarDatesList is shown and historyTable is
 * removed from the layout with GONE. returnBtn is hidden with INVISIBLE, so it still keeps its
 * space.
 */
package app.game;

import android.view.View;

import theteacher.learn_add.InterfazJuego;

/**
 * Boton que muestra la lista de fechas y oculta la tabla de historial.
 */
public class ShowPanelClickListener implements View.OnClickListener {
    public final InterfazJuego game;

    public ShowPanelClickListener(InterfazJuego game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        game.calendarDatesList.setVisibility(View.VISIBLE);
        game.historyTable.setVisibility(View.GONE);
        game.returnBtn.setVisibility(View.INVISIBLE);
    }
}
