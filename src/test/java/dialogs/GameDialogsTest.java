/*
 * Opens the game's own dialogs from the engine toolbar or the back key and checks that their
 * changes reach the engine, the user config and later starts. Settings are read back through
 * userConfig, through the engine fields after a dialog closes, and through fresh activities that
 * reuse the loaded app state. Multi-view helpers collect clickables that carry no id and calendar
 * day cells by walking the view tree in layout order, so tests can pick them by index. Back-key
 * and exit tests rely on ClickHandler's static counters, which are reset beforehand.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.calendar.CalendarDayView;
import app.calendar.CalendarView;
import app.util.ClickHandler;

import host.GameHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/** The game's own dialogs (volume, settings, history, exit) and the language, from their buttons. */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest extends DialogTest {
    static String cfg(String key) {
        return InterfazJuego.appState.userConfig.get(key);
    }

    /** Views wired by android:onClick (they carry no id), in layout order; calendar cells left out. */
    static List<View> declared(View root, List<View> out) {
        // Calendar cells are skipped because they also have listeners and would shift the indexes
        // callers rely on.
        if (root.getId() == View.NO_ID && root.hasOnClickListeners() && !(root instanceof CalendarDayView)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) declared(((ViewGroup) root).getChildAt(i), out);
        }
        return out;
    }

    static void back(InterfazJuego act) {
        // Only a key-down event is sent, and that is what the activity handles here.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void resetClicks() {
        // Puts the click counters back to their starting values, so taps from earlier steps do not
        // count toward a double or triple tap.
        ClickHandler.clickCount = 1;
        ClickHandler.clickTotal = 0;
        ClickHandler.lastClickTime = 0;
        ClickHandler.lastIndex = -1;
    }

    @Test
    public void volumeSwitchesAndSlidersReachTheEngineAndAreSaved() throws Exception {
        up(true);
        tool("ivImgBtVolMusic");
        // Music starts at 10%.
        assertEquals("10%", ((TextView) v(R.id.DialogConfigApp_TvVolMusica)).getText().toString());
        click(R.id.DialogConfigApp_BtIvActMusica);
        // Switching music off stores -1 and hides its slider row.
        assertEquals("-1", cfg("VolMusica"));
        assertEquals(View.GONE, v(R.id.DialogConfigApp_LLControlVolMusica).getVisibility());
        // A full stop and restart checks that the off state is read back rather than reset.
        c.pause().stop().restart().start().resume();
        idle();
        assertTrue(a.gameEngine.musicVolume <= 0);      // switched off stays off when the app comes back
        assertFalse(a.gameEngine.musicPlaying);

        click(R.id.DialogConfigApp_BtIvActMusica);
        // Switching music back on restores the earlier 10% as the engine's 0.10f, the percent
        // divided by 100.
        assertEquals(0.10f, a.gameEngine.musicVolume, 1e-6);
        SeekBar music = v(R.id.DialogConfigApp_SBVolMusica);
        music.setProgress(40);
        // setProgress does not call this callback, so it is called by hand; the label and the
        // saved value are applied in it.
        shadowOf(music).getOnSeekBarChangeListener().onStopTrackingTouch(music);
        assertEquals("40%", ((TextView) v(R.id.DialogConfigApp_TvVolMusica)).getText().toString());
        assertEquals("40", cfg("VolMusica"));

        click(R.id.DialogConfigApp_BtIvActVoz);
        assertEquals("-1", cfg("VolSonido"));
        click(R.id.DialogConfigApp_BtIvActVoz);
        // Voice comes back at 75% after it is switched on again.
        assertEquals("75%", ((TextView) v(R.id.DialogConfigApp_TvVolVoz)).getText().toString());
        a.gameEngine.soundEffects.loaded = 1;           // SoundPool reports no load here; the preview may play
        SeekBar voice = v(R.id.DialogConfigApp_SBVolVoz);
        voice.setProgress(30);
        shadowOf(voice).getOnSeekBarChangeListener().onStopTrackingTouch(voice);
        // 30 on the slider becomes 0.30f in the engine and "30" in the config.
        assertEquals(0.30f, a.gameEngine.soundVolume, 1e-6);
        assertEquals("30", cfg("VolSonido"));

        click(R.id.BtIV_DialogCerrar);
        InterfazJuego.exitApp(a);                       // saved at exit, read at the next start
        InterfazJuego b = GameHost.start(false).get();
        // The new activity holds whole percents, not the engine's fractions.
        assertEquals(40, b.musicVolume);
        assertEquals(30, b.soundVolume);
    }

    @Test
    public void settingsDialogAppliesOnCloseAndOnAnyKey() throws Exception {
        up(true);
        tool("ivBtCambConfigGame");
        assertTrue(((Spinner) v(R.id.DialogConfigGame_SelecTipoNum)).getAdapter().getCount() > 0);   // the number sets
        click(R.id.Iv_ImgCalMulti);
        click(R.id.LL_SelecOpIncognitaAleatoria);
        click(R.id.BtIV_DialogCerrar);
        assertNull(a.dialogMain);
        // After the dialog is closed the engine has type 3, calculation type 3 and the random
        // unknown set.
        assertEquals(3, a.gameEngine.gameType);
        assertEquals(3, a.gameEngine.gameLogic.calcType);   // the new calculation is a product
        assertTrue(a.gameEngine.gameLogic.concealed);       // with a random unknown

        tool("ivBtCambConfigGame");
        ((Switch) v(R.id.SwBt_TimeCal)).setChecked(true);
        // The time limit starts at 50, and one tap on minus gives 49.
        assertEquals("50", ((TextView) v(R.id.tv_TimeMaxCal)).getText().toString());
        click(R.id.Iv_ImgBtMenosTime);
        assertEquals("49", ((TextView) v(R.id.tv_TimeMaxCal)).getText().toString());
        ((Switch) v(R.id.SwBt_FallosPermitCal)).setChecked(true);
        click(R.id.Iv_ImgBtMasFP);
        // One tap on plus for allowed fails gives 6.
        assertEquals("6", ((TextView) v(R.id.tv_FallosMaxPermCal)).getText().toString());
        click(R.id.Iv_ImgCalTablaMulti);
        assertEquals(View.VISIBLE, v(R.id.ContOpcTablas).getVisibility());
        click(R.id.LL_SelecOpTablaAleatoria);
        // A back key on the dialog applies the changes just as the close button does.
        a.dialogMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(a.dialogMain);
        // The tables option gives type 4, with the time and fail limits set above.
        assertEquals(4, a.gameEngine.gameType);
        assertEquals(49, a.gameEngine.timeLimitSeconds);
        assertEquals(6, a.gameEngine.maxErrors);
        assertTrue(a.gameEngine.uniqueDigits);              // tables in random order
    }

    @Test
    public void badStoredNumberTypeResetsTheNumberTypeOnly() throws Exception {
        up(false);
        // A non-numeric number type alongside a valid fail limit.
        InterfazJuego.appState.userConfig.put("ConfTipoNum", "x");
        InterfazJuego.appState.userConfig.put("ConfFallosPerm", "7");
        InterfazJuego b = Robolectric.buildActivity(InterfazJuego.class).setup().get();   // keeps the loaded app state
        // Only the bad entry falls back: the field and the stored value become -1, while the fail
        // limit keeps 7.
        assertEquals(-1, b.tipoNum);
        assertEquals(7, b.failsAllowed);
        assertEquals("-1", cfg("ConfTipoNum"));
    }

    @Test
    public void historyMarksTheDaysWithAFileAndListsTheirRounds() throws Exception {
        up(true);
        Calendar t = Calendar.getInstance();
        // Calendar months count from zero, hence the plus one.
        int d = t.get(Calendar.DAY_OF_MONTH), m = t.get(Calendar.MONTH) + 1, y = t.get(Calendar.YEAR);
        File dir = new File(InterfazJuego.appState.dataDir, "Historial");
        dir.mkdirs();
        // The name is year-month-day without zero padding. Each line holds one round, with fields
        // split by ';' and the calculation split by ':'.
        Files.writeString(new File(dir, "HistoGameAdd_" + y + "-" + m + "-" + d).toPath(),
                "09:05;3:+:4:7;00:00:05;-/-;-/-;true;\n09:06;8:-:5:3;00:00:09;40/50;1/5;false;\n");
        // Picks a day that differs from today, so a match on this file would add a second marked
        // cell.
        int other = d == 1 ? 2 : 1;   // a day-first name is not the name the game writes
        Files.writeString(new File(dir, "HistoGameAdd_" + other + "-" + m + "-" + y).toPath(), "09:05;1:+:1:2;1;-/-;-/-;true;\n");

        tool("ivBtVerHistorial");
        List<CalendarDayView> marked = new ArrayList<>();
        // Only the file named year-first marks a day, so exactly one cell, today's, is marked.
        for (CalendarDayView cell : cells(a.calendarView.weeksContainer, new ArrayList<>())) if (cell.marked) marked.add(cell);
        assertEquals(1, marked.size());
        assertEquals(String.valueOf(d), marked.get(0).getText().toString());

        marked.get(0).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.DialogHistorial_ListaHistorialCalculo).getVisibility());
        ListView list = v(R.id.DialogHistorial_ListaHistorial);
        // The list fills in the background, so this polls for up to 5 s until both rows are there.
        assertTrue(GameHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        View row = list.getAdapter().getView(0, null, list);
        // The first row's "3:+:4:7" is shown as "3 + 4 = 7".
        assertEquals("3 + 4 = 7", ((TextView) row.findViewById(R.id.HistFila_Calculo)).getText().toString());

        // The return button swaps the round list back for the calendar.
        click(R.id.BtIv_ReturnDialog);
        assertEquals(View.VISIBLE, v(R.id.DialogHistorial_CalendarioListaFechas).getVisibility());
        assertEquals(View.GONE, v(R.id.DialogHistorial_ListaHistorialCalculo).getVisibility());

        TextView title = v(R.id.LbFechaAct);
        String month = title.getText().toString();
        click(R.id.BtMesProx);
        assertFalse(month.equals(title.getText().toString()));

        int pad = a.calendarView.cellPadding;
        // Index 1 is plus and index 0 is minus; each tap changes the cell padding by one and saves
        // it under TamMyCalVert.
        List<View> size = declared(a.dialogMain.getWindow().getDecorView(), new ArrayList<>());   // minus, plus
        size.get(1).performClick();
        assertEquals(pad + 1, a.calendarView.cellPadding);
        assertEquals(String.valueOf(pad + 1), cfg("TamMyCalVert"));
        size.get(0).performClick();
        assertEquals(String.valueOf(pad), cfg("TamMyCalVert"));
    }

    @Test
    public void weeklyCalendarStepsAWholeWeekAcrossMonthEnds() throws Exception {
        up(false);
        InterfazJuego.showHistoryDialog(a);
        CalendarView cal = a.calendarView;
        // Week view. Months count from zero here, so 7 is August and 8 is September.
        cal.viewMode = 1;
        cal.currentYear = 2024;                      // Saturday 3 August: the week starts Monday 29 July
        cal.currentMonth = 7;
        cal.currentDay = 3;
        // The week of Saturday 3 August 2024 starts Monday 29 July, so one week back starts Monday
        // 22 July.
        cal.prevButton.performClick();
        assertEquals("22", cells(cal.weeksContainer, new ArrayList<>()).get(0).getText().toString());
        cal.currentYear = 2025;                      // Monday 29 September, a 30-day month
        cal.currentMonth = 8;
        cal.currentDay = 29;
        // Monday 29 September 2025 plus seven days crosses into October and lands on Monday 6
        // October.
        cal.nextButton.performClick();
        assertEquals("6", cells(cal.weeksContainer, new ArrayList<>()).get(0).getText().toString());
    }

    static List<CalendarDayView> cells(View root, List<CalendarDayView> out) {
        // Walks the tree depth-first and does not go inside a cell, so the cells come in display
        // order.
        if (root instanceof CalendarDayView) out.add((CalendarDayView) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) cells(((ViewGroup) root).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void exitDialogCancelsOrSavesAndLeavesAndBackTwiceLeaves() throws Exception {
        up(true);
        resetClicks();
        tool("ivImgBtSalirApp");
        // The exit dialog may open after a delay, so this polls for up to 2 s.
        assertTrue(GameHost.waitFor(() -> a.dialogMain != null, 2000));
        click(R.id.DialogSalir_BtCancel);
        assertNull(a.dialogMain);
        assertFalse(a.isFinishing());

        back(a);
        assertTrue(GameHost.waitFor(() -> a.dialogMain != null, 2000));
        // The game type is set just before accepting, so the next start can show it was saved on
        // exit.
        a.gameEngine.gameType = 3;
        click(R.id.DialogSalir_BtAcept);
        assertTrue(a.isFinishing());
        // Accepting finishes the activity and drops the shared app state.
        assertNull(InterfazJuego.appState);

        InterfazJuego b = GameHost.start(false).get();
        assertEquals(3, b.calcType);
        resetClicks();
        // Two back presses 60 ms apart finish the activity without any dialog.
        back(b);
        Thread.sleep(60);
        back(b);
        assertTrue(GameHost.waitFor(b::isFinishing, 2000));
    }

    @Test
    public void storedLanguageIsTakenAtStartAndAutoKeepsTheSystemOne() throws Exception {
        up(true);
        assertEquals(110, a.idiomRef.languageCodes.size());   // every name string resolves
        assertEquals(Locale.getDefault().getLanguage(), a.getResources().getConfiguration().locale.getLanguage());
        assertEquals("en", a.gameEngine.elementManager.getNomenclature());    // the content set follows it
        a.gameEngine.timerRunning = false;
        // The stored value is a position in selectedIndexes, which then picks the code in
        // languageCodes, as the search below shows.
        assertEquals("es", startIn("42").getResources().getConfiguration().locale.getLanguage());
        int ar = 0;
        while (!"ar".equals(a.idiomRef.languageCodes.get(a.idiomRef.selectedIndexes.get(ar)))) ar++;
        InterfazJuego b = startIn(String.valueOf(ar));
        assertEquals("ar", b.getResources().getConfiguration().locale.getLanguage());
        // Content for the new language loads in the background, so this polls for up to 20 s
        // before checking the engine.
        assertTrue(GameHost.waitFor(() -> b.loadFinished && b.gameEngine != null && b.gameEngine.started, 20000));
        b.gameEngine.timerRunning = false;
        assertEquals("ar", b.gameEngine.elementManager.getNomenclature());   // the Arabic-Indic digits
        // "0" keeps the system language.
        assertEquals(Locale.getDefault().getLanguage(), startIn("0").getResources().getConfiguration().locale.getLanguage());
    }

    static InterfazJuego startIn(String language) {
        // The stored language is set first, then a fresh activity is built that keeps the already
        // loaded app state.
        InterfazJuego.appState.userConfig.put("Idioma", language);
        return Robolectric.buildActivity(InterfazJuego.class).setup().get();
    }
}
