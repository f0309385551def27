/*
 * Worker for NetworkChecker: stores the connectivity result in the shared static flag, then marks
 * verification done.
 */
package app.sdk.verify;

import android.content.Context;
import android.util.Log;

import logging.ErrorLogger;

public final class ConnectivityTask implements Runnable
{
    public final Context context;

    @Override
    public void run()
    {
        try {
            //hago la verificacion
            NetworkChecker.connected = NetworkChecker.hasInternetConnection(context);
            // Written after connected, so a poller seeing 2 reads the new result. On an exception
            // it stays 1 and startVerification waits out its polls.
            NetworkChecker.verifState = 2;
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_VerifGeneric:ConsulConexInternet->Thread", Log.getStackTraceString(e));
        }
    }

    public ConnectivityTask(Context ctx) {
        context = ctx;
    }
}
