package app.inapp.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.inapp.InAppManager;

/**
 * Receiver que recibe actualizaciones de compras y consulta el inventario
 */
public class PurchaseReceiver extends BroadcastReceiver {
    public final PurchaseUpdateListener listener;

    // Construye la clase con el listener
    public PurchaseReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) 
		{
			// Only an InAppManager works here. Any other listener type throws ClassCastException,
			// which the catch below does not handle.
			InAppManager manager = (InAppManager) listener;
			
			// atrapar excepcion
			try
			{
				Log.i("In-App", "receivedBroadcast ");
				
				// consultar inventario
				manager.helper.queryInventory(manager.inventoryListener);
				manager.inventoryLoaded = true;
			}
			catch(IabHelper.AsyncInProgressException ex)
			{
				Log.i("In-App",
						"Error: receivedBroadcast. Error al consultar el inventario. Otra operaci\u00f3n as\u00edncrona en curso. ");
			}
		}
	}
	
	/**
     * Marca al gestor que atiende las actualizaciones de compras
     */
    public interface PurchaseUpdateListener {
    }
}
