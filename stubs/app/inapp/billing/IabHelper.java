package app.inapp.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;

/**
 * STAND-IN for the old in-app billing helper (the billing service is not served here). It answers
 * unpaid: setup succeeds, the inventory owns nothing and a purchase flow ends with a failure
 * result, so nothing is charged. Only a test's own call to testMarkOwned makes an item owned.
 */
public class IabHelper {
    private static final HashSet<String> owned = new HashSet<>();

    public int requestCode;
    public boolean debugLog = false;
    public String debugTag = "IabHelper";
    public String purchasingItemType;
    public String signatureBase64;
    public OnIabPurchaseFinishedListener purchaseListener;
    public boolean subscriptionsSupported = false;
    private boolean setupDone = false;
    private boolean disposed = false;

    public interface OnIabSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64Key) {
        signatureBase64 = base64Key;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // The real helper binds to the billing service and reports later, failing where that
        // service is missing; this stub succeeds at once and marks subscriptions supported without
        // asking.
        setupDone = true;
        subscriptionsSupported = true;
        if (listener != null) listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventory(QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inv = new Inventory();
        synchronized (owned) {
            for (String sku : owned) inv.addPurchase(sku);
        }
        if (listener != null) listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String payload) throws AsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        this.requestCode = requestCode;
        purchaseListener = listener;
        purchasingItemType = "inapp";
        // The real helper opens the store's purchase screen and reports through
        // handleActivityResult; this stub calls the listener at once with response 3 and no
        // purchase.
        if (listener != null) listener.onIabPurchaseFinished(new IabResult(3, "Billing service unavailable on device."), null);
    }

    public void dispose() {
        disposed = true;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * In the real helper this clears the async-in-progress flag; here it does nothing, and
     * AsyncInProgressException is never thrown.
     */
    public void flagEndAsync() {
    }

    public void logError(String msg) {
        Log.e(debugTag, "In-app billing error: " + msg);
    }

    public void logDebug(String msg) {
        if (debugLog) Log.d(debugTag, msg);
    }

    public static String getResponseDesc(int code) {
        String[] desc = {"0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable",
                "5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned"};
        // The real helper maps its own negative codes to messages; this stub reports every
        // negative code as unknown.
        return code >= 0 && code < desc.length ? desc[code] : code + ":Unknown IAB Helper Error";
    }

    /** Test only: later inventories list the SKU as owned. */
    public static void testMarkOwned(String sku) {
        synchronized (owned) {
            owned.add(sku);
        }
    }

    /** Test only: nothing is owned any more. */
    public static void testReset() {
        synchronized (owned) {
            owned.clear();
        }
    }
}
