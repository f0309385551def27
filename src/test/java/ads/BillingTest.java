/*
 * Exercises in-app billing against a test double of the billing helper, and checks purchase
 * signature verification. The first test tracks the product's status: -1 before start, 0 after
 * start and after a failed purchase, and 1 only once the helper marks the product owned and a
 * purchases-updated broadcast is handled on the main looper. The second test signs a purchase
 * payload with a fresh RSA key and expects verification to pass only for that exact payload and
 * key. The after hook resets the helper between tests.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.game.BillingConfig;
import app.inapp.InAppManager;
import app.inapp.billing.IabHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import logging.ErrorLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Billing answers unpaid until a test marks the ad-free product; purchase signatures are checked. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @After
    public void reset() {
        // Runs after every test so helper state set in one test, such as a product marked owned,
        // is reset before the next test starts.
        IabHelper.testReset();
    }

    @Test
    public void adFreeProductIsUnpaidUntilMarkedOwned() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        InAppManager billing = new InAppManager(act, new BillingConfig());
        String adFree = new BillingConfig().subscriptionSkus[0];
        // Before start() the manager answers -1; after start() the same product answers 0.
        assertEquals(-1, billing.getPurchaseStatus(adFree));
        billing.start();
        assertEquals(0, billing.getPurchaseStatus(adFree));
        // The manager's own purchase listener receives the result, so a failed flow must leave the
        // status at 0 rather than -1 or 1.
        billing.helper.launchPurchaseFlow(act, adFree, 21218, billing.purchaseListener, "");
        assertEquals(0, billing.getPurchaseStatus(adFree));   // the purchase ends in a failure result

        IabHelper.testMarkOwned(adFree);
        // The status changes only when this broadcast is handled, and that happens on the main
        // looper, so the looper is idled before reading it.
        act.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, billing.getPurchaseStatus(adFree));
    }

    @Test
    public void purchaseSignatureIsAcceptedOnlyForTheSignedDataAndKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String data = "{\"productId\":\"applibre\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        // The signature and the public key travel as standard Base64; getEncoded gives the key in
        // its X.509 form.
        String sig = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        assertTrue(ErrorLogger.verifyPurchase(key, data, sig));
        // Changing purchaseState from 0 to 1 alters the signed bytes, so the same signature must
        // be refused.
        assertFalse(ErrorLogger.verifyPurchase(key, data.replace(":0", ":1"), sig));
        // The configured key is not the freshly generated one, so the signature cannot match it.
        assertFalse(ErrorLogger.verifyPurchase(new BillingConfig().publicKey, data, sig));
    }
}
