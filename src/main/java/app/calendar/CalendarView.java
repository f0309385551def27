/*
 * Builds an Android week or month calendar widget from inflated layouts. Each constructor runs
 * initViews to inflate the views, wire the navigation buttons and start on today, then sets
 * padding from the screen size and calls refreshDayNames. That method rebuilds the weekday header
 * and then calls refreshDays, which regenerates every day cell. The current* fields decide which
 * week or month is drawn and the selected* fields decide which cell is highlighted; the navigation
 * and cell click listeners change them before redrawing. The single calendar object is reused as
 * scratch state by every refresh and navigation step.
 */
package app.calendar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import theteacher.learn_add.R;

import logging.ErrorLogger;

import java.util.Calendar;

public class CalendarView {
    //Interfaces propias
    public CalendarCallback callback=null;

    //Variables de funcionamiento
    public Context context;
    /**
     * Optional; when null, no day cell is checked for events.
     */
    public CalendarEventStore events=null;
    /**
     * Passed to every CalendarDayView; stays at 2 when the two-argument constructor is used.
     */
    public float cellSize= 2;
    /**
     * cellPadding only takes values from 0 to 20 through setCellPadding, and it also feeds the
     * title text size in refreshTitle.
     */
    public int cellPadding=0,
                titleSizeBonus=25;
    /**
     * Day, 0-based month and year of the highlighted cell; initViews replaces these defaults with
     * today.
     */
    public int selectedDay=1,
                selectedMonth=1,
                selectedYear=2016;
    public int selectedWeekday;
    /**
     * current* pick the displayed week or month (month 0-based), today* identify today's cell, and
     * cell* are scratch values rewritten for each cell in refreshDays.
     */
    public int currentDay,
                currentMonth,
                currentYear,
                todayDayOfYear,
                todayYear,
                cellDay,
                cellMonth,
                cellYear,
                cellWeekday;
    /**
     * Index 0 is Monday through index 6 Sunday; refreshDayNames fills them only when null, so
     * arrays assigned beforehand are kept.
     */
    public String[] dayNamesLong=null,
                      dayNamesShort=null;
    public Calendar calendar;
    /**
     * 0 starts weeks on Sunday and 1 on Monday; any other value leaves the header empty and starts
     * the grid on the unaligned anchor date.
     */
    public int firstDayOfWeek=1;
    /**
     * Also the number of week rows refreshDays draws, and it switches the prev and next buttons
     * between week steps and month steps.
     */
    public int viewMode =6;    // Cantidad de semanas a mostrar. Valores 1=semanal, 6=mensual
    public int markerCount=0;
    /**
     * markStyle and highlightEnabled are handed to CalendarDayView.configure for days that have an
     * event file.
     */
    public int markStyle=0;
    public boolean highlightEnabled =true;

    //Variables de componentes XML
    public View rootView,
                 dayNamesView,
                 weekView;
    public LinearLayout optionsLayout,
                        daysLayout,
                        dayNamesContainer,
                        dayNamesRow,
                        weeksContainer,
                        weekRow;
    public TextView titleLabel;
    public ImageView prevButton,
                        nextButton,
                        toggleButton;


    // <editor-fold defaultstate="collapsed" desc="  Metodos de control de eventos  ">

