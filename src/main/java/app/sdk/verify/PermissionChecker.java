/*
 * Reports the outcome of runtime permission requests. An instance keeps an activity and an
 * optional view. showPermissionResult maps request codes 0, 1 and 2 to storage-write, camera and
 * microphone results, as its log text names them. It logs each outcome and, when a view is set,
 * shows a short Snackbar with the matching StringIds message.
 */
package app.sdk.verify;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import logging.ErrorLogger;

import com.google.android.material.snackbar.Snackbar;

import app.sdk.StringIds;

public class PermissionChecker
{
    /**
     * Null means results are only logged, with no Snackbar shown.
     */
    public View anchorView     = null;
    public Activity activity;

    public PermissionChecker(Activity act, View view)
    {
        ErrorLogger.log( "+++ VerifPermisos +++");
        activity =  act;
        anchorView= view;
    }//</>

    /**
     * A grant needs exactly one entry equal to PERMISSION_GRANTED. An empty array from a cancelled
     * request, or an array with several entries, counts as denied. Codes other than 0, 1 and 2
     * produce only the start and end log lines.
     */
    public void showPermissionResult(int requestCode, int[] grantResults) {
        ErrorLogger.log( "+++ Respuesta a la Solicitud +++" );//Permisos

        try {

            // Each code is checked once in an if-else chain, so at most one branch runs per call.
            if ( requestCode == 0 ) {
                ErrorLogger.log( "Respuesta a la Solicitud RespPermEscrituraSD" );

                // Si capturó un array vacío, la solicitud fue cancelada
                if ( grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    ErrorLogger.log( "Permiso EscrituraSD Otorgado" );
                    // Snackbar.make needs a view to attach to, so without one the outcome stays in
                    // the log only.
                    if ( anchorView != null ) {
                        Snackbar.make( anchorView, StringIds.GPermCocedido_Si_Escritura, Snackbar.LENGTH_SHORT ).show();
                    }//</mostrar respuesta>
                } else {
                    ErrorLogger.log( "Permiso EscrituraSD No Otorgado" );
                    if ( anchorView != null ) {
                        Snackbar.make( anchorView, StringIds.GPermCocedido_No_Escritura, Snackbar.LENGTH_SHORT ).show();
                    }//</mostrar respuesta>
                }//</si otorgó>
            } else
            if ( requestCode == 1 ) {
                // Same grant rule as code 0, but the Snackbar reports the camera permission
                // result.
                ErrorLogger.log("Respuesta a la Solicitud RespPermCamara");

                // Si capturó un array vacío, la solicitud fue cancelada
                if ( grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    ErrorLogger.log("Permiso Camara Otorgado" );
                    if ( anchorView != null ) {
                        Snackbar.make( anchorView, StringIds.GPermCocedido_Si_CapImagen, Snackbar.LENGTH_SHORT ).show();
                    }//</mostrar respuesta>
                } else {
                    ErrorLogger.log( "Permiso Camara No Otorgado" );
                    if ( anchorView != null ) {
                        Snackbar.make( anchorView, StringIds.GPermCocedido_No_CapImagen, Snackbar.LENGTH_SHORT ).show();
                    }//</mostrar respuesta>
                }//</si otorgó>
            } else
            if ( requestCode == 2 ) {
                ErrorLogger.log("Respuesta a la Solicitud RespPermCamara");

                // Si capturó un array vacío, la solicitud fue cancelada
                if ( grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    ErrorLogger.log("Permiso Micro Otorgado" );
                    if ( anchorView != null ) {
                        Snackbar.make( anchorView, StringIds.GPermCocedido_Si_CapAudio, Snackbar.LENGTH_SHORT ).show();
                    }//</mostrar respuesta>
                } else {
                    ErrorLogger.log( "Permiso Micro No Otorgado" );
                    if ( anchorView != null ) {
                        Snackbar.make( anchorView, StringIds.GPermCocedido_No_CapAudio, Snackbar.LENGTH_SHORT ).show();
                    }//</mostrar respuesta>
                }//</si otorgó>
            }//</procesar permiso>
        }catch(Exception e ){
            // A null grantResults array throws on its length check and lands here. The closing log
            // line below still runs either way.
            ErrorLogger.logError("Error_MyLibG_MyVerifPermisos:RequestPermissionsResult",Log.getStackTraceString(e));
        }
        //Respuesta a la Solicitud
        ErrorLogger.log( "--- Respuesta a la Solicitud ---" );
    }//</showPermissionResult>

}//</PermissionChecker>
