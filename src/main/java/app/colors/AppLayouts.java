package app.colors;

import theteacher.learn_add.R;

/**
 * Calendar layouts, as R.layout aliases.
 */
public final class AppLayouts {
    public static final int mycalendar = R.layout.mycalendar;
    public static final int mycalendar_nombdiasem = R.layout.mycalendar_nombdiasem;
    public static final int mycalendar_semana = R.layout.mycalendar_semana;
}
