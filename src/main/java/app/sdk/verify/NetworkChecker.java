package app.sdk.verify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;

public class NetworkChecker
{
    public static volatile boolean connected;  //Indica si hay conexion
    /**
     * 1 while a check runs, 2 once it has finished, 0 after isConnected reads the result.
     */
    public static volatile int verifState;
    public static Thread workerThread;

    /**
     * Blocks the caller for at most 8 polls of 333 ms, about 2.7 s, then leaves the answer in
     * connected.
     */
    public static void startVerification(Context ctx) {
        int timeOut = 0;
        //Entro en modo verificacion
        try {
            workerThread = new Thread(new ConnectivityTask(ctx));

            // Reset before starting, so a check that times out reads as no connection.
            connected = false;
            verifState = 1;//Entro en verificacion
            workerThread.start();//Pongo a andar el verificador
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_VerifGeneric:ConsulConexInternet", Log.getStackTraceString(e));
        }
        //Espero hasta la respuesta
        while (verifState == 1 && timeOut < 8 ) {
            timeOut++;
            try {
                SystemClock.sleep(333);
            } catch (Exception e) {
            }
        }
        //Si no pudo terminar la verificacion interrumpo el verificador para que no quede trabado con el contexto de la app
        if( timeOut >= 8 && workerThread != null) {
            // Interrupt only asks the worker to stop; the reference is dropped either way.
            workerThread.interrupt();
            workerThread=null;
        }
    }//</>
    //==========================================================================================
    //Funcion Verificar Conexion a Internet [Interface-->Interna/app]
    //==========================================================================================
    public static boolean hasInternetConnection(Context ctx) {
        ErrorLogger.log("+++ VerificaConexion +++");
        boolean connective = false;
        try {
            final ConnectivityManager connectivityManager = ( ConnectivityManager ) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );
            if( connectivityManager != null ) {
                Network[] activeNetworks = connectivityManager.getAllNetworks();
                if( activeNetworks.length > 0 ) {
                    for( int i = 0; i < activeNetworks.length; i++ ) {
                        Network m = activeNetworks[i];
                        // Null entries, and networks gone since the listing, are skipped, and the
                        // first connected network ends the search.
                        NetworkInfo info = m != null ? connectivityManager.getNetworkInfo( m ) : null;
                        if( info != null && info.getState().equals( NetworkInfo.State.CONNECTED ) ) {
                            connective = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError( "Error_MyLibG_VerifGeneric:VerificaConexionInternet", Log.getStackTraceString(e));
        }
        return connective;
    }//</hasInternetConnection>

    /**
     * Reading resets verifState to 0, so call this after startVerification returns.
     */
    public static boolean isConnected() {
        verifState=0;
        return connected;
    }
}//</NetworkChecker>
