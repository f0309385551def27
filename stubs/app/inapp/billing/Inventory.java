package app.inapp.billing;

import java.util.HashMap;

/**
 * STAND-IN for the billing helper's inventory: the purchases the stand-in store holds (none,
 * unless a test marked them) and the product details (none: there is no catalogue here).
 */
public class Inventory {
    private final HashMap<String, Purchase> purchases = new HashMap<>();

    void addPurchase(String sku) {
        try {
            purchases.put(sku, new Purchase("inapp", new org.json.JSONObject().put("productId", sku)
                    .put("purchaseState", 0).toString(), ""));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public boolean isSubscribed(String sku) {
        Purchase p = purchases.get(sku);
        return p != null && p.purchaseState == 0;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        // Always null, whereas the real inventory returns the product details fetched from the
        // store.
        return null;
    }
}
