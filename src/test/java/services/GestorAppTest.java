/*
 * Tests GestorApp on a bare Activity without the game screen. A new instance must read back what
 * an earlier saveGuardData stored. The server sync must apply the XML it receives, also when it is
 * fetched from the backup address. SyncedApp overrides onServerSynced to record updateMode, and
 * sync() pumps real time and the main looper until that override has run.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import app.config.GestorApp;
import app.game.AppConfig;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.StandInAppConfig;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** App state: saved settings survive a restart; the server sync applies its reply, also through the backup. */
@RunWith(RobolectricTestRunner.class)
public class GestorAppTest {

    @Test
    public void settingsSavedComeBackAfterARestart() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GestorApp app = new GestorApp(act, new AppConfig());
        // On the first start checkGuardStatus returns 1, and VolSonido has its default "75".
        assertEquals(1, app.checkGuardStatus());
        assertEquals("75", app.userConfig.get("VolSonido"));
        app.userConfig.put("VolSonido", "40");
        app.saveGuardData();
        // Saving the settings also logs SeguiImprePubli as the most recent event.
        assertEquals("SeguiImprePubli", FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1)[0]);

        // A second GestorApp on the same activity reads the values that were just saved.
        GestorApp restarted = new GestorApp(act, new AppConfig());
        assertEquals(1, restarted.checkGuardStatus());
        assertEquals("40", restarted.userConfig.get("VolSonido"));
        assertEquals("3", restarted.userConfig.get("ValorarApp"));   // the rating counter counts each start
    }

    @Test
    public void syncAppliesTheServersNewerVersionAndSettings() throws Exception {
        Calendar c = Calendar.getInstance();
        // Today as d/m/yyyy, in the same format as the sync's FechaUltVersApp.
        String today = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        StandInServer server = new StandInServer(80, new File("stubs/server"));
        // The reply sets version "2" released today, position "2:-1", row flags
        // true;false;true;false and visual promo "true:1".
        server.reply("/TheTeacherLearnAdd.php", "<IAPXML><UltVersApp>2</UltVersApp><FechaUltVersApp>" + today
                + "</FechaUltVersApp><ConfigInfoError>false</ConfigInfoError><ConfigPubliPosIni>2:-1</ConfigPubliPosIni>"
                + "<ConfigPubli>2;30;300;50:50</ConfigPubli><ConfigPromo>true;false;true;false</ConfigPromo>"
                + "<ConfigVisualPromo>true:1</ConfigVisualPromo></IAPXML>");
        server.start();
        try {
            SyncedApp app = sync(new StandInAppConfig());
            assertEquals(1, app.modeSeen);   // released this month: the update is offered at start
            // ultVersion joins the version and its date with ';'.
            assertEquals("2;" + today, app.ultVersion);
            assertEquals(2, app.promoPosIni);
            assertTrue(app.ratePromoEnabled && app.buyPromoEnabled && app.promoVisible && app.userConfig.syncConnected);
            // The false flags in true;false;true;false disable the invite and code rows.
            assertFalse(app.invitePromoEnabled || app.codePromoEnabled);
            assertEquals(1, app.promoVisualMode);
        } finally {
            server.stop();
        }
    }

    @Test
    public void deadPrimaryServerFallsBackToTheBackupAndTheSyncEnds() throws Exception {
        StandInServer server = new StandInServer(80, new File("stubs/server"));
        server.start();
        try {
            StandInAppConfig cfg = new StandInAppConfig();
            // The primary address points at an unreachable host, so the sync must try the backup.
            cfg.primary = "http://down.one/";
            SyncedApp app = sync(cfg);
            assertEquals(0, app.modeSeen);   // the backup's version is the installed one: no update
            // Only the backup request reached the server, and the second field of the first
            // recorded request is "standin.one".
            assertEquals(1, server.seen("/TheTeacherLearnAdd.php").size());
            assertEquals("standin.one", server.requests.get(0)[1]);
        } finally {
            server.stop();
        }
    }

    /** A GestorApp that records the update level its onServerSynced sees. */
    static class SyncedApp extends GestorApp {
        /**
         * -1 means onServerSynced has not run yet; sync() polls until the value changes.
         */
        int modeSeen = -1;

        SyncedApp(Activity act, AppConfig cfg) {
            super(act, cfg);
        }

        @Override
        public void onServerSynced() {
            // super is not called, so none of GestorApp's own reaction to the sync runs here; only
            // the level is recorded.
            modeSeen = updateMode;
        }
    }

    private static SyncedApp sync(AppConfig cfg) {
        SyncedApp app = new SyncedApp(Robolectric.buildActivity(Activity.class).setup().get(), cfg);
        assertEquals(1, app.checkGuardStatus());
        // Up to 150 rounds of 100 ms real sleep, about 15 s, with the main looper drained each
        // time so posted callbacks run.
        for (int i = 0; i < 150 && app.modeSeen < 0; i++) {
            SystemClock.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop ran out without a sync, this fails.
        assertTrue(app.serverDataLoaded);
        return app;
    }
}
