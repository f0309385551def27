package app.colors;

import theteacher.learn_add.R;

/**
 * Calendar view ids, as R.id aliases.
 */
public final class AppIds {
    public static final int LLOpcCalendar = R.id.LLOpcCalendar;
    public static final int BtMesPrev = R.id.BtMesPrev;
    public static final int BtMesProx = R.id.BtMesProx;
    public static final int LbFechaAct = R.id.LbFechaAct;
    public static final int LLDesplegarCalendario = R.id.LLDesplegarCalendario;
    public static final int BtDesRePlagable = R.id.BtDesRePlagable;
    public static final int Cal_ContenedorNombDiaSem = R.id.Cal_ContenedorNombDiaSem;
    public static final int Cal_ContenedorSemanas = R.id.Cal_ContenedorSemanas;
    public static final int Cal_NombDiaSemana = R.id.Cal_NombDiaSemana;
    public static final int Cal_Semanas = R.id.Cal_Semanas;
}
