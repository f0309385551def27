package engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import app.game.GameConfigLoader;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The number sets the server serves: the index, an element file per set, and their download. */
@RunWith(RobolectricTestRunner.class)
public class ElementLoaderTest {
    /**
     * The same tree is read directly by the first test and served over HTTP by the others.
     */
    static final File SERVER = new File("stubs/server");
    static final String PATH = "/MyApps/ExampleStudio/GameTeacher_SRM";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static GameConfigLoader loader(String language, File dir, String url) {
        GameConfigLoader l = new GameConfigLoader(language);
        l.serverUrl = url;
        l.serverPath = PATH;
        l.filePrefix = "ConfigSRM";
        l.localDir = dir.getPath();
        return l;
    }

    @Test
    public void indexAndElementFilesGiveTheSetsAndTheirImages() throws Exception {
        File dir = new File(SERVER, PATH);
        // An empty URL with a folder that already holds every file means nothing needs to be
        // fetched.
        GameConfigLoader l = loader("es", dir, "");
        assertTrue(l.loadLanguageConfig());
        // The loader is asked for es, but with this index it ends on en.
        assertEquals("en", l.languageCode);
        assertEquals(2, l.elementLists[l.languageIndex].size);
        assertEquals("Arabic-Indic numbers", l.elementLists[l.languageIndex].get(1));
        assertEquals(0, l.selectedIndex);
        assertTrue(l.loadCurrentElement());
        // Set images resolve to <dir>/<code>/Img/<name>_<code>.png, and shared signs to
        // <dir>/Generic/Img/<name>.png.
        assertEquals(dir.getPath() + "/en/Img/3_en.png", l.getReference("3"));
        assertEquals(dir.getPath() + "/en/Img/10_en.png", l.getReference("10"));
        assertEquals(dir.getPath() + "/Generic/Img/SigInterSelec.png", l.getReference("SigInterSelec"));
        // Choosing set 1 switches the nomenclature to ar, and its reload points the same names at
        // the ar images.
        assertTrue(l.setSelectedIndex(1));
        assertEquals("ar", l.getNomenclature());
        assertTrue(l.reloadElement(1));
        assertEquals(dir.getPath() + "/ar/Img/3_ar.png", l.getReference("3"));
        assertTrue(new File(l.getReference("Sig=")).isFile());
    }

    @Test
    public void missingFilesAreFetchedFromTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() then reports.
        StandInServer server = new StandInServer(0, SERVER);
        server.start();
        try {
            File dir = tmp.newFolder("GameTeacher_SRM");
            GameConfigLoader l = loader("en", dir, "http://127.0.0.1:" + server.port());
            assertTrue(l.loadLanguageConfig());
            assertTrue(l.loadCurrentElement());
            File digit = new File(dir, "en/Img/7_en.png"), sign = new File(dir, "Generic/Img/Sig+.png");
            // Downloads run in the background, so this polls for up to 5 s (100 × 50 ms) until
            // both files exist and no image download is still running.
            for (int i = 0; i < 100 && !(digit.isFile() && sign.isFile() && l.imageDownloads == 0); i++) {
                SystemClock.sleep(50);
            }
            assertArrayEquals(Files.readAllBytes(new File(SERVER, PATH + "/en/Img/7_en.png").toPath()),
                    Files.readAllBytes(digit.toPath()));
            assertArrayEquals(Files.readAllBytes(new File(SERVER, PATH + "/Generic/Img/Sig+.png").toPath()),
                    Files.readAllBytes(sign.toPath()));
            // The element file was requested exactly once.
            assertEquals(1, server.seen(PATH + "/en/ConfigSRM_en").size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReloadWaitsForItsOwnFileWhileAnImageDownloadEnds() throws Exception {
        StandInServer server = new StandInServer(0, SERVER), images = new StandInServer(0, SERVER);
        server.start();
        images.start();
        try (Socket busy = new Socket("127.0.0.1", server.port())) {
            // The element server is held by another client, so the reload's file comes late.
            File dir = tmp.newFolder("GameTeacher_SRM");
            // The index is copied in, so the reload only needs its element file from the blocked
            // server.
            Files.copy(new File(SERVER, PATH + "/ConfigSRM").toPath(), new File(dir, "ConfigSRM").toPath());
            GameConfigLoader l = loader("en", dir, "http://127.0.0.1:" + server.port());
            assertTrue(l.loadLanguageConfig());
            boolean[] ok = new boolean[1];
            // The reload blocks, so it runs on its own thread; the array carries its result out of
            // the lambda.
            Thread reload = new Thread(() -> ok[0] = l.reloadElement(1));
            reload.start();
            // Waits up to 2 s for the reload to start its download, plus 300 ms more.
            for (int i = 0; i < 100 && !l.downloadPending; i++) SystemClock.sleep(20);
            SystemClock.sleep(300);
            // Image downloads go to a second server, which the held connection does not block.
            l.serverUrl = "http://127.0.0.1:" + images.port();
            l.downloadFile("en/Img/7_en.png");
            File digit = new File(dir, "en/Img/7_en.png");
            for (int i = 0; i < 100 && !digit.isFile(); i++) SystemClock.sleep(50);
            SystemClock.sleep(1000);
            // Closing the held connection frees the first server, so the reload's file can arrive;
            // its thread gets up to 30 s to finish.
            busy.close();
            reload.join(30000);
            assertTrue(ok[0]);
            assertEquals(dir.getPath() + "/ar/Img/3_ar.png", l.getReference("3"));
            // Lets any remaining image downloads end before the servers stop.
            for (int i = 0; i < 100 && l.imageDownloads != 0; i++) SystemClock.sleep(50);
        } finally {
            server.stop();
            images.stop();
        }
    }

    @Test
    public void verifyingChecksTheElementFoldersTheIndexNames() throws Exception {
        StandInServer server = new StandInServer(0, SERVER);
        // The index names one language, es, with element folder num, and that element file lists a
        // single gn-prefixed image.
        server.reply(PATH + "/ConfigSRM", "v1; es[Numeros]{num}");
        server.reply(PATH + "/num/ConfigSRM_num", "[0:gnSigRaya.png:nd]");
        server.start();
        try {
            File dir = tmp.newFolder("GameTeacher_SRM");
            GameConfigLoader l = loader("es", dir, "http://127.0.0.1:" + server.port());
            assertTrue(l.loadLanguageConfig());
            // Verifying returns 1 here and fetches the gn-prefixed name as
            // Generic/Img/SigRaya.png.
            assertEquals(1, l.verifyAllElements());
            assertTrue(new File(dir, "Generic/Img/SigRaya.png").isFile());
        } finally {
            server.stop();
        }
    }
}
