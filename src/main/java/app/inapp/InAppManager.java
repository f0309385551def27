/*
 * Keeps the purchase state of the SKU groups listed in a BillingConfig on top of IabHelper. start
 * runs initHelper, which builds the helper and the SKU maps through initProductMaps, then
 * registers a PurchaseReceiver and begins the asynchronous setup. onSetupFinished requests the
 * inventory, and inventoryListener hands the result to loadProducts, which rebuilds the per-SKU
 * purchased, subscribed, details and purchase maps. getPurchaseStatus reads those maps, so start
 * must run before any status query. dispose unregisters the receiver, disposes the helper and
 * drops every map.
 */
package app.inapp;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import app.inapp.billing.IabHelper;
import app.inapp.billing.IabResult;
import app.inapp.billing.Inventory;
import app.inapp.billing.Purchase;
import app.inapp.billing.PurchaseReceiver;
import app.inapp.billing.SkuDetails;

import app.game.BillingConfig;

import java.util.HashMap;

/**
 * Gestor de compras in-app.
 * 
 * Consultar status :
 * 		getPurchaseStatus(String sku)
 * 			-1 (sin datos del producto),
 * 			0 (no),
 * 			1 (si)
 *
 */
public class InAppManager implements IabHelper.OnIabSetupFinishedListener, PurchaseReceiver.PurchaseUpdateListener{

	/**
	 * Same tag PurchaseReceiver passes as a literal, so all billing logs can be filtered together.
	 */
	private static final String TAG = "In-App";

	// billing
	public Activity activity 				= null;
	/**
	 * Filled from config in initHelper only when still null, so a key set on this field before
	 * start takes precedence; the helper is only built when a key is present.
	 */
	public String publicKey				= null;
	public BillingConfig config 			= null;
	public IabHelper helper 				= null;
	
	// bandera para evaluar estado de configuracion
	public boolean setupDone 				= false;
	/**
	 * Set just before helper.startSetup and reset at the end of onSetupFinished, whether setup
	 * succeeded or failed.
	 */
	public boolean setupInProgress			= false;
	/**
	 * Once true, queryInventory does nothing until dispose resets it; PurchaseReceiver sets it too
	 * and queries without checking it.
	 */
	public boolean inventoryLoaded         = false;
	public boolean refreshPending          = false;

	// receiver
	public PurchaseReceiver receiver		= null;
	
	// almacenar indices de producto, comprado y detalles del producto
	public HashMap<String, Integer> productIndex;
    /**
     * Each group has a SKU-to-position map and a position-to-SKU map; this pair is filled from
     * config.consumableItems and the lifetime pair from config.subscriptionSkus.
     */
    public HashMap<String, Integer> subscriptionIndex;
    public HashMap<String, Integer> lifetimeIndex;
	/**
	 * Keys are always 0..n-1, which loadProducts relies on when it walks the group with a counter;
	 * a SKU listed twice keeps both positions here but only its later position in productIndex.
	 */
	public HashMap<Integer, String> productIds;
    public HashMap<Integer, String> subscriptionIds;
    public HashMap<Integer, String> lifetimeIds;
	/**
	 * These four maps are keyed by SKU and are cleared and refilled on every successful inventory
	 * query.
	 */
	public HashMap<String, Boolean> purchasedMap;
    public HashMap<String, Boolean> subscribedMap;
	public HashMap<String, SkuDetails> skuDetailsMap;
	public HashMap<String, Purchase> purchaseMap;


    /**
     * Only stores references; no billing work happens until start.
     */
    public InAppManager(Activity activity, BillingConfig config)
	{
		try
		{
			this.activity				= activity;
			this.config 				= config;//Contexto de la app
		}
		catch (Exception ex)
		{
		}
	}

	public void onPurchaseIndex(int index)
	{
		// sin manejador de compra por index
		throw new NullPointerException();
	}

