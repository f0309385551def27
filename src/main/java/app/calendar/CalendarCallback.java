/*
 * Single-method callback through which a calendar reports a new view mode.
 */
package app.calendar;

/**
 * Told when the calendar changes its view mode.
 */
public interface CalendarCallback {
    void onViewModeChanged(int viewMode);
}
