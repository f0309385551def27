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

    public HistoryCallback(InterfazJuego activity, Context context, CalendarEventStore appState, float currentDateColor, int width, int height) {
        super(context, appState, currentDateColor, width, height);
        this.game = activity;
    }

    @Override
    public void onViewModeChanged(int mode) {
        //Si hay historial para la fecha seleccionada, lo mostramos y lo cargamos en segundo plano
        InterfazJuego activity2 = this.game;
        try {
            // Rebuild the grid around the selected day before its date fields are read.
            activity2.calendarView.refreshDays();
            // The month is passed one higher than selectedMonth, e.g. 0 is sent as 1.
            if (activity2.historyStore != null && activity2.historyStore.hasEventFile(activity2.calendarView.selectedDay, activity2.calendarView.selectedMonth + 1, activity2.calendarView.selectedYear)) {
                activity2.calendarDatesList.setVisibility(View.GONE);
                activity2.historyTable.setVisibility(View.VISIBLE);
                // The return button shows before loading starts.
                activity2.returnBtn.setVisibility(View.VISIBLE);
                activity2.new HistoryLoadTask().execute();
            }
        } catch (Exception ex) {
            // Failures are logged only and not rethrown, so the view may be left partly switched.
            ErrorLogger.logError("Error_InterfazJuego:MostrarContHistorial", Log.getStackTraceString(ex));
        }
    }
}
