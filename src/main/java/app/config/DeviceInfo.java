package app.config;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import app.collections.StringMap;

import logging.ErrorLogger;

/**
 * Collects device and screen data as strings under fixed keys.
 */
public class DeviceInfo extends StringMap
{
    //Referencias Externas
    public Context context;

    /**
     * All steps share one try, so an exception skips every later key. With a null context, no keys
     * are stored at all.
     */
    public DeviceInfo(Context cntxt)
    {
        try {
            // Guardo el contexto
            context = cntxt;

            // Id del equipo (Android ID)
            put("Id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

            // Datos VApi,VerSoft, Marca, Modelo, TamPantAncho,TamPantAlto
            // APIVer
            put("VApi", String.valueOf(Build.VERSION.SDK_INT));// APIVer

            // SoftVer
            put("VSoft", Build.VERSION.RELEASE);//SoftVer

            // Marca
            put("Fabricante", Build.MANUFACTURER);// Marca

            // Modelo
            put("ModeloDisp", Build.MODEL);// Modelo


            //Add Screen Size Data
            addScreenInfo();

        } catch ( Exception e ) {
            ErrorLogger.logError( "Error_MyLib_DatDisp:DatDisp", Log.getStackTraceString(e) );
        }
    }//</Constructor>

    /**
     * Width and height are in pixels from getSize. The inner try means a failure reading Dpi or
     * density still keeps the size keys.
     */
    public void addScreenInfo(){
        //Obtener Dimensiones de la pantalla Basico
        try{
            // Dimensiones Pantalla
            Point size = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);

            // Extraigo las Props
            put("TamAnchoPant", Integer.toString(size.x));     // AnchoPantalla en Pixel
            put("TamAltoPant", Integer.toString(size.y));      // AltoPantalla en Pixel

            // Extra Pantalla
            try {
                // Dpi/Dens
                put("Dpi", Integer.toString(context.getResources().getDisplayMetrics().densityDpi));
                // Density is a scale factor over 160 dpi; for example 480 dpi gives "3.0".
                put("Densidad", Float.toString(context.getResources().getDisplayMetrics().density));

            } catch (Exception e3) { //Estos datos son extra, como no los puede procesar, los ignora y sigue
                ErrorLogger.logError("Error_MyLib_DatDisp:ObtDimenPant 1", Log.getStackTraceString(e3));
            }
        }catch(Exception e){
            ErrorLogger.logError("Error_MyLib_DatDisp:ObtDimenPant",Log.getStackTraceString(e));
        }
    }//<addScreenInfo>

}//</DeviceInfo>
