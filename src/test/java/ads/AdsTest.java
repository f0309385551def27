/*
 * Robolectric tests for two ad features. AdManager fetches its house-ad index and images from a
 * local StandInServer into a temporary cache and falls back to them in an unfilled banner. AdPromo
 * keeps its reward state in a file kept in two folders and reloads it on construction.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import app.ads.AdManager;
import app.ads.AdPromo;
import app.util.FileUtils;

import java.io.File;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The house-ad fallback behind the ads stand-in, and the rate/invite reward rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unfilledBannerShowsTheCachedHouseAdAndItsClickOpensTheLink() throws Exception {
        // The server listens on port 80 and serves files from stubs/server; the finally block
        // stops it even when an assertion fails.
        StandInServer server = new StandInServer(80, new File("stubs/server"));
        server.start();
        try {
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();
            String cache = tmp.getRoot() + "/AutoPubli";
            AdManager adm = new AdManager(act, "http://standin.one", "/AutoPubli/AutoPubli.php", cache);
            File img1 = new File(cache, "img1.png");
            // Polls up to 100 times at 100 ms, about 10 s, until the GestAP index exists and the
            // second image has content, because AdManager fetches them off the test thread.
            for (int i = 0; i < 100 && !(new File(cache, "GestAP").exists() && img1.length() > 0); i++) SystemClock.sleep(100);
            // GestAP lists the image URLs in order, joined by ";", one per house ad.
            assertEquals("http://standin.one/AutoPubli/img0.png;http://standin.one/AutoPubli/img1.png",
                    FileUtils.readFileFragment(new File(cache, "GestAP"), 0, 200, 0).trim());

            adm.loadAdView(new FrameLayout(act), "unit");
            adm.refreshAdView();
            // Idling the main looper runs the refresh posted to it before the background is read.
            shadowOf(Looper.getMainLooper()).idle();
            // imageIndex starts at 1: the second house ad (64 x 10) is the banner's background
            assertEquals(64, ((BitmapDrawable) adm.adView.getBackground()).getBitmap().getWidth());
            adm.adView.performClick();
            // The click opens the link paired with the image shown, the one at index 1.
            assertEquals("http://standin.one/promo1", shadowOf(act).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void rewardTurnsAdsOffFromTheNextDayForFifteenDaysThenEndsForGood() throws Exception {
        String main = tmp.newFolder("a").getPath(), alt = tmp.newFolder("b").getPath();
        AdPromo promo = new AdPromo(main, alt);
        // A new promo over empty folders is inactive.
        assertFalse(promo.isPromoActiva());
        promo.ActivarPromo(1);                 // rated
        assertFalse(promo.isPromoActiva());    // stamped today: not yet
        // estPromo1 becomes 2 once the rating reward is stamped.
        assertEquals(2, promo.estPromo1);
        assertTrue(new File(main, ".AdPromo").delete());   // the copy in the other folder restores it
        // stamped rewrites the file with a day five days back, inside the fifteen-day window.
        assertTrue(stamped(main, alt, 5).isPromoActiva());
        // Sixteen days back is past the window, so section 1 turns to -1 for good.
        AdPromo expired = stamped(main, alt, 16);
        assertFalse(expired.isPromoActiva());
        assertEquals(-1, expired.estPromo1);
        assertTrue(expired.isPromoEstado());   // the invite section is still offered
        // With section 2 also set to -1, one call to isPromoActiva updates the state so that
        // isPromoEstado turns false.
        expired.estPromo2 = -1;
        expired.isPromoActiva();
        assertFalse(expired.isPromoEstado());
    }

    /** A promo reloaded from its folders, section 1 stamped the given days ago. */
    private static AdPromo stamped(String main, String alt, int daysAgo) {
        AdPromo p = new AdPromo(main, alt);
        // Day of year minus daysAgo, wrapped by adding 365 when it falls to 0 or below, e.g. day 3
        // minus 5 gives -2 + 365 = 363; the file text is then "2:0:363:0".
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - daysAgo;
        FileUtils.writeTextFile("2:0:" + (day < 1 ? day + 365 : day) + ":0", new File(main, ".AdPromo"), 0, false);
        return new AdPromo(main, alt);
    }
}
