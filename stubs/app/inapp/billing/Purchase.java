package app.inapp.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the billing helper's purchase: read from the store's purchase JSON.
 */
public class Purchase {
    public String itemType;
    public String originalJson;
    public String signature;
    public String sku;
    public int purchaseState;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = json;
        this.signature = signature;
        // Only productId and purchaseState are read; the real class also parses the order, token
        // and payload.
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        purchaseState = o.optInt("purchaseState");
    }
}
