/*
 * Drives the app's informational and promotional dialogs through the real activity and checks what
 * each button does. Most checks look at the intent started next, the analytics events recorded,
 * the user config values, and whether the shared dialog fields are set or null. Several tests
 * change static app state, such as promo flags, the update mode or the promo timer, and then pause
 * and resume or restart the activity so the dialogs are rebuilt from that state. Multi-tap
 * gestures depend on ClickHandler's static counters, so they are reset before each burst of taps.
 */
package dialogs;

import static dialogs.GameDialogsTest.declared;
import static dialogs.GameDialogsTest.resetClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.GameHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/** Info, help, rating, remove ads, diagnostics, no-net, last update, promo and wait dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest extends DialogTest {
    /**
     * Package prefix of the store links; each app's suffix is appended to it in the checks.
     */
    static final String STORE = "market://details?id=theteacher.";
    /** Three quick taps (each within ClickTimerThread's 350 ms of the last). */
    void tap3(View view) throws Exception {
        // Clears the click history first, so earlier taps are not counted with these three.
        resetClicks();
        for (int i = 0; i < 3; i++) {
            view.performClick();
            // A 100 ms gap keeps the taps at about 0, 100 and 200 ms, each within the 350 ms
            // window.
            Thread.sleep(100);
        }
    }

    String next() {
        // Each call takes the next intent off the shadow's queue, so consecutive calls see
        // consecutive launches.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns the action and data joined by one space, or null when no activity was started,
        // so a test can assert that nothing was launched.
        return i == null ? null : i.getAction() + " " + i.getData();
    }

    static boolean logged(String event) {
        // Each recorded event stores its name as the first element, and that is the only field
        // compared.
        for (Object[] e : FirebaseAnalytics.events) if (event.equals(e[0])) return true;
        return false;
    }

    @Test
    public void infoDialogOpensStoreTermsMailAndRemoveAds() throws Exception {
        up(true);
        tool("ivImgBtInfoApp");
        // The five store links come first in layout order, followed by the terms link at index 5.
        List<View> links = declared(a.dialogMain.getWindow().getDecorView(), new ArrayList<>());
        String[] apps = {"learn_add", "learnsubstraction", "additionandsubstraction", "multiplication_tables", "memorygame"};
        for (int i = 0; i < 5; i++) {
            links.get(i).performClick();
            assertEquals(Intent.ACTION_VIEW + " " + STORE + apps[i], next());
        }
        // A store redirect from this dialog leaves the rating counter at "-1".
        assertEquals("-1", InterfazJuego.appState.userConfig.get("ValorarApp"));
        assertTrue(logged("RedirGooglePlay"));
        links.get(5).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/terms", next());

        tool("ivImgBtInfoApp");
        click(R.id.DialogInfoApp_LLContact);
        assertEquals(Intent.ACTION_SENDTO + " mailto:contact@example.com", next());
        // The contact link also closes the main dialog.
        assertNull(a.dialogMain);

        tool("ivImgBtInfoApp");
        click(R.id.DialogInfoApp_LLQuitarPubli);
        // The remove-ads row replaces the info dialog; it is recognised by a view that only that
        // dialog holds.
        assertNotNull(v(R.id.TvDialogQuitarPubli_InfoIdDisp));
    }

    @Test
    public void helpDialogAndItsVideoLink() throws Exception {
        up(true);
        // Clears events from start-up so the checks below only see what this dialog logs.
        FirebaseAnalytics.events.clear();
        tool("ivImgBtVolInfo");
        assertNotNull(v(R.id.DialogAyuda));
        declared(a.dialogMain.getWindow().getDecorView(), new ArrayList<>()).get(0).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/video", next());
        assertTrue(logged("DialogAyuda") && logged("RedirVideoTutoriaWeb"));
        click(R.id.BtIV_DialogCerrar);
        assertNull(a.dialogMain);
    }

    @Test
    public void ratingStarsLeadToTheStoreOrThanksAndThePromptComesByItself() throws Exception {
        up(true);
        tool("ivImgBtValorarApp");
        View rate = a.dialogRate.findViewById(R.id.Bt_ValorarApp);
        // The rate button stays hidden until a star is picked.
        assertEquals(View.INVISIBLE, rate.getVisibility());
        a.dialogRate.findViewById(R.id.Iv_ValorarEstrella5).performClick();
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        // Five stars send the user to the store page of this app.
        assertEquals(Intent.ACTION_VIEW + " " + STORE + "learn_add", next());

        tool("ivImgBtValorarApp");
        // Two stars turn stars one and two on and leave star three off, as the drawable checks
        // show.
        a.dialogRate.findViewById(R.id.Iv_ValorarEstrella2).performClick();
        assertEquals(R.drawable.img_estrella_on, shadowOf(a.star2.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.img_estrella_off, shadowOf(a.star3.getDrawable()).getCreatedFromResId());
        a.dialogRate.findViewById(R.id.Bt_ValorarApp).performClick();
        assertEquals(a.getString(R.string.GToast_GraciasValorarApp), ShadowToast.getTextOfLatestToast());
        assertNull(a.dialogRate);
        // A low rating shows the thanks toast and closes the dialog without opening the store.
        assertNull(next());

        // The counter is saved at 6, so the next start counts 7 and opens the rating dialog
        // without a tap.
        InterfazJuego.appState.userConfig.put("ValorarApp", "6");
        InterfazJuego.appState.saveGuardData();
        InterfazJuego b = GameHost.start(false).get();   // the seventh counted start asks by itself
        assertEquals("7", InterfazJuego.appState.userConfig.get("ValorarApp"));
        assertTrue(b.dialogRate != null && b.dialogRate.isShowing());
    }

    @Test
    public void removeAdsRowsFollowTheFlagsAndAnEmptyCodeIsRefused() throws Exception {
        up(true);
        int[] rows = {R.id.LLValorar, R.id.LLInvita, R.id.LLPago, R.id.LLCodigo};
        InterfazJuego.showRemovePubliDialog(a);
        for (int r : rows) assertEquals(View.GONE, v(r).getVisibility());   // no server sync: text and label only

        // Enabling all four promo flags makes every row of the remove-ads dialog visible.
        InterfazJuego.appState.ratePromoEnabled = InterfazJuego.appState.invitePromoEnabled = true;
        InterfazJuego.appState.buyPromoEnabled = InterfazJuego.appState.codePromoEnabled = true;
        tool("ivImgBtValorarApp");
        // The remove-ads row inside the rating dialog closes it and opens the remove-ads dialog in
        // dialogMain.
        a.dialogRate.findViewById(R.id.DialogAutoPublic_LLQuitarPubli).performClick();
        assertNull(a.dialogRate);
        for (int r : rows) assertEquals(View.VISIBLE, v(r).getVisibility());

        click(R.id.BtLLCodigo);
        EditText code = v(R.id.DialogVerifActCodigo_EtVerifActCodigo);
        // An empty code is refused with the invalid-code toast, and the code dialog closes.
        code.setText("");
        click(R.id.DialogVerifActCodigo_BtVerifActCodigo);
        assertEquals(a.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), ShadowToast.getTextOfLatestToast());
        assertNull(a.dialogMain);

        InterfazJuego.appState.promoVisible = true;   // the server's visual promo: the dialog opens by itself
        InterfazJuego.appState.promoShown = false;
        InterfazJuego.appState.onServerSynced();
        // Ten seconds of looper time lets the delayed opening run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(v(R.id.TvDialogQuitarPubli_InfoIdDisp));
    }

    @Test
    public void threeTapsOpenTheDiagnosticsAndShowTheDeviceId() throws Exception {
        // The secure id is written through the start hook before the activity is built, so the id
        // shown at the end is known.
        c = GameHost.start(true, x -> Settings.Secure.putString(x.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3"));
        a = c.get();
        assertTrue(GameHost.waitFor(() -> {   // the ads objects exist from the first check, 2.5 s after start-up
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return a.adManager != null && a.promoManager != null;
        }, 10000));
        tool("ivImgBtInfoApp");
        tap3(v(R.id.Dialog_TvInfoApp));
        // Three taps on the info text open the diagnostics view with its key field; it may appear
        // later, so this polls for up to 3 s.
        assertTrue(GameHost.waitFor(() -> a.dialogMain.findViewById(R.id.DiaInfoFJ_EtClave) != null, 3000));
        EditText key = v(R.id.DiaInfoFJ_EtClave);
        // With this text in the key field, three taps on the info view fill the dump, which starts
        // with "DatDisp:", and clear the key field.
        key.setText("Mitos");
        tap3(v(R.id.DiaInfoFJ_infoFJ));
        TextView dump = v(R.id.DiaInfoFJ_TvDat);
        assertTrue(dump.getText().toString(), GameHost.waitFor(() -> dump.getText().toString().startsWith("DatDisp:"), 3000));
        assertEquals("", key.getText().toString());

        InterfazJuego.showRemovePubliDialog(a);
        TextView id = v(R.id.TvDialogQuitarPubli_MostrarInfoIdDisp);
        // The device id stays hidden until its label gets three quick taps.
        assertEquals(View.GONE, id.getVisibility());
        tap3(v(R.id.TvDialogQuitarPubli_InfoIdDisp));
        assertTrue(GameHost.waitFor(() -> id.getVisibility() == View.VISIBLE, 3000));
        assertEquals("a1b2c3", id.getText().toString());
    }

    @Test
    public void noNetDialogRetriesOnCloseAndItsBuyButtonClosesIt() throws Exception {
        // Every network is removed before start, so the app starts offline.
        c = GameHost.start(false, x -> shadowOf((ConnectivityManager) x.getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks());
        a = c.get();
        idle();
        assertTrue(a.dialogNoNet.isShowing() && a.noNetShown);
        // While offline the game engine is never created.
        assertNull(a.gameEngine);
        // With the buy flag off the premium button is invisible. After the flag is set, the retry
        // rebuilds the dialog and the button is shown.
        assertEquals(View.INVISIBLE, a.dialogNoNet.findViewById(R.id.DialogInfoNoNet_ComprarPremiumApp).getVisibility());

        InterfazJuego.appState.buyPromoEnabled = true;
        a.dialogNoNet.findViewById(R.id.BtIV_DialogCerrar).performClick();   // retry: still offline
        idle();
        assertTrue(a.dialogNoNet.isShowing());
        assertEquals(View.VISIBLE, a.dialogNoNet.findViewById(R.id.DialogInfoNoNet_ComprarPremiumApp).getVisibility());
        // Keeps the dialog object, because the buy button clears the field that points to it.
        android.app.Dialog shown = a.dialogNoNet;
        shown.findViewById(R.id.BtIvPago).performClick();
        idle();
        assertFalse(shown.isShowing());
        assertNull(a.dialogNoNet);
        assertFalse(a.noNetShown);
    }

    @Test
    public void lastUpdateDialogClosesOrLeadsToTheStoreAndAForcedOneComesBack() throws Exception {
        up(true);
        // Mode 1 shows the dialog after the server sync, mode 2 on every resume, and mode 3 forces
        // it.
        InterfazJuego.appState.updateMode = 1;        // at start: after the server sync
        InterfazJuego.appState.onServerSynced();
        assertTrue(a.dialogLastAct.isShowing());
        a.dialogLastAct.findViewById(R.id.BtIV_DialogCerrar).performClick();
        assertNull(a.dialogLastAct);
        InterfazJuego.appState.updateMode = 2;        // on each resume
        c.pause().resume();
        idle();
        assertTrue(a.dialogLastAct.isShowing());
        a.dialogLastAct.findViewById(R.id.BtIV_DialogCerrar).performClick();
        assertNull(a.dialogLastAct);

        InterfazJuego.appState.updateMode = 3;
        c.pause().resume();
        idle();
        android.app.Dialog forced = a.dialogLastAct;
        // The forced dialog's first untagged clickable opens the store page.
        declared(forced.getWindow().getDecorView(), new ArrayList<>()).get(0).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + STORE + "learn_add", next());
        idle();
        assertFalse(forced.isShowing());
        assertTrue(a.dialogLastAct.isShowing());      // dismissing a forced update reopens it
        assertNotNull(v(R.id.DialogSalir_BtAcept));   // with the exit dialog
    }

    @Test
    public void promoThanksAfterThirtySecondsAwayAndNotBefore() throws Exception {
        up(true);
        // Promo state is kept in this file, in the app's data folder.
        File state = new File(InterfazJuego.appState.dataDir, ".AdPromo");
        InterfazJuego.promoType = 1;
        // 31000 ms ago is past the 30 s threshold, so the resume shows the thanks text, resets
        // promoType to 0 and writes a record starting with "1:".
        InterfazJuego.lastPromoTime = System.currentTimeMillis() - 31000;
        c.pause().resume();
        assertEquals(a.getString(R.string.GTvPromo_UsuValorarApp_QuitarPubli), ((TextView) v(R.id.TvDialogPromo)).getText().toString());
        assertEquals(0, InterfazJuego.promoType);
        assertTrue(Files.readString(state.toPath()).startsWith("1:"));

        String before = Files.readString(state.toPath());
        // Only 5000 ms away: the invite text is shown, but the state file is left unchanged.
        InterfazJuego.promoType = 2;
        InterfazJuego.lastPromoTime = System.currentTimeMillis() - 5000;
        c.pause().resume();
        assertEquals(a.getString(R.string.GTvPromo_UsuInviataApp_QuitarPubli), ((TextView) v(R.id.TvDialogPromo)).getText().toString());
        assertEquals(before, Files.readString(state.toPath()));
    }

    @Test
    public void waitDialogStaysUntilTheGameContentIsLoaded() throws Exception {
        // Started without game content, so the wait dialog opens and loading cannot finish.
        up(false);
        // The condition is never true, so this just lets about one second pass.
        GameHost.waitFor(() -> false, 1000);
        assertTrue(a.dialogMain.isShowing() && a.espDescShown);
        assertNotNull(v(R.id.DialogInfoEspDescElem));
        assertFalse(a.loadFinished);

        // Once content is in place, a resume lets loading finish within 20 s, which closes the
        // wait dialog and clears its flag.
        GameHost.placeContent();
        c.pause().resume();
        assertTrue(GameHost.waitFor(() -> a.loadFinished, 20000));
        assertNull(a.dialogMain);
        assertFalse(a.espDescShown);
    }
}