	/**
	 * The receiver is unregistered before the helper is dropped, because a broadcast arriving in
	 * between would call queryInventory on the helper. All steps share one try block, so an
	 * exception at any step silently skips the remaining ones.
	 */
	public void dispose() {
		// liberar referencias
		try
		{

			// finalizar receiver
			if(receiver != null)
			{
				activity.unregisterReceiver(receiver);
				receiver				=  null;
			}

			// finalizar automata
			if(helper != null)
			{
				helper.dispose();
				helper					=  null;
			}
			
			// finalizar acceso
			publicKey					=  null;
			
			// bandera para evaluar estado de configuracion
			setupDone 					= false;
			setupInProgress				= false;
			inventoryLoaded     		= false;
			
			// integracion estados
			productIndex.clear();
			productIndex				= null;

            subscriptionIndex.clear();
            subscriptionIndex				= null;

            lifetimeIndex.clear();
            lifetimeIndex				= null;
			
			productIds.clear();
			productIds					= null;

            subscriptionIds.clear();
            subscriptionIds					= null;

            lifetimeIds.clear();
            lifetimeIds					= null;
			
			purchasedMap.clear();
			purchasedMap				= null;

            subscribedMap.clear();
            subscribedMap				= null;
			
			skuDetailsMap.clear();
			skuDetailsMap	        	= null;
            
            purchaseMap.clear();
            purchaseMap	        	= null;
				
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * queryInventory runs before setupDone becomes true, but its result arrives later through
	 * inventoryListener, so status can be 1 or 0 only after that callback fills subscribedMap. An
	 * exception from the query leaves setupDone false.
	 */
	@Override
	public void onSetupFinished(IabResult result) {
		try
		{
			Log.i(TAG, "onIabSetupFinished ");

			// consultar si esta realizado com exito
			if(helper == null || result.isSuccess() == false)
			{
				setupDone				= false;
			}
			else
			{
				// consultar inventario
				queryInventory();
				setupDone				= true;
			}
		}
		catch (Exception ex)
		{
			setupDone					= false;
			Log.i(TAG, "Error: onIabSetupFinished ");
				
		}

		// evaluar estado
		setupInProgress					= false;
	}

	/**
	 * initHelper must come first because registerPurchaseReceiver does nothing while helper is
	 * null. Setup starts only while setupDone is false, so calling start again after a successful
	 * setup does not restart it.
	 */
	public void start() {
		// iniciar
		Log.i(TAG, "Start_InApp");
		try
		{
			// construir helper y mapas
			initHelper();

			// iniciar receiver
			registerPurchaseReceiver();

			// sincronizacion
			Log.i(TAG, "IniciarSincro_InApp ");
			try
			{
				// comprobar
				if(helper != null && setupDone == false)
				{
					// verificar 
					setupInProgress 		= true;

					// iniciar 
					helper.startSetup(this);
				}
			}
			catch (Exception ex)
			{
				Log.i(TAG, "Error: IniciarSincro_InApp ");
			}
				
		}
		catch (Exception ex)
		{
			Log.i(TAG, "Error: Start_InApp");
		}
	}

	/**
	 * Returns -1 until setup finished, and also for a SKU in no group or without a subscribedMap
	 * entry. Every branch reads subscribedMap, so the answer follows isSubscribed, not
	 * hasPurchase. Example: ownedItems {"a"}, inventory reports "a" subscribed gives 1; "a" not
	 * subscribed gives 0; "z" gives -1.
	 */
	public int getPurchaseStatus(String sku) {
		try
		{
			// consultar automata 
			if(helper == null || setupDone == false)
			{
				return -1;
			}
			
			// comprobar estados requeridas 
			if(productIndex.containsKey(sku) && subscribedMap.containsKey(sku))
			{
				// consultar clave
				return subscribedMap.get(sku) ? 1 : 0;
			}
            else if(subscriptionIndex.containsKey(sku) && subscribedMap.containsKey(sku))
            {
                // consultar clave
                return subscribedMap.get(sku) ? 1 : 0;
            }else if(lifetimeIndex.containsKey(sku) && subscribedMap.containsKey(sku))
            {
                // consultar clave
                return subscribedMap.get(sku) ? 1 : 0;
            }
		}
		catch (Exception ex)
		{
			Log.i(TAG, "Error: ConsulEstCompra ");
		}

		// por defecto, sin estado
		return -1;
	}

	/**
	 * iniciar servicio de billing
	 */
	public final void initHelper() 
	{
		Log.i(TAG, "Iniciar_InApp ");
		try
		{
			// comprobar
			if(helper == null)
			{
				// obtener clave publica
				if(publicKey == null)
				{
					// config is read here without a null check; a null config throws and is only
					// logged, leaving helper null.
					publicKey		= config.publicKey;
				}
				
				// comprobar acceso
				if(publicKey != null)
				{
					// definir controlador de compras
					helper = new IabHelper(activity,publicKey);

					// construir indices
					initProductMaps();
				}
			}
		}
		catch(Exception ex)
		{
			Log.i(TAG, "Error: Iniciar_InApp ");
		}
	}
	

	/**
	 * Mapear indices productos propios
	 */
	public final void initProductMaps()
	{
		Log.i(TAG, "IniMapProduc ");
		try
		{
			// crear listas
			purchasedMap		= new HashMap<String,Boolean>();
    		subscribedMap  		= new HashMap<String,Boolean>();
			skuDetailsMap		= new HashMap<String, SkuDetails>();
			purchaseMap			= new HashMap<String,Purchase>();
			
			// control indice productos propios
			productIndex		= new HashMap<String, Integer>();
			productIds			= new HashMap<Integer, String>();

            subscriptionIndex		= new HashMap<String, Integer>();
            subscriptionIds			= new HashMap<Integer, String>();

            lifetimeIndex		= new HashMap<String, Integer>();
            lifetimeIds			= new HashMap<Integer, String>();
			
			// definir relaciones propias
			if(config.ownedItems.length > 0)
			{
				for(int i=0, z=config.ownedItems.length; i<z; i++)
				{
					// aplicar en lista
					productIndex.put(config.ownedItems[i], i);
					productIds.put(i , config.ownedItems[i]);
				}
			}

            // Same position numbering as the owned items, restarting at 0 for this group.
            if(config.consumableItems.length > 0)
            {
                for(int i=0, z=config.consumableItems.length; i<z; i++)
                {
                    // aplicar en lista
                    subscriptionIndex.put(config.consumableItems[i], i);
                    subscriptionIds.put(i , config.consumableItems[i]);
                }
            }

            // Positions restart at 0 here too, so positions identify a SKU only together with
            // their group.
            if(config.subscriptionSkus.length > 0)
            {
                for(int i=0, z=config.subscriptionSkus.length; i<z; i++)
                {
                    // aplicar en lista
                    lifetimeIndex.put(config.subscriptionSkus[i], i);
                    lifetimeIds.put(i , config.subscriptionSkus[i]);
                }
            }
			
		}
		catch(Exception ex)
		{
			Log.i(TAG, "Error: IniMapProduc ");
		}
	}
	
	/**
	 * iniciar receptor de actualizaciones de compras
	 */
	public final void registerPurchaseReceiver() 
	{
		Log.i(TAG, "IniciarBroadcastReceiver_InApp ");
		try
		{
			// comprobar helper y receiver
			if(helper != null && receiver == null) 
			{
				// agregar escuchador
				receiver = new PurchaseReceiver(this);
				
				// definir filtro de actividad
				IntentFilter filter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				
				// iniciar receptor (escucha de compras)
				activity.registerReceiver(receiver, filter);
			}
		}
		catch(Exception ex)
		{
			Log.i(TAG, "Error: IniciarBroadcastReceiver_InApp ");
		}
	}

	/**
	 * consultar inventario general
	 */
	public void queryInventory() 
	{
		Log.i(TAG, "ActConsulInventarioProductos ");
		// comprobar
		if(helper != null && inventoryLoaded == false)
		{
			try 
			{
				// Asynchronous; the inventory comes back through inventoryListener, which calls
				// loadProducts.
				helper.queryInventory(inventoryListener);
				refreshPending  = false;
                inventoryLoaded = true;
			} 
			catch (IabHelper.AsyncInProgressException e) 
			{
				Log.i(TAG, "Error: Error al consultar el inventario. Otra operaci\u00f3n as\u00edncrona en curso.");
			}
		}
	}
	
	/**
	 * Mapear productos propios
	 * @param manager gestor cuyos mapas se actualizan
	 * @param inventario inventario consultado
	 */
	public static void loadProducts(InAppManager manager, Inventory inventario) 
	{
		Log.i(TAG, "ActListProduc ");
		try
		{
			// limpiar mapas
			if(manager.purchasedMap.size() > 0)
				manager.purchasedMap.clear();

            if(manager.subscribedMap.size() > 0)
                manager.subscribedMap.clear();
			
			if(manager.skuDetailsMap.size() > 0)
				manager.skuDetailsMap.clear();
			
			if(manager.purchaseMap.size() > 0)
				manager.purchaseMap.clear();
			
			// construir mapas de productos propios
			if(manager.productIds.size() > 0)
			{
				// Looks SKUs up by counter, which works because initProductMaps numbered them
				// 0..n-1.
				for(int i=0, z=manager.productIds.size(); i<z; i++)
				{
					// evaluar si el producto esta comprado
					boolean status	= inventario.hasPurchase(manager.productIds.get(i));
					
					// guardar
					manager.purchasedMap.put(manager.productIds.get(i) , status);
					
					// definir detalles de producto
					if(status)
					{
						manager.skuDetailsMap.put(manager.productIds.get(i) , inventario.getSkuDetails(manager.productIds.get(i)));
					}

                    // evaluar suscripcion
                    boolean subscribe	= inventario.isSubscribed(manager.productIds.get(i));

                    // guardar
                    manager.subscribedMap.put(manager.productIds.get(i) , subscribe);

                    // guardar compra
                    if(subscribe)
                    {
                        manager.purchaseMap.put(manager.productIds.get(i) , inventario.getPurchase(manager.productIds.get(i)));
                    }
				}
			}

            if(manager.subscriptionIds.size() > 0)
            {
                // Same steps as the owned group, applied to subscriptionIds.
                for(int i=0, z=manager.subscriptionIds.size(); i<z; i++)
                {
                    // evaluar si el producto esta comprado
                    boolean status	= inventario.hasPurchase(manager.subscriptionIds.get(i));

                    // guardar
                    manager.purchasedMap.put(manager.subscriptionIds.get(i) , status);

                    // definir detalles de producto
                    if(status)
                    {
                        manager.skuDetailsMap.put(manager.subscriptionIds.get(i) , inventario.getSkuDetails(manager.subscriptionIds.get(i)));
                    }

                    // evaluar suscripcion
                    boolean subscribe	= inventario.isSubscribed(manager.subscriptionIds.get(i));

                    // guardar
                    manager.subscribedMap.put(manager.subscriptionIds.get(i) , subscribe);

                    // guardar compra
                    if(subscribe)
                    {
                        manager.purchaseMap.put(manager.subscriptionIds.get(i) , inventario.getPurchase(manager.subscriptionIds.get(i)));
                    }
                }
            }

            if(manager.lifetimeIds.size() > 0)
            {
                // Same steps again for lifetimeIds, the last group written.
                for(int i=0, z=manager.lifetimeIds.size(); i<z; i++)
                {
                    // evaluar si el producto esta comprado
                    boolean status	= inventario.hasPurchase(manager.lifetimeIds.get(i));

                    // guardar
                    manager.purchasedMap.put(manager.lifetimeIds.get(i) , status);

                    // definir detalles de producto
                    if(status)
                    {
                        manager.skuDetailsMap.put(manager.lifetimeIds.get(i) , inventario.getSkuDetails(manager.lifetimeIds.get(i)));
                    }

                    // evaluar suscripcion
                    boolean subscribe	= inventario.isSubscribed(manager.lifetimeIds.get(i));

                    // guardar
                    manager.subscribedMap.put(manager.lifetimeIds.get(i) , subscribe);

                    // guardar compra
                    if(subscribe)
                    {
                        manager.purchaseMap.put(manager.lifetimeIds.get(i) , inventario.getPurchase(manager.lifetimeIds.get(i)));
                    }
                }
            }
			
		}
		catch(Exception ex)
		{
			Log.i(TAG, "Error: ActListProduc ");
		}
	}
	
	
	// Listener para cuando el usuario termina el proceso de compra
    public IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        // A failed result reports -1. On success the SKU is matched against the owned, then
        // subscription, then lifetime ids, giving 1, 2 or 3; the first match wins. An unknown SKU
        // returns without touching the inventory.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	// notificar procesamiento
        	Log.i(TAG, "OnIabPurchaseFinishedListener ");
    		try 
    		{
    			if (!result.isSuccess())
				{
                    // notificar resultado
                    Log.i(TAG, "Error al Comprar Producto: \n" + result + "\nRespuesta (" + result.response + ")");
                    // A purchase that comes back with a null helper or a null purchase falls to
                    // the later branch and is only logged.
                    onPurchaseIndex(-1);
				}
    			else if(purchase != null && helper != null)
    			{
    				// definir acceso
    				if(productIds.size() > 0 && productIds.containsValue(purchase.sku))
    				{	
    					// definir estado
    					onPurchaseIndex(1);
    				}
                    else if(subscriptionIds.size() > 0 && subscriptionIds.containsValue(purchase.sku))
                    {
                        // definir estado
                        onPurchaseIndex(2);
                    }
					else if(lifetimeIds.size() > 0 && lifetimeIds.containsValue(purchase.sku))
					{
						// definir estado
						onPurchaseIndex(3);
					}
					else
					{
						// producto no propio
						return;
					}
    				
    				// consultar inventario
    				queryInventory();
    			}
                else {
    				Log.i(TAG, "Error: OnIabPurchaseFinishedListener 1 ");
                }
    		} 
    		catch (Exception ex) 
    		{
    			Log.i(TAG, "Error: OnIabPurchaseFinishedListener ");
    		}
        }
    };
    
    
    public IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        // A failed result leaves the previous maps untouched; exceptions from loadProducts are
        // already caught inside it.
        public void onQueryInventoryFinished(IabResult result, Inventory inv) 
        {
        	// control acceso
        	try 
        	{
        		// evaluar status
	        	if(result.isSuccess()) 
	        	{
	        		// cargar productos
	        		loadProducts(InAppManager.this, inv);
	        	}
        	}
        	catch (Exception ex)
        	{
        	}
        }
    };
    
	
}
