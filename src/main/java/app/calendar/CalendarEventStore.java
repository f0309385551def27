/*
 * Checks whether a date has an event by testing for a regular file in a fixed directory, named
 * from a prefix and the date.
 */
package app.calendar;

import android.util.Log;

import logging.ErrorLogger;

import java.io.File;

/**
 * Clase que define la manera de validar solo archivos.
 **/
public class CalendarEventStore {

    public String dirPath="";
    public String filePrefix="";

    public CalendarEventStore(String eventDir, String eventPrefix) {
        dirPath=eventDir;
        filePrefix=eventPrefix;
    }

    //Metodo para buscar solo ARCHIVOS
    public boolean hasEventFile(int dia,int mes,int anio){
        try{
            // Parts are not zero-padded, so year 2016, month 3, day 5 gives prefix2016-3-5; any
            // exception is logged and answers false.
            File archTmp=new File(dirPath+"/"+filePrefix+anio+"-"+mes+"-"+dia);
            return archTmp.isFile();
        }catch(Exception e){
            ErrorLogger.logError("Error_MyLibCalendar_MyListCalendar:VerifListFecha", Log.getStackTraceString(e));
            return false;
        }
    }

}
