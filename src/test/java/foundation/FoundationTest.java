/*
 * Checks the shared utility layer under Robolectric, each test standing alone with its own temp
 * folder. Network tests start a StandInServer on a free or fixed port, drive HttpSyncClient or
 * FileDownloader against it, and always stop it in finally. fetch() turns the client's
 * asynchronous state callbacks into a blocking call by polling for state 5 or a negative failure,
 * at most 200 sleeps of 50 ms. The HTTPS test swaps the default SSLContext for one built from a
 * test key store and restores it afterwards.
 */
package foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import app.calendar.CalendarEventStore;
import app.collections.StringList;
import app.collections.StringMap;
import app.download.FileDownloader;
import app.download.HttpSyncClient;
import app.download.UrlParser;
import app.sdk.StringIds;
import app.util.BitmapHelper;
import app.util.FileUtils;
import app.colors.ColorRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import logging.ErrorLogger;
import standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared rules that the jobs rest on: settings, lists, files, HTTP, history lookup, ids. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void numericCheckAcceptsNegativesAndRefusesNullAndText() {
        // 1 for digits with an optional leading minus, -1 for null, empty or mixed text.
        assertEquals(1, ErrorLogger.checkNumeric("-1"));
        assertEquals(1, ErrorLogger.checkNumeric("75"));
        assertEquals(-1, ErrorLogger.checkNumeric(null));
        assertEquals(-1, ErrorLogger.checkNumeric("7a"));
        assertEquals(-1, ErrorLogger.checkNumeric(""));
    }

    @Test
    public void settingsSerialiseAndParseBackByPosition() {
        // Keys and defaults pair by array position.
        StringMap saved = new StringMap(new String[]{"VolSonido", "VolMusica", "ConfigTipoCal"},
                new String[]{"75", "10", "0"});
        saved.put("VolMusica", "-1");
        // Only values are written, each followed by ';', in key order.
        String line = saved.serialize();
        assertEquals("75;-1;0;", line);
        StringMap loaded = new StringMap(new String[]{"VolSonido", "VolMusica", "ConfigTipoCal"},
                new String[]{"0", "0", "0"});
        // Fields map back by position onto the loading map's keys, so both maps must list keys in
        // the same order.
        assertTrue(loaded.parseConfig(line));
        assertEquals("-1", loaded.get("VolMusica"));
        assertEquals("0", loaded.get("ConfigTipoCal"));
    }

    @Test
    public void listGrowsPastItsCapacityAndKeepsOrder() {
        StringList list = new StringList();
        // With order 1 the list keeps itself sorted: added from 60 down to 1, it reads back "01"
        // to "60"; zero padding makes text order match numeric order.
        list.order = 1;
        for (int i = 60; i > 0; i--) list.add(String.format("%02d", i));
        assertEquals(60, list.size);
        assertEquals("01", list.get(0));
        assertEquals("60", list.get(59));
    }

    @Test
    public void fileWrittenIsReadBackAndAppended() throws Exception {
        File f = tmp.newFile("h.txt");
        assertTrue(FileUtils.writeTextFile("12:00;1:+:2:3;", f, 0, false));
        assertTrue(FileUtils.writeTextFile("\nmore", f, 0, true));
        // Offset 0 and the file's full length read the written text and the appended part as one
        // string.
        assertEquals("12:00;1:+:2:3;\nmore", FileUtils.readFileFragment(f, 0, (int) f.length(), 0));
    }

    @Test
    public void bitmapHelperLeavesADrawablesOwnBitmapUsable() {
        BitmapDrawable logo = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        BitmapHelper h = new BitmapHelper(null);
        h.setDrawable(logo);
        // Fitting a 40 x 20 bitmap into 20 x 20: the width limits, 20 / 40 = 0.5, returned as 50
        // percent.
        assertEquals(50, h.scaleToFit(20, 20));
        // Setting the same drawable again must leave both the drawable's bitmap and the helper's
        // own bitmap unrecycled.
        h.setDrawable(logo);
        assertFalse(logo.getBitmap().isRecycled());
        assertFalse(h.bitmap.isRecycled());
    }

    @Test
    public void httpClientFetchesABodyAndReportsAMissingFile() throws Exception {
        File root = www();
        StandInServer server = new StandInServer(0, root);
        server.start();
        try {
            assertEquals("hola", fetch("http://127.0.0.1:" + server.port(), "/v.txt").getResponseText());
            // A missing file gives "-" as the response text.
            assertEquals("-", fetch("http://127.0.0.1:" + server.port(), "/none.txt").getResponseText());
            // The logged request line shows requestUrl appended its name and value arrays as the
            // query "?a=1".
            assertEquals("GET /v.txt?a=1 HTTP/1.1", server.seen("/v.txt").get(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void httpClientEndsABodyAtItsLengthInAnyHeaderCaseAndRefusesOneCutShort() throws Exception {
        StandInServer server = new StandInServer(0, tmp.newFolder("www"));
        server.reply("/empty.txt", "");
        // The declared length of 8 covers "a", two CRLF pairs and "bcd", so a blank line inside
        // the body must not end it.
        server.replyRaw("/lower.txt", "HTTP/1.1 200 OK\r\ncontent-length: 8\r\n\r\na\r\n\r\nbcd");
        // Ten bytes are declared but only four are sent.
        server.replyRaw("/cut.txt", "HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\nhola");
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.port();
            HttpSyncClient empty = fetch(host, "/empty.txt");
            // 5 is the finished state, reached even for an empty body.
            assertEquals(5, empty.state);
            assertEquals("", empty.getResponseText());
            assertEquals("a\r\n\r\nbcd", fetch(host, "/lower.txt").getResponseText());
            // A body shorter than its declared length ends in a negative state.
            assertTrue(fetch(host, "/cut.txt").state < 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void sendRequestNamesOnlyTheHostAndAPlainAddressKeepsNoNullPrefix() throws Exception {
        File root = www();
        // Port 80, so an address without a port reaches this server.
        StandInServer server = new StandInServer(80, root);
        server.start();
        try {
            HttpSyncClient client = new HttpSyncClient();
            client.sendRequest("http://standin.one/v.txt", null, null);
            // Polls the state field directly, ending on 5 or any negative state, at most 10 s.
            for (int i = 0; i < 200 && client.state != 5 && client.state >= 0; i++) SystemClock.sleep(50);
            assertEquals("hola", client.getResponseText());
            // Field 1 of the first logged request holds only the host name, without scheme, port
            // or path.
            assertEquals("standin.one", server.requests.get(0)[1]);
        } finally {
            server.stop();
        }
        UrlParser parser = new UrlParser();
        // An address without a scheme parses, and origin is the input exactly, with nothing put in
        // front.
        assertTrue(parser.parseUrl("127.0.0.1:8080"));
        assertEquals("127.0.0.1:8080", parser.origin);
        assertEquals(8080, parser.port);
    }

    @Test
    public void downloadThatCannotBeWrittenIsAFailure() throws Exception {
        File root = www();
        StandInServer server = new StandInServer(0, root);
        server.start();
        final int[] result = {0};
        try {
            new FileDownloader() {
                @Override
                public void onResult(int r) {
                    result[0] = r;
                }
            }.download("http://127.0.0.1:" + server.port(), "/v.txt", tmp.newFile("a-file").getPath() + "/dir", "v.txt");
            // The result starts at 0, so any callback value ends the wait.
            for (int i = 0; i < 200 && result[0] == 0; i++) SystemClock.sleep(50);
            assertTrue(result[0] < 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void httpsTakesOnlyACertificateForTheHostName() throws Exception {
        char[] pass = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("src/test/resources/standin-tls.p12")) {
            // One PKCS12 store gives both the server's key and the only trusted certificate.
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext before = SSLContext.getDefault();
        // Set as the process default so the client picks it up without being passed it; restored
        // in finally so later tests keep the platform default.
        SSLContext.setDefault(tls);
        File root = www();
        StandInServer server = new StandInServer(0, root, tls.getServerSocketFactory());
        server.start();
        try {
            assertEquals("hola", fetch("https://standin.one:" + server.port(), "/v.txt").getResponseText());
            // Same server under another name: the certificate does not cover it, so the handshake
            // fails with a negative state.
            assertTrue(fetch("https://localhost:" + server.port(), "/v.txt").state < 0);
        } finally {
            server.stop();
            SSLContext.setDefault(before);
        }
    }

    /** A folder for the stand-in server that holds v.txt, "hola". */
    private File www() throws Exception {
        File root = tmp.newFolder("www");
        java.nio.file.Files.write(new File(root, "v.txt").toPath(), "hola".getBytes());
        return root;
    }

    /** One GET through the client; returns it at its final state, 5 or a failure below 0. */
    private static HttpSyncClient fetch(String host, String path) {
        // 0 means no final state yet; the anonymous client writes through this array.
        final int[] end = {0};
        HttpSyncClient client = new HttpSyncClient() {
            @Override
            public void onStateChanged(int st) {
                // Only final states are kept: 5 for success or any negative value.
                if (st == 5 || st < 0) end[0] = st;
            }
        };
        client.requestUrl(host, path, new String[]{"a"}, new String[]{"1"});
        for (int i = 0; i < 200 && end[0] == 0; i++) SystemClock.sleep(50);
        // Ten seconds without a final state fail here, before any body is read.
        assertTrue(end[0] != 0);
        return client;
    }

    @Test
    public void historyStoreFindsTheDayFileNamedYearMonthDay() throws Exception {
        File dir = tmp.newFolder("Historial");
        // The file name is the prefix plus year, month and day, unpadded.
        new File(dir, "HistoGameAdd_2026-3-5").createNewFile();
        CalendarEventStore store = new CalendarEventStore(dir.getPath(), "HistoGameAdd_");
        // Arguments go day, month, year: day 5 of month 3 finds the file, swapping day and month
        // does not.
        assertTrue(store.hasEventFile(5, 3, 2026));
        assertFalse(store.hasEventFile(3, 5, 2026));
    }

    @Test
    public void pinnedIdsResolveToTheirResources() {
        Context c = RuntimeEnvironment.getApplication();
        // Each pinned id in StringIds and ColorRes must resolve to the expected app resource.
        assertEquals("Spanish", c.getString(StringIds.IdioInter_es));
        assertEquals("Spanish", c.getString(StringIds.IdioNacio_es));
        assertEquals("April", c.getString(StringIds.Abril));
        assertEquals("Camera permission denied", c.getString(StringIds.GPermCocedido_No_CapImagen));
        assertEquals(0xFF000000, c.getColor(ColorRes.Negro));
    }
}
