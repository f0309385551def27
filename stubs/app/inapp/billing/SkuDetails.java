package app.inapp.billing;

/**
 * STAND-IN for the billing helper's product details: a value the app only stores.
 */
public class SkuDetails {
}
