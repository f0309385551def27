/*
 * Supplies one list row per history line of a day: getCount and getItem read the shared
 * StringList, and getView splits a line at semicolons and fills six text views of a reused or
 * newly inflated row. A malformed line never stops the list, because the exception is logged and
 * the row is returned as far as it got filled.
 */
package adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.collections.StringList;
import logging.ErrorLogger;
import theteacher.learn_add.R;

/**
 * Filas del historial de un dia. Cada linea es "HH:MM;a:op:b:r;duracion;tiempo;fallos;acierto;".
 */
public class HistoryAdapter extends BaseAdapter {
    public final Activity activity;
    public final StringList lines;

    public HistoryAdapter(Activity activity, StringList lines) {
        this.activity = activity;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never asks getView or getItem for a position.
        return lines == null ? 0 : lines.size;
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one in; inflating with attachToRoot false
        // leaves adding the row to parent to the list itself.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.historial_fila, parent, false);
        try {
            // The six padded fields give at least six entries even for a short or empty line, so
            // f[1] to f[5] never go out of range; e.g. a line of just "10:05" gives f[0] "10:05 "
            // and f[1] to f[5] " ".
            String[] f = (lines.get(position) + " ; ; ; ; ; ;").split(";");
            // Only a calculation with exactly four parts is laid out as "a op b = r", e.g.
            // "3:+:4:7" becomes "3 + 4 = 7"; any other text, a padded blank included, is shown as
            // it is.
            String[] calc = f[1].split(":");
            ((TextView) row.findViewById(R.id.HistFila_Hora)).setText(f[0]);
            ((TextView) row.findViewById(R.id.HistFila_Calculo)).setText(calc.length == 4
                    ? calc[0] + " " + calc[1] + " " + calc[2] + " = " + calc[3] : f[1]);
            ((TextView) row.findViewById(R.id.HistFila_Duracion)).setText(f[2]);
            ((TextView) row.findViewById(R.id.HistFila_Tiempo)).setText(f[3]);
            ((TextView) row.findViewById(R.id.HistFila_Fallos)).setText(f[4]);
            // Only the exact text "true" counts as right, so a missing or blank field shows the
            // wrong mark and colour.
            boolean right = "true".equals(f[5]);
            TextView result = (TextView) row.findViewById(R.id.HistFila_Resultado);
            result.setText(right ? "\u2714" : "\u2718");
            result.setTextColor(activity.getColor(right ? R.color.Verde : R.color.RojoIntenso));
        } catch (Exception e) {
            ErrorLogger.logError("Error_HistoryAdapter:getView", Log.getStackTraceString(e));
        }
        return row;
    }
}
