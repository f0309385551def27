/*
 * Sends app usage events to Firebase Analytics. The constructor gets the FirebaseAnalytics
 * instance and records the start time. sendUsageTime logs the elapsed seconds as a TiempoUsoApp
 * event and then drops the instance. sendBannerStats logs four banner counters parsed from a
 * comma-separated string. Each method catches its exceptions and hands the stack trace to
 * ErrorLogger, so exceptions do not reach the caller.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import logging.ErrorLogger;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker
{
    public FirebaseAnalytics firebaseAnalytics;

    public Activity  activity=null;            //Ancla la actividad
    public Context      context=null;          //Ancla el contexto
    public String    appName ="";
    public String    appVersion="";

    /*TIEMPO DE INICIO DE LA APP*/
    public long startTime;                //Inicio de la app
    /**
     * Set only by sendUsageTime. startTime is set only when getInstance returns non-null, and
     * otherwise stays 0.
     */
    public long endTime;                  //Fin de la app

    public AnalyticsTracker(Activity actAppUI, String appN, String appV)
    {
        try{
            activity=actAppUI;
            /* APP*/
            appName=appN;
            appVersion=appV;

            //INICIALIZACION DE FIREBASE
            firebaseAnalytics = FirebaseAnalytics.getInstance( actAppUI );
            // The clock starts only when there is an instance, since sendUsageTime reports nothing
            // without one.
            if (firebaseAnalytics != null) {
                //CONTABILIZAR TIEMPO DE USO DE LA APP
                startTime = System.currentTimeMillis();
            }
        }catch(Exception e)
        {
            ErrorLogger.logError("Error_SeguiAnalytics_GestorApp:Constructor",Log.getStackTraceString(e));
        }
    }//</AnalyticsTracker>

    public void sendUsageTime()
    {
        try{
            // Clearing firebaseAnalytics after the event makes this a one-shot call: a second call
            // finds null and sends nothing.
            if (firebaseAnalytics!=null) {
                //CONTABILIZAR TIEMPO DE USO DE LA APP
                double tiempoUso;
                endTime = System.currentTimeMillis();
                // The subtraction and division are done in long, so the value is whole seconds:
                // 61500 ms gives 61.0.
                tiempoUso=(endTime-startTime)/1000;//segundos
                try {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("Seg", tiempoUso);

                    firebaseAnalytics.logEvent("TiempoUsoApp", bundle);
                } catch(Exception e) {
                    ErrorLogger.logError("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics+ValueDouble",Log.getStackTraceString(e));
                }
                /* Rastreo de Tiempo Finalizado*/

                firebaseAnalytics=null;
            }
        }catch(Exception e)
        {
            ErrorLogger.logError("Error_MyLibGestorApps_SeguiApp:FinAnalytic",Log.getStackTraceString(e));
        }
    }//</sendUsageTime>

    /*
    //      ENVIAR`ESTADISTICAS GLOBALES DE BANNERS
    //==================================================================================================
    */
    public void sendBannerStats(String eventName, String bannerStats)
    {
        try{
            String[] bannerStatsText;
            bannerStatsText=bannerStats.split(",");

            // Only exactly four fields are sent: "10,2,5,1" gives Imp 10, ClickImp 2, Inters 5,
            // ClickInters 1. Any other field count is dropped without a log. A null string or a
            // non-integer field throws, and the catch below logs it.
            if(bannerStatsText.length == 4) {
                Bundle params = new Bundle();
                /* Lineas de Evento*/
                params.putInt("Imp", Integer.valueOf(bannerStatsText[0]));
                params.putInt("ClickImp", Integer.valueOf(bannerStatsText[1]));
                params.putInt("Inters", Integer.valueOf(bannerStatsText[2]));
                params.putInt("ClickInters", Integer.valueOf(bannerStatsText[3]));

                firebaseAnalytics.logEvent(eventName, params);
            }//</si hay 4 componentes>
        } catch (Exception e) {
            ErrorLogger.logError("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics_BannerIntersImpClick",Log.getStackTraceString(e));
        } //</global>
    }//</sendBannerStats>

}//</AnalyticsTracker>
