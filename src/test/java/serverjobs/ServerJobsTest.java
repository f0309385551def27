/*
 * Drives the InterfazJuego activity under Robolectric against a local StandInServer on port 80
 * that serves files from stubs/server, with some tests setting the XML the sync path returns
 * through reply(). Each test opens the activity with start(), which waits until appState reports
 * server data loaded and then drains the main looper. Tests that need the ads manager also call
 * firstCheck(). They then check dialogs, started intents, toasts, files in the data dir, the
 * requests the server recorded and the analytics events kept in FirebaseAnalytics.events. up() and
 * down() reset the static state that would otherwise carry from one test into the next: owned
 * billing items, recorded events, the promo statics and the interstitial mode.
 */
package serverjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.AdManager;
import app.game.BillingConfig;
import app.game.ReleasePromoAppThread;
import app.game.VisualAutoPromoHandler;
import app.inapp.InAppManager;
import app.inapp.billing.IabHelper;
import app.util.FileUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.GameHost;
import host.StandInAppConfig;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/**
 * The server-driven, licence, purchase and ads jobs from the running activity to what the user
 * sees, through the stand-in server (standin.one:80), the billing, ads and analytics stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Sync endpoint path, used both as the key for server.reply and to count hits with
     * server.seen.
     */
    static final String PHP = "/TheTeacherLearnAdd.php";
    StandInServer server;

    @Before
    public void up() throws Exception {
        server = new StandInServer(80, new File("stubs/server"));
        server.start();
        // The owned-SKU set in IabHelper is static, so an item marked owned in one test would
        // still be owned in the next without this reset.
        IabHelper.testReset();
        // The event list is static and only grows, so it is emptied to keep eventNames() and
        // event() limited to what this test logged.
        FirebaseAnalytics.events.clear();
        // a device always has an Android id; Robolectric's is null, which no request could send
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        // promoType and lastPromoTime are statics on InterfazJuego; the rate and invite test sets
        // them, and a later start would read those values.
        InterfazJuego.promoType = 0;
        InterfazJuego.lastPromoTime = 0;
    }

    @After
    public void down() {
        // The server is stopped after each test so the next up() can start a new one on port 80.
        server.stop();
        IabHelper.testReset();
        // InterstitialMode is a static field, so it is put back to 2 rather than left at whatever
        // the last test produced.
        AdManager.InterstitialMode = 2;
    }

    @Test
    public void syncOffersTheNewVersionAndOnlyTheRemoveAdsRowsTheServerAllows() throws Exception {
        // Fields in order: latest version "2", released today, ads position "1:-1", ads mode "2",
        // row flags true;false;true;false for the rate, invite, buy and code rows, and visual
        // promo off ("false:0").
        server.reply(PHP, reply("2", date(0), "1:-1", "2", "true;false;true;false", "false:0"));
        InterfazJuego a = start().get();
        // Starting the activity must cause exactly one sync request, not one per lifecycle step.
        assertEquals(1, server.seen(PHP).size());
        assertTrue(GameHost.waitFor(() -> a.dialogLastAct != null, 5000));   // released this month: shown at start
        // Update level 1 is the level for a version released within the current month, which is
        // offered at start.
        assertEquals(1, InterfazJuego.appState.updateMode);
        // byText searches the dialog's whole view tree for the button label, because the test has
        // no id for that button.
        byText(a.dialogLastAct.getWindow().getDecorView(), a.getString(R.string.GTvInfoUsuUltAct_BtActAhora)).performClick();
        assertEquals("market://details?id=theteacher.learn_add", shadowOf(a).getNextStartedActivity().getDataString());
        // Pressing the update button opens the store page and also closes and clears the dialog
        // field.
        assertNull(a.dialogLastAct);

        InterfazJuego.showRemovePubliDialog(a);
        int[] rows = {R.id.LLValorar, R.id.LLInvita, R.id.LLPago, R.id.LLCodigo};
        int[] seen = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        // Each flag in "true;false;true;false" maps in order to one row: the rate row (LLValorar)
        // and the buy row (LLPago) are shown, and the invite and code rows are GONE.
        for (int i = 0; i < rows.length; i++) assertEquals(seen[i], a.dialogMain.findViewById(rows[i]).getVisibility());
    }

    @Test
    public void updateReleasedMonthsAgoIsForcedOnResumeAndComesBackWhenClosed() throws Exception {
        // date(-3) gives a release three months back, which is past two months, so the level rises
        // to 3 (forced).
        server.reply(PHP, reply("2", date(-3), "1:-1", "2", "true;true;true;true", "false:0"));
        ActivityController<InterfazJuego> c = start();
        InterfazJuego a = c.get();
        // The level is set by a background sync, so the test polls for it instead of checking
        // once.
        assertTrue(GameHost.waitFor(() -> InterfazJuego.appState.updateMode == 3, 5000));   // over two months old
        // The forced dialog is raised again in onResume, so a pause and resume cycle must show it.
        c.pause().resume();
        Dialog first = a.dialogLastAct;
        assertTrue(first.isShowing());
        first.dismiss();
        // Dismissing the dialog only posts its replacement, so the main looper has to run before
        // the new dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        // assertNotSame proves that closing the forced dialog builds a new one rather than
        // reshowing the old instance.
        assertNotSame(first, a.dialogLastAct);
        assertTrue(a.dialogLastAct.isShowing());
        assertNotNull(a.dialogMain.findViewById(R.id.DialogSalir_BtAcept));   // with the exit dialog
    }

    @Test
    public void visualAutoPromoOpensTheRemoveAdsDialogOnceADay() throws Exception {
        // Visual auto-promo is on ("true:0"); the row flags enable every row, so the remove-ads
        // dialog can show the buy row.
        server.reply(PHP, reply("1", "1/1/2024", "1:-1", "2", "true;true;true;true", "true:0"));
        InterfazJuego a = start().get();
        // fVisualPromo holds the day of the year on which the promo was last scheduled; it is the
        // once-a-day guard.
        File day = new File(InterfazJuego.appState.dataDir, "fVisualPromo");
        assertTrue(GameHost.waitFor(day::exists, 5000));
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // The file holds the day of the year as plain digits, for example "45" for the 45th day.
        assertEquals(today, FileUtils.readFileFragment(day, 0, (int) day.length(), 0));
        // The promo dialog is shown after a delay, so ten seconds of fake time are run before
        // checking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(a.dialogMain.isShowing());
        assertNotNull(a.dialogMain.findViewById(R.id.LLPago));

        a.dialogMain.dismiss();
        // The field is cleared so the final assertNull can only pass if no new dialog was
        // assigned.
        a.dialogMain = null;
        // Running the sync callback again on the same day finds today's number in fVisualPromo and
        // schedules no dialog, even after 11 fake seconds.
        InterfazJuego.appState.onServerSynced();   // a second sync the same day
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(a.dialogMain);
    }

    @Test
    public void rateAndInviteEarnTheRewardThatTurnsAdsOffOnALaterDay() throws Exception {
        // No reply is set here, so the sync is answered from the server's files.
        ActivityController<InterfazJuego> c = start();
        InterfazJuego a = c.get();
        InterfazJuego.showRemovePubliDialog(a);
        a.dialogMain.findViewById(R.id.BtLLValorar).performClick();
        assertEquals("market://details?id=theteacher.learn_add", shadowOf(a).getNextStartedActivity().getDataString());
        // promoType 1 marks a pending rate reward, which is judged when the user comes back.
        assertEquals(1, InterfazJuego.promoType);
        // lastPromoTime is moved 31 s into the past so the return counts as longer than the 30 s
        // threshold, without the test actually waiting.
        InterfazJuego.lastPromoTime = System.currentTimeMillis() - 31000;   // back after more than 30 s
        // The full stop and restart cycle runs the return path that checks the elapsed time and
        // grants the reward.
        c.pause().stop().restart().start().resume();
        assertEquals(a.getString(R.string.GTvPromo_UsuValorarApp_QuitarPubli),
                ((TextView) a.dialogMain.findViewById(R.id.TvDialogPromo)).getText().toString());
        File promo = new File(InterfazJuego.appState.dataDir, ".AdPromo");
        // .AdPromo starts with the promo type followed by ':', so "1:" records the rate reward.
        assertTrue(FileUtils.readFileFragment(promo, 0, (int) promo.length(), 0).startsWith("1:"));
        assertTrue(eventNames().contains("TiempoUsoApp"));   // leaving for the store stopped the app

        InterfazJuego.showRemovePubliDialog(a);
        a.dialogMain.findViewById(R.id.BtLLInvitarAmigo).performClick();
        // Inviting starts a chooser whose EXTRA_INTENT is the actual ACTION_SEND share of an
        // image.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        File shared = new File(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        // The shared image must be non-empty and written under getExternalFilesDir, not anywhere
        // else on storage.
        assertTrue(shared.length() > 0 && shared.getPath().startsWith(a.getExternalFilesDir(null).getPath()));   // in the app's own dir
        // promoType 2 marks the invite reward as pending.
        assertEquals(2, InterfazJuego.promoType);

        c.pause().stop().destroy();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Writes "2:0:<yesterday's day of year>:0" to .AdPromo; for example, on day 100 this is
        // "2:0:99:0". The next start then sees a reward earned on an earlier day.
        FileUtils.writeTextFile("2:0:" + yesterday.get(Calendar.DAY_OF_YEAR) + ":0", promo, 0, false);
        InterfazJuego b = firstCheck(start().get());
        // A reward earned on an earlier day both sets promoActive and switches the ad manager off,
        // so the ad strip is GONE.
        assertTrue(b.promoActive && b.adManager.adsDisabled);
        assertEquals(View.GONE, b.adContainer.getVisibility());
    }

    @Test
    public void buyingEndsUnpaidWithAnErrorAndOnlyAnOwnedProductHidesAds() throws Exception {
        ActivityController<InterfazJuego> c = start();
        InterfazJuego a = firstCheck(c.get());
        InterfazJuego.showRemovePubliDialog(a);
        // IabHelper here ends every purchase flow with response 3, so the purchase error toast is
        // shown.
        a.dialogMain.findViewById(R.id.BtLLPago).performClick();
        assertEquals(a.getString(R.string.Toast_CompraPremiumErrorAdquirir), ShadowToast.getTextOfLatestToast());
        assertFalse(a.premiumUser);
        // A failed purchase leaves premiumUser false and the ads visible.
        assertEquals(View.VISIBLE, a.adContainer.getVisibility());

        c.pause().stop().destroy();
        // The owned set survives destroy because it is static, so the inventory query of the next
        // start lists the first subscription SKU.
        IabHelper.testMarkOwned(new BillingConfig().subscriptionSkus[0]);
        InterfazJuego b = firstCheck(start().get());
        assertTrue(b.premiumUser && b.configLoaded);
        assertEquals(View.GONE, b.adContainer.getVisibility());
        InterfazJuego.showRemovePubliDialog(b);
        // For a premium user the remove-ads dialog hides its buy row.
        assertEquals(View.GONE, b.dialogMain.findViewById(R.id.LLPago).getVisibility());
    }

    @Test
    public void adCheckWhileBillingSetupIsPendingLeavesTheMainThreadFree() throws Exception {
        InterfazJuego a = GameHost.start(false).get();
        // Overriding start() leaves setupInProgress true with no setup result ever delivered,
        // which mirrors a billing service that has not answered yet.
        a.billing = new InAppManager(a, new BillingConfig()) {
            @Override
            public void start() {
                setupInProgress = true;   // as on a device, the billing service answers later
            }
        };
        long t = System.currentTimeMillis();
        // While setup is pending, checkPurchaseStatus returns -1 instead of a paid or unpaid
        // answer.
        assertEquals(-1, a.checkPurchaseStatus());
        // The check must return within 2 s, so it does not wait for billing setup on the main
        // thread.
        assertTrue(System.currentTimeMillis() - t < 2000);
    }

    @Test
    public void offlineStartShowsTheNoNetDialogWithTheBuyRowTheSyncAllowed() throws Exception {
        ActivityController<InterfazJuego> c = start();
        InterfazJuego a = c.get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing every network makes the app's connectivity check see offline; pause and resume
        // then rerun that check.
        shadowOf(cm).clearAllNetworks();
        c.pause().resume();
        assertTrue(a.noNetShown && a.dialogNoNet.isShowing());
        // The buy row of the no-network dialog follows the buy flag received at sync.
        assertEquals(View.VISIBLE, a.dialogNoNet.findViewById(R.id.DialogInfoNoNet_ComprarPremiumApp).getVisibility());
        a.dialogNoNet.findViewById(R.id.BtIvPago).performClick();
        // Pressing buy closes the no-network dialog and clears its field before the failed
        // purchase shows its toast.
        assertNull(a.dialogNoNet);
        assertEquals(a.getString(R.string.Toast_CompraPremiumErrorAdquirir), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationCodesAndKeysAreRefusedAndTheLicenceServerRefuses() throws Exception {
        File lib = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fLibPubliApp");
        // Writes a licence file with a far-future expiry and the app name. The start must still
        // refuse it, because the decoder it is checked with returns "".
        FileUtils.writeTextFile("31122099;TheTeacherLearnAdd;x;y", lib, 0, false);
        InterfazJuego a = firstCheck(start().get());
        assertFalse(InterfazJuego.appState.libPubliValid || a.appLibPubliXCodigo);
        assertEquals(View.VISIBLE, a.adContainer.getVisibility());   // a licence file nobody can make

        String invalid = a.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido);
        // A short code and a long hyphenated code are both refused locally: each shows the
        // invalid-code toast and closes the dialog.
        for (String code : new String[]{"ABCD-EFGH", "ab-cd-ef-gh-ij-kl-mn-op"}) {
            InterfazJuego.showRemovePubliDialog(a);
            a.dialogMain.findViewById(R.id.BtLLCodigo).performClick();
            ((EditText) a.dialogMain.findViewById(R.id.DialogVerifActCodigo_EtVerifActCodigo)).setText(code);
            a.dialogMain.findViewById(R.id.DialogVerifActCodigo_BtVerifActCodigo).performClick();
            assertEquals(invalid, ShadowToast.getTextOfLatestToast());
            assertNull(a.dialogMain);
        }
        // No request under /LiberarAppsPubli was made, so the local refusal happens before any
        // network use.
        assertTrue(server.seen("/LiberarAppsPubli").isEmpty());

                // The info request does reach the server once, yet the user is still told it was
                // not sent.
                InterfazJuego.sendInfoServ(a);
        String notSent = a.getString(R.string.ToastQuitarPubli_TvInfoUsuSolicitudNoEnviada);
        assertTrue(GameHost.waitFor(() -> notSent.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(server.seen("/LiberarAppsPubli/InfoAppXaLiberarPubli.php?NombApp=TheTeacherLearnAdd").size() == 1);
        // The release thread sends the code to LiberarPubliApp.php. A refusal shows the
        // invalid-code toast, sets purchaseResult to 2 and leaves libPubliValid false.
        new ReleasePromoAppThread(a, "ab-cd-ef-gh-ij-kl-mn-op").start();
        assertTrue(GameHost.waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(2, a.purchaseResult);
        assertEquals(1, server.seen("/LiberarAppsPubli/LiberarPubliApp.php").size());
        assertFalse(InterfazJuego.appState.libPubliValid);
    }

    @Test
    public void removeAdsRequestsTellTheUserWhenNoServerAnswers() throws Exception {
        InterfazJuego a = start().get();
        // With the server stopped, every remove-ads request fails to connect.
        server.stop();
        String notSent = a.getString(R.string.ToastQuitarPubli_TvInfoUsuSolicitudNoEnviada);
        InterfazJuego.sendInfoServ(a);
        assertTrue(GameHost.waitFor(() -> notSent.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The latest toast already reads "not sent", so the test waits for the toast count to rise
        // to tell the second failure apart from the first.
        int shown = ShadowToast.shownToastCount();
        new ReleasePromoAppThread(a, "ab-cd-ef-gh-ij-kl-mn-op").start();
        assertTrue(GameHost.waitFor(() -> ShadowToast.shownToastCount() > shown, 20000));
        assertEquals(notSent, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void houseAdFillsTheBottomBannerAndOpensItsLinkWhileNoInterstitialLoads() throws Exception {
        InterfazJuego a = firstCheck(start().get());
        // Position "1" in the default sync puts ads in the bottom strip.
        assertEquals(a.findViewById(R.id.AdPubliAbajo), a.adContainer);
        assertEquals(View.VISIBLE, a.adContainer.getVisibility());
        File cache = new File(InterfazJuego.appState.dataDir + "/AutoPubli");
        // The house ad is downloaded into AutoPubli (the GestAP file and a non-empty img1.png)
        // before the banner can use it.
        assertTrue(GameHost.waitFor(() -> new File(cache, "GestAP").exists() && new File(cache, "img1.png").length() > 0, 10000));
        // The ad check repeats on a timer, so 16 fake seconds let it run again and pick up the
        // cached image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));   // the next check asks for the banner again
        // The house ad image becomes the banner view's background bitmap.
        assertNotNull(((BitmapDrawable) a.adManager.adView.getBackground()).getBitmap());
        a.adManager.adView.performClick();
        // Clicking the house banner opens its link in a browser intent.
        assertEquals("http://standin.one/promo1", shadowOf(a).getNextStartedActivity().getDataString());
        assertNotNull(a.adManager.interstitial);
        // An interstitial object exists, but it never opened, because every AdListener load
        // reports no fill.
        assertFalse(a.adManager.interstitialOpened);
    }

    @Test
    public void serverSwitchesAdsOffByKillSwitchOrByAdFreeDaysAfterInstall() throws Exception {
        // Position "0:-1" puts ads in the top strip, and mode "0" turns them off entirely.
        server.reply(PHP, reply("1", "1/1/2024", "0:-1", "0", "true;true;true;true", "false:0"));
        ActivityController<InterfazJuego> c = start();
        InterfazJuego a = firstCheck(c.get());
        assertEquals(a.findViewById(R.id.AdPubliArriba), a.adContainer);   // position 0: the top strip
        // mainShown checks that the game screen still appears while ads are off.
        assertTrue(a.adManager.adsDisabled && a.mainShown);
        assertEquals(View.GONE, a.adContainer.getVisibility());

        c.pause().stop().destroy();
        // "1:31" keeps the bottom position and adds 31 ad-free days after install, which this
        // fresh install is within.
        server.reply(PHP, reply("1", "1/1/2024", "1:31", "2", "true;true;true;true", "false:0"));
        InterfazJuego b = firstCheck(start().get());
        // sinPubliIni is the ad-free-after-install flag; it disables ads even with mode 2.
        assertTrue(b.sinPubliIni && b.adManager.adsDisabled);
        assertEquals(View.GONE, b.adContainer.getVisibility());
    }

    @Test
    public void logReportAnalyticsAndPurchaseReportReachTheirStandIns() throws Exception {
        InterfazJuego a = start().get();
        // The usage report is sent in the background after start, so the test polls for the
        // request.
        assertTrue(GameHost.waitFor(() -> !server.seen("/Segui/EnvInfo.php").isEmpty(), 10000));
        String report = server.seen("/Segui/EnvInfo.php").get(0);
        // The report must carry both the app name (as App and InfoExtra) and cadSegui=InfoApp; the
        // report text is the assertion message.
        assertTrue(report, report.contains("App=TheTeacherLearnAdd&InfoExtra=TheTeacherLearnAdd") && report.contains("cadSegui=InfoApp"));

        // Each of these calls logs one of the event names checked below.
        InterfazJuego.showHelpDialog(a);
        a.RedirVideoTutoriaWeb(null);
        a.Visit_LearnAdd(null);
        a.BtCalenTamPantMas(null);
        a.BtCalenTamPantMenos(null);
        // Result 3 is taken as a bought subscription. It shows the success toast and registers the
        // purchase with TipoCompra=Suscripcion.
        InterfazJuego.onPurchaseResult(a, 3);
        assertEquals(a.getString(R.string.Toast_CompraPremiumAdquirir), ShadowToast.getTextOfLatestToast());
        assertTrue(GameHost.waitFor(() -> !server.seen("/ComprasInApp/RegInApp.php").isEmpty(), 10000));
        assertTrue(server.seen("/ComprasInApp/RegInApp.php?App=TheTeacherLearnAdd&TipoCompra=Suscripcion").size() == 1);
        InterfazJuego.showExitDialog(a);
        // Accepting the exit dialog finishes the activity and logs SeguiImprePubli, whose bundle
        // carries ClickInters.
        a.dialogMain.findViewById(R.id.DialogSalir_BtAcept).performClick();

        List<String> names = eventNames();
        for (String e : new String[]{"DialogAyuda", "RedirVideoTutoriaWeb", "RedirGooglePlay", "CN_BtCalenTamPant_Mas",
                "CN_BtCalenTamPant_Menos", "SeguiImprePubli"}) {
            assertTrue(e, names.contains(e));
        }
        // Exactly one store redirect was counted in the RedirGooglePlay event.
        assertEquals(1, event("RedirGooglePlay").getInt("PulsoRedirGooglePlay"));
        assertTrue(event("SeguiImprePubli").containsKey("ClickInters"));
        assertTrue(a.isFinishing());

        // The restart after a purchase is delayed, so 5 fake seconds run before the new
        // InterfazJuego intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the purchase restarts the app
        assertEquals(InterfazJuego.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Starts the app pointed at the stand-in server up to the game screen and waits for the sync. */
    static ActivityController<InterfazJuego> start() throws Exception {
        // The initializer sets appState to a VisualAutoPromoHandler built with StandInAppConfig
        // before the sync starts.
        ActivityController<InterfazJuego> c = GameHost.start(true,
                a -> InterfazJuego.appState = new VisualAutoPromoHandler(a, a, new StandInAppConfig()));
        // Waits up to 15 s of real time, because the sync runs on a background thread that the
        // fake clock does not drive.
        assertTrue(GameHost.waitFor(() -> InterfazJuego.appState.serverDataLoaded, 15000));
        Thread.sleep(200);   // UpdateChecker sets the level and posts onServerSynced right after
        // Runs the onServerSynced call that was posted, so dialogs and levels are in place when
        // start() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Moves the fake clock until the first checkPublicity (2.5 s after start-up) has built the ads. */
    static InterfazJuego firstCheck(InterfazJuego a) throws Exception {
        // Up to 100 rounds, each of 500 ms fake time plus 50 ms real sleep for background threads,
        // which is 50 fake seconds. The loop stops as soon as adManager exists and configLoaded is
        // true.
        for (int i = 0; i < 100 && (a.adManager == null || !a.configLoaded); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertNotNull(a.adManager);
        return a;
    }

    /**
     * Builds the sync XML. Every field is a parameter except ConfigInfoError, which is false, and
     * the fixed ConfigPubli tail ";30;300;50:50" after the mode.
     */
    static String reply(String version, String date, String posIni, String mode, String promo, String visual) {
        return "<IAPXML><UltVersApp>" + version + "</UltVersApp><FechaUltVersApp>" + date + "</FechaUltVersApp>"
                + "<ConfigInfoError>false</ConfigInfoError><ConfigPubliPosIni>" + posIni + "</ConfigPubliPosIni>"
                + "<ConfigPubli>" + mode + ";30;300;50:50</ConfigPubli><ConfigPromo>" + promo + "</ConfigPromo>"
                + "<ConfigVisualPromo>" + visual + "</ConfigVisualPromo></IAPXML>";
    }

    /** Today moved by the given number of months, as d/m/yyyy. */
    static String date(int months) {
        // Calendar.add clamps the day to the end of a shorter month, so a day 31 moved into a
        // 30-day month becomes day 30.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        // Calendar.MONTH counts from 0, so 1 is added; no part is zero-padded, so month index 2 is
        // written as "3".
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    static View byText(View v, String text) {
        // contentEquals compares the label as a CharSequence, so a styled label still matches its
        // plain text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // Depth-first search through the children, returning the first match; it returns null when
        // nothing in the tree has that text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static List<String> eventNames() {
        List<String> out = new ArrayList<>();
        // Background threads log events too, so the list is read under its own lock; each entry is
        // {name, Bundle}.
        synchronized (FirebaseAnalytics.events) {
            for (Object[] e : FirebaseAnalytics.events) out.add((String) e[0]);
        }
        return out;
    }

    static Bundle event(String name) {
        synchronized (FirebaseAnalytics.events) {
            // Returns the bundle of the first event with that name, or null if none was logged.
            for (Object[] e : FirebaseAnalytics.events) if (name.equals(e[0])) return (Bundle) e[1];
        }
        return null;
    }
}
