package app.sdk.info;

import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;

import app.download.HttpSyncClient;

/**
 * Sends app info to the primary server and, if that fails, once to the backup server.
 */
public class EnvInfoSender
{
    public String appInfo      ="";//Definir su nombre
    public String infoExtra    ="";//Informacion Extra
    public String envInfo;     //Respuesta del servidor

    //Servidor principal
    public String primaryUrl ="";
    public String primaryPath  ="";
    //Servidor alternativo
    public String backupUrl   ="";

    //funcionamiento
    public boolean loggingEnabled = false;  //Indica si se esta rastreando la app
    public boolean traceEnabled   = false;
    public boolean debugMode      = false;
    public boolean sentFlag       = false;
    public volatile boolean waiting        = false;  //Indica si se espera la respuesta del servidor

    public EnvInfoSender()
    {

    }

    public void logDebug( String trTag, String trMensaje ) {
        if( debugMode || loggingEnabled ) {
            Log.e( "MySegui", trTag+"\n<< " +trMensaje+ " >>" );
        }
    }

    //======================================================================================
    // Envio de Datos por HTTP
    //======================================================================================
    public final synchronized void sendInfo(String fChequeo, String envmsj) {
        try {
            // Names pair with infoValues by index; both arrays must keep the same order and
            // length.
            String[] infoNames = new String[]{"App", "InfoExtra", "cadSegui", "pilaError"};
            String[] infoValues= new String[]{appInfo, infoExtra, fChequeo, envmsj};

            //se usa un servicio con timeout de 6
            HttpSyncClient httpClient=new HttpSyncClient() {
                @Override
                public void onStateChanged(int state) {
                    try
                    {
                        // State 5 stores the response and ends the wait, 0 to 4 keep waiting, and
                        // any negative state ends the wait with no response.
                        if (state == 5)
                        {
                            EnvInfoSender.this.envInfo = getResponseText();
                        }else
                        if( state >= 0 ) {
                            return;//Esperar que termine de bajar
                        }
                        EnvInfoSender.this.waiting=false;
                    }
                    catch(Exception e)
                    {
                        ErrorLogger.logError("Error_SeguiInfoApp:EnvInfoServErrores->ListenerSSHTTP",Log.getStackTraceString(e));
                    }
                }  //</evento>
            };//</Web>
            // Both limits are in seconds, here 6 each.
            httpClient.setWorkerTimeout(6);//Establece el tiempo en segundos
            httpClient.setSocketTimeout(6);//Establece el tiempo de respuesta en segundos para el protoc http
            waiting=true;
            //Hago el envio de info
            httpClient.requestUrl(primaryUrl, primaryPath, infoNames, infoValues );
            //Espero hasta la respuesta
            // Polls every 333 ms with no limit of its own; only the listener clearing waiting ends
            // the loop.
            while( waiting ) {
                SystemClock.sleep(333);
            }
            // Any final state other than 5 triggers exactly one retry, on backupUrl, without
            // primaryPath.
            if (httpClient.state != 5 ) {
                //Reintento con el servidor alternativo
                waiting=true;
                httpClient.sendRequest(backupUrl, infoNames, infoValues);
                while( waiting ) {
                    SystemClock.sleep( 333 );
                }
            }
        } catch ( Exception e ) {
            Log.e( "SeguiInfoApp:EnvInfoSer", Log.getStackTraceString(e) );
        }
    }// </sendInfo>
}
