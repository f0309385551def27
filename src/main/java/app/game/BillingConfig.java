/*
 * Holds the billing settings as plain public fields with fixed initial values: the owned and
 * consumable lists start empty and one subscription SKU is listed.
 */
package app.game;

/**
 * The app's billing settings, read by InAppManager. The store key is not in the tree, so every
 * signature check refuses. subscriptionSkus[0] is the ad-free product.
 */
public class BillingConfig {
    public String publicKey = "";
    public String[] ownedItems = {};
    public String[] consumableItems = {};
    public String[] subscriptionSkus = {"applibre"};
}
