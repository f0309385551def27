/*
 * Builds a spinner adapter by adding every StringList entry to the ArrayAdapter's own list once,
 * in order, so later changes to the StringList do not reach the spinner.
 */
package adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import app.collections.StringList;

/**
 * Spinner adapter over a StringList: one row per entry, a null entry shows "", a null list gives
 * an empty spinner.
 */
public class OptionAdapter extends ArrayAdapter<String> {
    public OptionAdapter(Activity activity, StringList list) {
        super(activity, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; list != null && i < list.size; i++) {
            add(list.get(i) == null ? "" : list.get(i));
        }
    }
}
