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
import app.download.HttpSyncClient;
import app.sdk.StringIds;
import app.util.BitmapHelper;
import app.util.FileUtils;
import app.colors.ColorRes;

import java.io.File;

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
        assertEquals(1, ErrorLogger.checkNumeric("-1"));
        assertEquals(1, ErrorLogger.checkNumeric("75"));
        assertEquals(-1, ErrorLogger.checkNumeric(null));
        assertEquals(-1, ErrorLogger.checkNumeric("7a"));
        assertEquals(-1, ErrorLogger.checkNumeric(""));
    }

    @Test
    public void settingsSerialiseAndParseBackByPosition() {
        StringMap saved = new StringMap(new String[]{"VolSonido", "VolMusica", "ConfigTipoCal"},
                new String[]{"75", "10", "0"});
        saved.put("VolMusica", "-1");
        String line = saved.serialize();
        assertEquals("75;-1;0;", line);
        StringMap loaded = new StringMap(new String[]{"VolSonido", "VolMusica", "ConfigTipoCal"},
                new String[]{"0", "0", "0"});
        assertTrue(loaded.parseConfig(line));
        assertEquals("-1", loaded.get("VolMusica"));
        assertEquals("0", loaded.get("ConfigTipoCal"));
    }

    @Test
    public void listGrowsPastItsCapacityAndKeepsOrder() {
        StringList list = new StringList();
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
        assertEquals("12:00;1:+:2:3;\nmore", FileUtils.readFileFragment(f, 0, (int) f.length(), 0));
    }

    @Test
    public void bitmapHelperLeavesADrawablesOwnBitmapUsable() {
        BitmapDrawable logo = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        BitmapHelper h = new BitmapHelper(null);
        h.setDrawable(logo);
        assertEquals(50, h.scaleToFit(20, 20));
        h.setDrawable(logo);
        assertFalse(logo.getBitmap().isRecycled());
        assertFalse(h.bitmap.isRecycled());
    }

    @Test
    public void httpClientFetchesABodyAndReportsAMissingFile() throws Exception {
        File root = tmp.newFolder("www");
        java.nio.file.Files.write(new File(root, "v.txt").toPath(), "hola".getBytes());
        StandInServer server = new StandInServer(0, root);
        server.start();
        try {
            assertEquals("hola", fetch("http://127.0.0.1:" + server.port(), "/v.txt"));
            assertEquals("-", fetch("http://127.0.0.1:" + server.port(), "/none.txt"));
            assertEquals("GET /v.txt?a=1 HTTP/1.1", server.seen("/v.txt").get(0));
        } finally {
            server.stop();
        }
    }

    private static String fetch(String host, String path) {
        final int[] end = {0};
        HttpSyncClient client = new HttpSyncClient() {
            @Override
            public void onStateChanged(int st) {
                if (st == 5 || st < 0) end[0] = st;
            }
        };
        client.requestUrl(host, path, new String[]{"a"}, new String[]{"1"});
        for (int i = 0; i < 100 && end[0] == 0; i++) SystemClock.sleep(50);
        assertEquals(5, end[0]);
        return client.getResponseText();
    }

    @Test
    public void historyStoreFindsTheDayFileNamedYearMonthDay() throws Exception {
        File dir = tmp.newFolder("Historial");
        new File(dir, "HistoGameAdd_2026-3-5").createNewFile();
        CalendarEventStore store = new CalendarEventStore(dir.getPath(), "HistoGameAdd_");
        assertTrue(store.hasEventFile(5, 3, 2026));
        assertFalse(store.hasEventFile(3, 5, 2026));
    }

    @Test
    public void pinnedIdsResolveToTheirResources() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Spanish", c.getString(StringIds.IdioInter_es));
        assertEquals("Spanish", c.getString(StringIds.IdioNacio_es));
        assertEquals("April", c.getString(StringIds.Abril));
        assertEquals("Camera permission denied", c.getString(StringIds.GPermCocedido_No_CapImagen));
        assertEquals(0xFF000000, c.getColor(ColorRes.Negro));
    }
}
