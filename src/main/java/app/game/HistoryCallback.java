package app.game;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.calendar.CalendarEventStore;
import app.calendar.CalendarView;
import logging.ErrorLogger;
import theteacher.learn_add.InterfazJuego;

public class HistoryCallback extends CalendarView {
    public final InterfazJuego game;

    public HistoryCallback(InterfazJuego activity, Context context, CalendarEventStore eventStore, float cellSize, int width, int height) {
        super(context, eventStore, cellSize, width, height);
        this.game = activity;
    }

    @Override
    public void onViewModeChanged(int mode) {
        //Si hay historial para la fecha seleccionada, lo mostramos y lo cargamos en segundo plano
        try {
            // Rebuild the grid around the selected day before its date fields are read.
            this.game.calendarView.refreshDays();
            // The month is passed one higher than selectedMonth, e.g. 0 is sent as 1.
            if (this.game.historyStore != null && this.game.historyStore.hasEventFile(this.game.calendarView.selectedDay, this.game.calendarView.selectedMonth + 1, this.game.calendarView.selectedYear)) {
                this.game.calendarDatesList.setVisibility(View.GONE);
                this.game.historyTable.setVisibility(View.VISIBLE);
                // The return button shows before loading starts.
                this.game.returnBtn.setVisibility(View.VISIBLE);
                this.game.new HistoryLoadTask().execute();
            }
        } catch (Exception ex) {
            // Failures are logged only and not rethrown, so the view may be left partly switched.
            ErrorLogger.logError("Error_InterfazJuego:MostrarContHistorial", Log.getStackTraceString(ex));
        }
    }
}
