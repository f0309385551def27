/*
 * Drives a small GameEngine subclass under Robolectric against a copy of the served content tree,
 * then reads the engine's state back through its id maps and view arrays. start() fixes the order
 * every test relies on: copy the content, give the activity a container with the CONTAINER id,
 * idle the looper, build the engine, point it at the copied root, initialise graphics, then mark
 * it started. Tests read TextView text and image pixels by cell name, and some push the timer or
 * spinner and poll with idleUntil. stopTimer clears the timer flag after each test.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.game.GameEngine;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import theteacher.learn_add.R;

/**
 * The engine on a 320x470 RelativeLayout with the served content in its data dir: the round it
 * starts, its timer, its +/- buttons, its type changes and its number-set spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * The same value is set on the layout in start() and passed to the engine's constructor, so
     * the two must match.
     */
    static final int CONTAINER = 0x7f7f0001;
    /**
     * Expected ARGB pixels: EN_3 and AR_3 are entry 3 of the en and ar tables below, SIG_PLUS the
     * pixel of the plus-sign image.
     */
    static final int EN_3 = 0xFF4363D8, AR_3 = 0xFF800000, SIG_PLUS = 0xFFFF1744;
    /**
     * A fresh root per test, so the history folder in timeUpEndsTheRoundOnce holds only that
     * test's day file.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Activity activity;
    GameEngine engine;

    /** The activity's part: id 5 (next) starts a round, the rest does nothing here. */
    static class Engine extends GameEngine {
        Engine(Activity a) { super(a, CONTAINER, "en"); }
        @Override public void onImageClick(int id, View v) { if (id == 5) generateCalculation(); }
        /**
         * Text and spinner callbacks stay empty, so the language switch in the spinner test comes
         * from the engine's own handling of the selection.
         */
        @Override public void onTextEvent(int code, String text) { }
        @Override public void onSpinnerChanged(int code) { }
    }

    @Before
    public void start() throws Exception {
        // Relative to the working directory, so the tests must run from the project root.
        Path from = new File("stubs/server/MyApps/ExampleStudio/GameTeacher_SRM").toPath();
        Path to = tmp.getRoot().toPath().resolve("GameTeacher_SRM");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields the root first and parents before children, so each directory is
            // copied as an empty directory before its files; copying without REPLACE_EXISTING
            // relies on the fresh temp folder.
            for (Path p : (Iterable<Path>) files::iterator) Files.copy(p, to.resolve(from.relativize(p).toString()));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        // Runs whatever setup and setContentView posted before the engine is built on top of the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        engine = new Engine(activity);
        // The root is set before initGraphics; a false return from initGraphics fails every test
        // at this point.
        engine.initRootDirectory(tmp.getRoot().getPath());
        assertTrue(engine.initGraphics());
        engine.started = true;
    }

    @After
    public void stopTimer() {
        engine.timerRunning = false;
    }

    /**
     * Name to index through textViewIds, then that TextView's current text.
     */
    private String text(String name) {
        return engine.gameView.texts[engine.textViewIds.get(name)].getText().toString();
    }

    private int pixel(String image) {
        // Samples one pixel at (12, 12) of the cell's bitmap, which the tests compare with the
        // expected ARGB of a digit or sign image.
        return engine.gameView.images[engine.imageViewIds.get(image)].bitmap.getPixel(12, 12);
    }

    private void idleUntil(BooleanSupplier done) {
        // At most 100 rounds of looper idle plus a 50 ms sleep; the final assert fails the test
        // instead of hanging when the condition never holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firstRoundShowsItsCellsAndTheTimeLeft() {
        assertEquals(engine.gameLogic.firstValue + engine.gameLogic.secondValue, engine.gameLogic.result);
        assertEquals("T: 50", text("tvInfoTimeMaxPerm"));
        // Row 1 is the first operand, column 0 its ones digit, matching the row and column
        // numbering PuzzleTest checks.
        int digit = engine.gameLogic.getDigitValue(1, 0);
        // One expected pixel per digit 0 to 9, indexed by the digit value.
        int[] en = {0xFFE6194B, 0xFF3CB44B, 0xFFFFE119, EN_3, 0xFFF58231, 0xFF911EB4, 0xFF46F0F0, 0xFFF032E6, 0xFFBCF60C, 0xFFFABEBE};
        assertEquals(en[digit], pixel("ivImgF1Dig0"));
        assertEquals(SIG_PLUS, pixel("ivImgSigCal"));
        assertEquals(View.VISIBLE, engine.gameView.texts[0].getVisibility());
        // A later round shows its own full time from the start, not the last round's count.
        engine.secondsLeft = 7;
        // Writes 7 into the time cell, so the check after generateCalculation proves the new round
        // rewrites it.
        engine.updateTimeText();
        engine.generateCalculation();
        assertEquals("T: 50", text("tvInfoTimeMaxPerm"));
    }

    @Test
    public void timeUpEndsTheRoundOnce() throws Exception {
        // Moves the start 48.5 s back: of a 50 s round about 1.5 s remain, so the cell reaches "T:
        // 1" and then the end well inside idleUntil's budget.
        engine.timerStart -= 48_500;
        idleUntil(() -> text("tvInfoTimeMaxPerm").equals("T: 1"));
        // Waited for separately, since "T: 1" shows before the round ends.
        idleUntil(() -> engine.roundFinished);
        assertEquals("T: 0", text("tvInfoTimeMaxPerm"));
        assertEquals(View.INVISIBLE, engine.gameView.texts[0].getVisibility());
        GameEngine.handleImageClick(engine, engine.imageViewIds.get("ivImgF3Dig0"));
        assertEquals("a late tap gives no pad", View.INVISIBLE, engine.gameView.texts[0].getVisibility());
        File[] days = new File(tmp.getRoot(), "Historial").listFiles();
        // Assumes the folder holds exactly one day file; a single line proves the end of round was
        // logged once even after the late tap.
        List<String> lines = Files.readAllLines(days[0].toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(";0/50;-/-;false;"));
    }

    @Test
    public void tableLevelOutlivesARedraw() {
        // Type 4 with one column; two taps on the minus button bring the level display to "-",
        // which the engine holds as level -1.
        engine.updateConfig(4, 1, 0, 50, -1, 0);
        int minus = engine.imageViewIds.get("ivBtMenosDig");
        GameEngine.handleImageClick(engine, minus);
        GameEngine.handleImageClick(engine, minus);
        assertEquals("-", text("tvNumDigAct"));
        // A redraw is flagged and an unrelated button is tapped; the level and its "-" must come
        // through unchanged.
        engine.needsRedraw = true;
        GameEngine.handleImageClick(engine, engine.imageViewIds.get("ivImgBtInfoApp"));
        assertEquals(-1, engine.gameLogic.level);
        assertEquals("-", text("tvNumDigAct"));
    }

    @Test
    public void oneDigitTypeDropsToOneColumnAndFreesTheOptionsButton() {
        engine.updateConfig(1, 3, 0, 50, -1, 0);
        assertEquals(3, engine.gameLogic.getDigitCount());
        // Type -1 is asked for with the current column count, yet the engine drops digitColumns to
        // one on its own.
        engine.updateConfig(-1, engine.digitColumns, 0, 50, -1, 0);
        assertEquals(1, engine.digitColumns);
        assertEquals(1, engine.gameLogic.getDigitCount());
        // One column per operand gives a bound of 9 + 9 = 18.
        assertTrue(engine.gameLogic.result <= 18);
        int equalsSign = engine.imageViewIds.get("ivImgSigIgual");
        assertTrue(engine.gameView.images[equalsSign].marginLeft + engine.gameView.images[equalsSign].marginTop > 0);
    }

    @Test
    public void choosingTheSecondNumberSetSwitchesToItsGlyphsAndImages() {
        Spinner spinner = new Spinner(activity, Spinner.MODE_DROPDOWN);
        // setupSpinner gets only the dialog, so the spinner carries the id the engine looks for
        // inside it.
        spinner.setId(R.id.DialogConfigGame_SelecTipoNum);
        RelativeLayout dialog = new RelativeLayout(activity);
        dialog.addView(spinner);
        activity.addContentView(dialog, new RelativeLayout.LayoutParams(200, 60));
        engine.setupSpinner(dialog);
        assertEquals(2, spinner.getCount());
        assertEquals("Arabic-Indic numbers", spinner.getItemAtPosition(1));
        // Drains what setupSpinner posted before the new selection is made.
        shadowOf(Looper.getMainLooper()).idle();
        spinner.setSelection(1);
        idleUntil(() -> "٠".equals(text("btTvNRef0")));
        assertEquals("ar", engine.language);
        // 10 becomes the Thai digits for one then zero, most significant first.
        assertEquals("๑๐", engine.toThaiNumerals(10));
        assertEquals(1, engine.selectedListIndex);
        // With every hidden cell revealed, refreshDigits draws a glyph in each cell, so F2's
        // column 0 shows its digit image.
        engine.gameLogic.revealDigits();
        engine.refreshDigits();
        int[] ar = {0xFFE6BEFF, 0xFF9A6324, 0xFFFFFAC8, AR_3, 0xFFAAFFC3, 0xFF808000, 0xFFFFD8B1, 0xFF000075, 0xFF808080, 0xFF404040};
        assertEquals(ar[engine.gameLogic.getDigitValue(2, 0)], pixel("ivImgF2Dig0"));
    }
}
