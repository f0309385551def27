package app.colors;

import theteacher.learn_add.R;

/**
 * Calendar strings, as R.string aliases.
 */
public final class AppStrings {
    public static final int Lu = R.string.Lu;
    public static final int Ma = R.string.Ma;
    public static final int Mi = R.string.Mi;
    public static final int Ju = R.string.Ju;
    public static final int Vi = R.string.Vi;
    public static final int Sa = R.string.Sa;
    public static final int Do = R.string.Do;
    public static final int Lunes = R.string.Lunes;
    public static final int Martes = R.string.Martes;
    public static final int Miercoles = R.string.Miercoles;
    public static final int Jueves = R.string.Jueves;
    public static final int Viernes = R.string.Viernes;
    public static final int Sabado = R.string.Sabado;
    public static final int Domingo = R.string.Domingo;
    public static final int Enero = R.string.Enero;
    public static final int Febrero = R.string.Febrero;
    public static final int Marzo = R.string.Marzo;
    public static final int Abril = R.string.Abril;
    public static final int Mayo = R.string.Mayo;
    public static final int Junio = R.string.Junio;
    public static final int Julio = R.string.Julio;
    public static final int Agosto = R.string.Agosto;
    public static final int Septiembre = R.string.Septiembre;
    public static final int Octubre = R.string.Octubre;
    public static final int Noviembre = R.string.Noviembre;
    public static final int Diciembre = R.string.Diciembre;
}
