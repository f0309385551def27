package app.config;

import android.util.Log;

import java.util.Calendar;

import logging.ErrorLogger;

/**
 * Runs the manager's server sync, then compares the installed version code with the published one
 * and sets updateMode on the manager.
 */
public class UpdateChecker extends Thread
{
    public final GestorApp appConfig;

    @Override
    public void run() {
        GestorApp gestorApp = appConfig;
        ErrorLogger.log("VerifExActUltVersApp");
        try {
            gestorApp.syncServerVersion();
            // Version publicada con formato: codigo;.../mes/anio
            if (gestorApp.refVersion < Integer.valueOf(gestorApp.ultVersion.substring(0, gestorApp.ultVersion.indexOf(';')))) {
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                // The substring keeps the ';', so split index 1 is the month and index 2 the year.
                // A missing part falls back to the current month or year.
                String[] dateParts = gestorApp.ultVersion.substring(gestorApp.ultVersion.indexOf(';')).split("/");
                int length = dateParts.length;
                int releaseMonth;
                if (length >= 2) {
                    releaseMonth = Integer.valueOf(dateParts[1]);
                } else {
                    releaseMonth = month;
                }
                int releaseYear = length >= 3 ? Integer.valueOf(dateParts[2]) : year;
                // Months of later years count on from 12, so a December release checked in
                // January is one month old.
                month = month + (year - releaseYear) * 12;
                // For release month 3: month 6 gives level 3, months 4 and 5 give 2, and month 3
                // gives 1.
                if (month > releaseMonth + 2) {
                    gestorApp.updateMode = 3;
                } else if (month > releaseMonth) {
                    gestorApp.updateMode = 2;
                } else {
                    gestorApp.updateMode = 1;
                }
            }
            // Also called when already current; updateMode is then left unchanged.
            gestorApp.onUpdateChecked();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:VerifExActUltVersApp", Log.getStackTraceString(e));
        }
    }

    public UpdateChecker(GestorApp gestorApp){
        appConfig=gestorApp;
    }
}//</UpdateChecker>