        public void refreshDayNames(){
            try {
                dayNamesContainer.removeAllViews();
                if(dayNamesShort ==null){
                    dayNamesShort =new String[7];
                    dayNamesShort[0]=context.getString(R.string.Lu);
                    dayNamesShort[1]=context.getString(R.string.Ma);
                    dayNamesShort[2]=context.getString(R.string.Mi);
                    dayNamesShort[3]=context.getString(R.string.Ju);
                    dayNamesShort[4]=context.getString(R.string.Vi);
                    dayNamesShort[5]=context.getString(R.string.Sa);
                    dayNamesShort[6]=context.getString(R.string.Do);
                }
                if(dayNamesLong ==null){
                    dayNamesLong=new String[7];
                    dayNamesLong[0]=context.getString(R.string.Lunes);
                    dayNamesLong[1]=context.getString(R.string.Martes);
                    dayNamesLong[2]=context.getString(R.string.Miercoles);
                    dayNamesLong[3]=context.getString(R.string.Jueves);
                    dayNamesLong[4]=context.getString(R.string.Viernes);
                    dayNamesLong[5]=context.getString(R.string.Sabado);
                    dayNamesLong[6]=context.getString(R.string.Domingo);
                }
                // A fresh header row is inflated on each call, replacing the one removed above.
                dayNamesView=LayoutInflater.from(context).inflate(R.layout.mycalendar_nombdiasem, null);
                dayNamesRow=(LinearLayout)dayNamesView.findViewById(R.id.Cal_NombDiaSemana);

                for(int i=0; i<7; ++i){
                    // Style 7 is used only for header cells; day cells get styles 1 to 6.
                    CalendarDayView myTv_diaSemana=new CalendarDayView(context,7,cellSize,cellPadding);
                    if(firstDayOfWeek==0) {
                        // Sunday-first: column 0 takes Sunday from index 6 and later columns shift
                        // back one, so column 3 shows index 2, Wednesday.
                        if (i < 1)
                            myTv_diaSemana.setText(dayNamesShort[i+6]);//Domingo primer dia semana
                        else
                            myTv_diaSemana.setText(dayNamesShort[i-1]);
                    }else if (firstDayOfWeek==1) {
                        myTv_diaSemana.setText(dayNamesShort[i]);
                    }else
                        continue;
                    dayNamesRow.addView(myTv_diaSemana);
                }//For()
                dayNamesContainer.addView(dayNamesRow);
            }catch(Exception e){
                ErrorLogger.logError("Error_MyLibCalendar_MyCalendarView:RefresNomDiaSem", Log.getStackTraceString(e));
            }
            // Runs outside the try, so the day grid is rebuilt even when building the header
            // failed.
            refreshDays();
        }//RefrescarDiaNombreSemana()

