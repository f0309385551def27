/*
 * Robolectric tests that start the game activity through GameHost, capture sound tags by replacing
 * the engine's SoundPoolPlayer, and play rounds by clicking the engine's image and text views by
 * name. They then check engine fields, view visibility and the day's history file. Each click is
 * followed by idling the main looper so that posted handler work runs before the asserts, and work
 * on other threads is awaited with GameHost.waitFor.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import app.game.NumberGameController;

import e.j.audio.MediaAudioPlayer;
import e.j.audio.SoundPoolPlayer;

import host.GameHost;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import theteacher.learn_add.InterfazJuego;
import theteacher.learn_add.R;

/** The activity starts, loads the game content and plays rounds through its own engine. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    InterfazJuego a;
    NumberGameController e;
    /**
     * Collects the tags passed to autoPlay, in play order, so a test can check which effects
     * fired.
     */
    final List<String> sounds = new ArrayList<>();

    /** SoundPool as on a device: each load gets its own sample id, and the test reports its completion. */
    @Implements(SoundPool.class)
    public static class DeviceSoundPool extends ShadowSoundPool {
        /**
         * Ids count up from 1 in load order, so the first sample loaded gets 1 and the next 2.
         */
        int nextId = 1;
        SoundPool.OnLoadCompleteListener onLoad;
        /**
         * A CopyOnWriteArrayList lets plays be recorded from another thread while the test reads
         * the list.
         */
        final List<Integer> played = new CopyOnWriteArrayList<>();
        @Implementation protected int _load(FileDescriptor fd, long offset, long length, int priority) { return nextId++; }
        @Implementation @Override protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener l) { onLoad = l; }
        /**
         * The id is recorded before delegating, so every play request is counted whatever the base
         * shadow does with it.
         */
        @Override protected int _play(int id, float left, float right, int priority, int loop, float rate) {
            played.add(id);
            return super._play(id, left, right, priority, loop, rate);
        }
    }

    private void start() throws Exception {
        // e is read once here, so each test works with the engine that existed when the activity
        // was returned.
        a = GameHost.start(true).get();
        e = a.gameEngine;
        // Overriding autoPlay turns each effect into a tag appended to sounds instead of a played
        // sample.
        e.soundEffects = new SoundPoolPlayer() {
            @Override
            public void autoPlay(String tag) {
                sounds.add(tag);
            }
        };
    }

    @After
    public void stopTimer() {
        // Setting timerRunning to false after each test stops the last round's timer from running
        // on.
        if (e != null) e.timerRunning = false;
    }

    private void tapImage(String name) {
        // Views are found by name through the engine's id maps, and the main looper is then idled
        // so that handlers posted by the click run before the caller asserts.
        e.gameView.images[e.imageViewIds.get(name)].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View text(String name) {
        return e.gameView.texts[e.textViewIds.get(name)];
    }

    private void tapText(String name) {
        text(name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int focusDigit() {
        // The digit the focused cell expects, which is the right pad key; e.g. a focus digit of 7
        // means tapping btTvNRef7.
        return e.gameLogic.getDigitValue(e.gameLogic.focusRow, e.gameLogic.focusCol);
    }

    private List<String> history() throws Exception {
        Calendar c = Calendar.getInstance();
        // The month gets one added because Calendar months count from 0, and neither month nor day
        // is zero-padded; a missing file reads as no lines.
        File f = new File(InterfazJuego.appState.dataDir + "/Historial/HistoGameAdd_" + c.get(Calendar.YEAR)
                + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
        return f.isFile() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
    }

    @Test
    public void gameScreenComesUpWithACalculation() throws Exception {
        start();
        assertTrue(e.started && a.loadFinished);
        assertEquals(null, a.dialogMain);
        int r = e.gameLogic.result, x = e.gameLogic.firstValue, y = e.gameLogic.secondValue;
        assertTrue(r == x + y || r == x - y);
        assertEquals(View.VISIBLE, text("btTvNRef0").getVisibility());
        int[] digitColours = {0xFFE6194B, 0xFF3CB44B, 0xFFFFE119, 0xFF4363D8, 0xFFF58231, 0xFF911EB4,
            0xFF46F0F0, 0xFFF032E6, 0xFFBCF60C, 0xFFFABEBE};
        // The first digit cell's image must show, at pixel (12, 12), the colour listed at that
        // digit's index.
        assertEquals("the first cell shows its digit's image", digitColours[e.gameLogic.getDigitValue(1, 0)],
                e.gameView.images[e.imageViewIds.get("ivImgF1Dig0")].bitmap.getPixel(12, 12));
    }

    @Test
    public void padRoundAnsweredRightPlaysTheWinSoundClosesTheRoundAndWritesHistory() throws Exception {
        start();
        while (!e.roundFinished) tapText("btTvNRef" + focusDigit());
        assertTrue(sounds.contains("SonidoAcierto"));
        assertFalse(sounds.contains("SonidoFallo"));
        assertEquals(View.VISIBLE, e.gameView.images[e.imageViewIds.get("ivImgSiguiente")].getVisibility());
        List<String> lines = history();
        assertEquals(1, lines.size());
        // The line must hold a time, an a:op:b:r calculation, a duration, "-/-" for both time and
        // fails when neither limit is set, and true.
        assertTrue(lines.get(0), lines.get(0).matches("\\d\\d:\\d\\d;\\d+:[-+]:\\d+:\\d+;[^;]+;-/-;-/-;true;"));
    }

    @Test
    public void padRoundAnsweredWrongHidesTheKeyAndTheErrorLimitEndsTheRound() throws Exception {
        start();
        // Keeps type and columns, then passes 0, no time limit (-1), 2 allowed fails and 0, the
        // same order timeLimitEndsTheRound uses with a limit of 5.
        e.updateConfig(e.gameType, e.digitColumns, 0, -1, 2, 0);
        // (digit + 1) % 10 is never the expected digit, e.g. a focus digit of 9 gives 0.
        int wrong = (focusDigit() + 1) % 10;
        tapText("btTvNRef" + wrong);
        // A wrong key is hidden and the fail counter reads errors over the limit.
        assertEquals(View.INVISIBLE, text("btTvNRef" + wrong).getVisibility());
        assertEquals(1, e.errorCount);
        assertEquals("F: 1/2", ((android.widget.TextView) text("tvInfoNumFallosPerm")).getText().toString());
        assertTrue(sounds.contains("SonidoFallo"));
        assertFalse(e.roundFinished);
        // (focus + 2) % 10 is again wrong for the current focus; it is the second fail, so the
        // limit of 2 is reached and the history line ends with 2/2 and false.
        tapText("btTvNRef" + (focusDigit() + 2) % 10);
        assertTrue(e.roundFinished);
        assertTrue(history().get(0).endsWith(";2/2;false;"));
    }

    @Test
    public void choiceButtonRoundAnsweredWrongThenRight() throws Exception {
        start();
        // Type -1 with no limits gives a round of choice buttons: digitMode 0, four tvBtResulFacil
        // buttons, with the answer on correctIndex.
        e.updateConfig(-1, e.digitColumns, 0, -1, -1, 0);
        assertEquals(0, e.digitMode);
        assertTrue(e.gameLogic.result == e.gameLogic.firstValue + e.gameLogic.secondValue);
        assertEquals(View.VISIBLE, text("tvBtResulFacil0").getVisibility());
        // (correctIndex + 1) % 4 always picks a wrong one of the four buttons, e.g. 3 gives 0; a
        // wrong pick plays only the fail sound and leaves the round open.
        tapText("tvBtResulFacil" + (e.correctIndex + 1) % 4);
        assertFalse(e.roundFinished);
        assertEquals(List.of("SonidoFallo"), sounds);
        tapText("tvBtResulFacil" + e.correctIndex);
        assertTrue(e.roundFinished);
        assertTrue(sounds.contains("SonidoAcierto"));
        assertTrue(history().get(0).endsWith(";true;"));
    }

    @Test
    public void nextGivesANewCalculationAndColumnButtonsRedraw() throws Exception {
        start();
        long before = e.startTime;
        // Sleeping 5 ms makes the new startTime differ from the old one even at millisecond clock
        // resolution.
        Thread.sleep(5);
        tapImage("ivImgSiguiente");
        assertNotEquals(before, e.startTime);
        assertFalse(e.roundFinished);
        // More and fewer columns each rebuild the calculation at once, here going from 1 to 2 and
        // back to 1.
        tapImage("ivBtMasDig");
        assertEquals(2, e.digitColumns);
        assertEquals(2, e.gameLogic.getDigitCount());
        tapImage("ivBtMenosDig");
        assertEquals(1, e.digitColumns);
        assertEquals(1, e.gameLogic.getDigitCount());
    }

    @Test
    public void timeLimitEndsTheRound() throws Exception {
        start();
        e.updateConfig(e.gameType, e.digitColumns, 0, 5, -1, 0);
        // Moving timerStart 5 s into the past uses up the 5 s limit at once, so the round ends
        // without the test waiting five real seconds.
        e.timerStart -= 5000;
        assertTrue(GameHost.waitFor(() -> e.roundFinished, 5000));
        // Time reads 0/5 and fails read -/- because no fail limit was set.
        assertTrue(history().get(0).endsWith(";0/5;-/-;false;"));
    }

    @Test
    public void anotherNumberSetInTheSettingsSpinnerSwitchesTheDigits() throws Exception {
        start();
        tapImage("ivBtCambConfigGame");
        // The spinner lists two number sets; the switch is applied asynchronously, so the test
        // polls until language and the first pad label both change.
        Spinner set = a.dialogMain.findViewById(R.id.DialogConfigGame_SelecTipoNum);
        assertEquals(2, set.getCount());
        set.setSelection(1);
        assertTrue(GameHost.waitFor(() -> "ar".equals(e.language)
                && "\u0660".equals(((android.widget.TextView) text("btTvNRef0")).getText().toString()), 5000));
        assertEquals(1, e.selectedListIndex);
    }

    @Test
    @Config(shadows = DeviceSoundPool.class)
    public void wrongAnswerSoundWaitsForItsOwnLoad() throws Exception {
        a = GameHost.start(true).get();
        e = a.gameEngine;
        SoundPool pool = e.soundEffects.soundPool;
        DeviceSoundPool shadow = Shadow.extract(pool);
        int win = e.soundEffects.soundIds.get("SonidoAcierto"), fail = e.soundEffects.soundIds.get("SonidoFallo");
        shadow.onLoad.onLoadComplete(pool, win, 0);         // only the first sound has loaded
        e.updateConfig(-1, e.digitColumns, 0, -1, -1, 0);
        // A wrong answer asks for the fail sound; it must still be unplayed after 1 s because its
        // load has not completed, and reporting that load must then make it play within 5 s.
        tapText("tvBtResulFacil" + (e.correctIndex + 1) % 4);
        Thread.sleep(1000);
        assertFalse(shadow.played.contains(fail));
        shadow.onLoad.onLoadComplete(pool, fail, 0);
        assertTrue(GameHost.waitFor(() -> shadow.played.contains(fail), 5000));
    }

    @Test
    public void musicStopsWhileStartingAndAPlayerErrorLeavesItToReload() throws Exception {
        // Every media source reports a 600000 ms duration and no preparation delay, so the music
        // can start and keep playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        a = GameHost.start(true).get();
        e = a.gameEngine;
        MediaAudioPlayer music = e.musicPlayer;
        // The music starts by itself once the activity is up.
        assertTrue(GameHost.waitFor(() -> music.mediaPlayer.isPlaying(), 10000));
        e.pauseMusic();
        e.setMusicVolume(0.4f);                              // on again: the start waits for the prepared event
        e.pauseMusic();                                      // and off before it comes
        // The wait's result is ignored: the 1.5 s pause only gives a late prepared event time to
        // restart the music before the test checks that it stayed off.
        GameHost.waitFor(() -> music.mediaPlayer.isPlaying(), 1500);
        assertFalse(music.mediaPlayer.isPlaying());
        e.setMusicVolume(0.4f);
        assertTrue(GameHost.waitFor(() -> music.mediaPlayer.isPlaying(), 5000));
        // Sending a server-died error to the player's error listener simulates a player failure
        // during playback.
        shadowOf(music.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        GameHost.waitFor(() -> music.mediaPlayer.isPlaying(), 1500);
        assertEquals(-1, music.state);                      // not overwritten by a completion: the next play reloads
        // After the error, pausing and then raising the volume must start playback again.
        e.pauseMusic();
        e.setMusicVolume(0.4f);
        assertTrue(GameHost.waitFor(() -> music.mediaPlayer.isPlaying(), 5000));
    }
}
