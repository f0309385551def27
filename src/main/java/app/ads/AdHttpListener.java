/*
 * HTTP client subclass that ends the polling wait in AdManager.initAds. When the request reports
 * state 5 or any negative state, it clears the manager's waiting flag so that loop can go on to
 * read the response.
 */
package app.ads;

import android.util.Log;

import app.download.HttpSyncClient;
import logging.ErrorLogger;

public class AdHttpListener extends HttpSyncClient {
	public final AdManager adm;

	public AdHttpListener(AdManager instance) {
		super();
		this.adm = instance;
	}

	@Override
	public void onStateChanged(int newState){
		try{
			//fin de la espera con respuesta o error
			if(newState == 5 || newState < 0){
				adm.waiting = false;
			}
		}catch(Exception ex){
			ErrorLogger.logError("Error_SeguiInfoApp:EnvInfoServErrores->ListenerSSHTTP", Log.getStackTraceString(ex));
		}
	}
}