        public void refreshDays(){
            try {
                // Old week rows are removed so that repeated refreshes do not stack grids.
                weeksContainer.removeAllViews();
                // Weekly mode anchors on the current day itself; monthly mode anchors on day -1,
                // which the lenient Calendar resolves to two days before the 1st of currentMonth.
                if (viewMode == 1)
                    calendar.set(currentYear, currentMonth, currentDay);
                else
                    calendar.set(currentYear, currentMonth, -1);
                refreshTitle();
                // Despite the name, this is the weekday of the anchor date, with Calendar.SUNDAY
                // as 1 through SATURDAY as 7.
                int primerDiaDelMes=calendar.get(Calendar.DAY_OF_WEEK);

                //LLenado comun para cualquier calendario semanal y mensual
                if (firstDayOfWeek == 0) {    //Domingo primer dia de semana
                    // Example: an anchor on a Wednesday (4) adds -3 and lands on the preceding
                    // Sunday.
                    calendar.add(Calendar.DATE, 1 - primerDiaDelMes);  //Regresa a domingo inicio de semana o mes
                }else if(firstDayOfWeek==1){  //Lunes primer dia de la sem
                    int dia_sem_act=primerDiaDelMes;
                    // Sunday is treated as 8 so it goes back six days to Monday instead of forward
                    // one; a Wednesday (4) adds -2.
                    if(dia_sem_act==1) dia_sem_act=8;
                    calendar.add(Calendar.DATE, 2 - dia_sem_act);  //Regresa a lu inicio de semana
                }
                // Each pass draws seven consecutive dates, so the grid covers viewMode times 7
                // days from the aligned start.
                for (int s=0; s < viewMode; s++) {     //s es el número de semanas.
                    weekView=LayoutInflater.from(context).inflate(R.layout.mycalendar_semana,null);
                    weekRow=(LinearLayout)weekView.findViewById(R.id.Cal_Semanas);
                    for (int d=0; d<7; d++) {  //numeramos los dias del mes
                        // ml marks dates in currentMonth; hl marks today's date, which also
                        // requires the displayed year to be today's year.
                        boolean ml = calendar.get(Calendar.MONTH) == currentMonth;
                        boolean ma = calendar.get(Calendar.YEAR) == currentYear;
                        boolean hl = ma && ml && calendar.get(Calendar.DAY_OF_YEAR) == todayDayOfYear && currentYear == todayYear;

                        // Estilo de celda: 1-3 dias de un digito, 4-6 dias de dos digitos
                        int estilo = 6;
                        // Example: if today is the 5th it gets style 2, the 5th of the shown month
                        // gets 3 and of a neighbouring month 1; two-digit days get 5 for today, 4
                        // outside the month and 6 otherwise.
                        if (calendar.get(Calendar.DAY_OF_MONTH) > 0 && calendar.get(Calendar.DAY_OF_MONTH)< 10)
                            estilo = hl ? 2 : (ml ? 3 : 1);
                        else if (hl) estilo = 5;
                        else if (!ml) estilo = 4;
                        //Primera vez creo celdas con estilos
                        CalendarDayView midia=new CalendarDayView(context, estilo, cellSize, cellPadding);
                        // These shared fields are rewritten for every cell, which is why the
                        // listener below copies them into its own fields.
                        cellDay=calendar.get(Calendar.DAY_OF_MONTH);
                        cellMonth=calendar.get(Calendar.MONTH);
                        cellYear=calendar.get(Calendar.YEAR);
                        cellWeekday=calendar.get(Calendar.DAY_OF_WEEK);
                        // The selection is compared by date, so it is highlighted even when it
                        // appears in a neighbouring-month cell of the grid.
                        if(selectedDay==cellDay && selectedMonth==cellMonth && selectedYear==cellYear)
                            midia.highlighted=true;
                        //Marcado
                        if(events!=null)
                            if(true==events.hasEventFile(cellDay, cellMonth +1,cellYear)){
                                // The store is queried with a 1-based month because Calendar.MONTH
                                // counts from 0; only dates with an event file get marked.
                                midia.configure(true, markStyle, highlightEnabled);
                            }

                        midia.setText(Integer.toString(cellDay));
                        midia.setOnClickListener(new View.OnClickListener(){
                            // Copied when the listener is created: reading cellDay and the others
                            // at click time would give the values of the last cell drawn.
                            public int day =cellDay;
                            public int month =cellMonth;
                            public int year=cellYear;
                            public int weekday=cellWeekday;
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The clicked date becomes both the selection and the
                                    // displayed position, so later prev and next steps start from
                                    // it.
                                    selectedDay = day;
                                    selectedMonth = month;
                                    selectedYear=year;
                                    selectedWeekday =weekday;
                                    currentYear=selectedYear;
                                    currentMonth=selectedMonth;
                                    currentDay=selectedDay;
                                    // In weekly mode the header and grid are rebuilt at once; in
                                    // monthly mode nothing is redrawn here before the hook
                                    // receives 1.
                                    if (viewMode == 1)
                                        refreshDayNames();
                                    onViewModeChanged(1);
                                }catch (Exception e){
                                    ErrorLogger.logError("Error_MyLibCalendar_MyCalendarView:RefresCalendario->myTv_diaSemana.setOnClickListener", Log.getStackTraceString(e));
                                }
                            }
                        });
                        weekRow.addView(midia);
                        // The calendar advances one day per cell, carrying across month and year
                        // ends.
                        calendar.add(Calendar.DATE, 1);
                    }
                    weeksContainer.addView(weekRow);
                }
            }catch(Exception e){
                ErrorLogger.logError("Error_MyLibCalendar_MyCalendarView:RefresCalendario", Log.getStackTraceString(e));
            }
        }//RefrescarCalendario()



    // </editor-fold>


    public CalendarView(Context context, CalendarEventStore cal_events, float cellSize, int widthPixels, int heightPixels){
        // initViews must run first, because it inflates the views the later calls use and sets
        // today's date.
        this.context=context;
        this.events=cal_events;
        initViews();
        // Set after initViews but before refreshDayNames builds any cell, so every cell gets this
        // size.
        this.cellSize=cellSize;
        adjustPaddingToScreen(widthPixels,heightPixels);
        refreshDayNames();
    }//CalendarView()

    public CalendarView(Context context, CalendarEventStore cal_events) {
        this.context=context;
        this.events=cal_events;
        initViews();
        // A portrait width of 720 px yields zero padding.
        adjustPaddingToScreen(720,1184); //Default Calendar dimension
        refreshDayNames();
    }


    private void initViews(){// Elementos XML
        try{
            final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView=inflater.inflate(R.layout.mycalendar, null);
            optionsLayout=(LinearLayout)rootView.findViewById(R.id.LLOpcCalendar);
            prevButton=(ImageView)rootView.findViewById(R.id.BtMesPrev);
            nextButton=(ImageView)rootView.findViewById(R.id.BtMesProx);
            titleLabel=(TextView)rootView.findViewById(R.id.LbFechaAct);
            daysLayout=(LinearLayout)rootView.findViewById(R.id.LLDesplegarCalendario);
            toggleButton=(ImageView)rootView.findViewById(R.id.BtDesRePlagable);
            dayNamesContainer=(LinearLayout)rootView.findViewById(R.id.Cal_ContenedorNombDiaSem);
            weeksContainer =(LinearLayout)rootView.findViewById(R.id.Cal_ContenedorSemanas);
            //LISTENERS
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Weekly step back: 3 March 2016 gives 3-7 = -4, the month falls to February,
                    // and adding its 29 days gives 25 February.
                    if(viewMode==1){
                        currentDay-=7;
                        if(currentDay<1){//Inicio de semana
                            currentMonth--;
                            if(currentMonth>11){//Dic
                                currentMonth=0;
                                currentYear++;
                            }
                            else if(currentMonth<0){//Dic
                                currentMonth=11;
                                currentYear--;
                            }
                            // Stepping back before day 1 lands on the same date a week earlier in
                            // the previous month, counted from that month's real length.
                            calendar.set(currentYear, currentMonth, 1);
                            currentDay+=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        }
                    }else{
                        // Monthly step back wraps January to December of the previous year;
                        // currentDay is left as is, since monthly refreshDays does not read it.
                        currentMonth--;
                        if(currentMonth>11){//Dic
                            currentMonth=0;
                            currentYear++;
                        }
                        else if(currentMonth<0){//Dic
                            currentMonth=11;
                            currentYear--;
                        }
                    }
                    refreshDays();
                }//onClick()
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(viewMode==1){
                        currentDay+=7;
                        // In weekly mode, stepping past the month's real length carries the
                        // overflow into the next month, so the same date a week later is shown.
                        calendar.set(currentYear, currentMonth, 1);
                        if(currentDay>calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                            currentMonth++;
                            if(currentMonth>11){//Dic
                                currentMonth=0;
                                currentYear++;
                            }
                            else if(currentMonth<0){//Dic
                                currentMonth=11;
                                currentYear--;
                            }
                            // The calendar still holds the old month here, so its length is the
                            // one subtracted: 28 January plus 7 is 35, minus 31 gives 4 February.
                            currentDay-=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        }
                    }else{
                        currentMonth++;
                        if(currentMonth>11){//Dic
                            currentMonth=0;
                            currentYear++;
                        }
                        else if(currentMonth<0){//Dic
                            currentMonth=11;
                            currentYear--;
                        }
                    }
                    refreshDays();
                }//onClick()
            });
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes mode 2 to onViewModeChanged, whose body in this class is empty.
                    onViewModeChanged(2);
                }
            });
            // Solicitar dia actual a libreria de tiempo
            calendar = Calendar.getInstance();
            // Today's position is read from the system clock once, at inflation; todayDayOfYear
            // and todayYear are not updated afterwards.
            todayDayOfYear=calendar.get(Calendar.DAY_OF_YEAR);
            currentDay=calendar.get(Calendar.DAY_OF_MONTH);
            selectedDay= currentDay;
            // The displayed and selected dates both start on today.
            selectedMonth=currentMonth=calendar.get(Calendar.MONTH);
            selectedYear=currentYear=todayYear=calendar.get(Calendar.YEAR);
        }catch(Exception e){
            ErrorLogger.logError("Error_MyLibCalendar_MyCalendarView:CargarMyCalendar",Log.getStackTraceString(e));
        }
    }//CargarMyCalendar()

    /**
     * Empty hook, called with 1 after a day click and with 2 from the toggle button; the parameter
     * shadows the viewMode field.
     */
    public void onViewModeChanged(int viewMode){}
    public void setCellPadding(int newPadding){
        // Values outside 0..20 are ignored rather than clamped, so the previous padding stays.
        if(newPadding>=0 && newPadding<=20)
            cellPadding=newPadding;
    }//SetTamPant()
    public void adjustPaddingToScreen(int widthPixels, int heightPixels){
        try{
            int modCellPad;
            // The shorter screen side drives the padding; a square screen uses the width.
            if(widthPixels>heightPixels){
                if(heightPixels>720) {//Minimo tamano de pantalla
                    // Linear scale from 720 px (padding 0) to 1600 px (padding 20): 1080 gives
                    // 360*20/880 = 8 after integer division.
                    modCellPad=((heightPixels-720)*20)/ 880; //Referenciado a los extremos del tamano de la pantalla
                    if(modCellPad>20) modCellPad=20; //Maximo tam de padding
                    else if(modCellPad<0) modCellPad=0; //Minimo padding
                }else modCellPad=0;
            }else{
                if(widthPixels>720) {//Minimo tamano de pantalla
                    modCellPad = ((widthPixels-720) * 20) / 880; //Referenciado a los extremos del tamano de la pantalla
                    if (modCellPad > 20) modCellPad = 20; //Maximo tam de padding
                    else if (modCellPad < 0) modCellPad = 0; //Minimo padding
                }else modCellPad=0;
            }
            setCellPadding(modCellPad);
        }catch(Exception e){
            ErrorLogger.logError("Error_MyLibCalendar_MyCalendarView:AutoTamPant",Log.getStackTraceString(e));
        }
    }
    private void refreshTitle(){
        try{
            String nombMes="";
            // A currentMonth outside 0..11 leaves the title showing only the year.
            if(currentMonth==0) nombMes=context.getString(R.string.Enero);
            else if(currentMonth==1) nombMes=context.getString(R.string.Febrero);
            else if(currentMonth==2) nombMes=context.getString(R.string.Marzo);
            else if(currentMonth==3) nombMes=context.getString(R.string.Abril);
            else if(currentMonth==4) nombMes=context.getString(R.string.Mayo);
            else if(currentMonth==5) nombMes=context.getString(R.string.Junio);
            else if(currentMonth==6) nombMes=context.getString(R.string.Julio);
            else if(currentMonth==7) nombMes=context.getString(R.string.Agosto);
            else if(currentMonth==8) nombMes=context.getString(R.string.Septiembre);
            else if(currentMonth==9) nombMes=context.getString(R.string.Octubre);
            else if(currentMonth==10) nombMes=context.getString(R.string.Noviembre);
            else if(currentMonth==11) nombMes=context.getString(R.string.Diciembre);
            titleLabel.setText(nombMes + "\n" + currentYear);
            // Title size grows with padding: with the default bonus of 25, padding 0 gives 20 and
            // padding 20 gives 40.
            titleLabel.setTextSize(cellPadding-5+titleSizeBonus);
        }catch(Exception e){
            ErrorLogger.logError("Error_MyLibCalendar_MyCalendarView:RefresFecha", Log.getStackTraceString(e));
        }
    }//RefrescarTitulo()

}//CalendarView
