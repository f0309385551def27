/*
 * Runs an Android arithmetic practice game: it keeps the settings, builds the screen through
 * GameGraphicsEngine, takes puzzles from MathPuzzleGenerator and draws each digit cell with an
 * image reference supplied by GameConfigLoader. Screen elements are addressed by integer ids, held
 * in name-to-id and id-to-name maps that initGraphics rebuilds. Clicks from the view go to
 * handleDigitPad (digitMode 1), handleAnswerButton (digitMode 0) or handleImageClick. Each of
 * these changes shared fields such as roundFinished, errorCount and the answered flags, and calls
 * refreshDigits so the grid follows the generator. A round ends when it is solved, when the error
 * limit is reached or when time runs out; each of these calls saveHistory, which writes one line
 * to a daily file. Element loading (initRootDirectory) must come before the first grid redraw, and
 * a subclass must supply onImageClick, because initGraphics calls it at the end.
 */
package app.game;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import adapter.OptionAdapter;
import e.j.audio.MediaAudioPlayer;
import e.j.audio.SoundPoolPlayer;
import app.collections.StringList;
import app.crypto.Encryptor;
import app.download.FileDownloader;
import app.game.view.GameGraphicsEngine;
import app.idiom.LanguageSwitcher;
import app.util.FileUtils;
import logging.ErrorLogger;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import theteacher.learn_add.R;

/**
 * Every field is public and mutable. The static handlers, the anonymous view subclass, the timer
 * and loader threads (which are handed this engine) and subclasses all read and write them
 * directly, so a field's meaning comes from the methods that touch it rather than from setters.
 */
public class GameEngine
{

    /**
     * Supplies resources, display metrics and assets. It is passed to the view and to the spinner
     * adapter.
     */
    public Activity activity = null;

    /**
     * Base text size. Info labels use half of it (25 for 50), pad buttons use textSize / 1.3
     * truncated (50 gives 38), and the answer buttons use the full value.
     */
    public int textSize = 50;

    /**
     * Passed to SoundPoolPlayer.loadSound for both effects. loadSound then replaces it by calling
     * setSoundVolume(defaultSoundVolume).
     */
    public float soundVolume = 75;
    /**
     * A value above zero lets playBackgroundMusic start the track, and zero or less makes it stop
     * the track. setMusicVolume also hands the value to the player directly.
     */
    public float musicVolume = 25;
    /**
     * Layout resource id that initView hands to GameGraphicsEngine.
     */
    public int layoutId = -1;

    /**
     * Language code given to GameConfigLoader's constructor in loadGameElements.
     */
    public String defaultLanguage = "en";

    /**
     * Selects the numeral script for pad labels and answer buttons: "ar" gives Arabic-Indic
     * digits, "th" gives Thai digits and anything else gives ASCII digits. After a successful
     * load, loadGameElements replaces it with the loader's nomenclature.
     */
    public String language = "en";

    /**
     * Decrypted once, when the engine object is created. loadGameElements gives it to the loader
     * as serverUrl, and downloadMusic uses it as the download base.
     */
    public String baseUrl = new Encryptor()
            .decrypt("YOUR_ENCRYPTION_KEY",
            "WNOT5ON7ouMJ6qrsstwyE90b0A1V1WeRWN5f5lqIouM66qrssGuDE90Z0aZ11WeiWN5f5O57o8rr6qJvstExEDCB0abY1Wef");
    /**
     * Remote directory below baseUrl. It becomes the loader's serverPath and the start of the
     * remote music path.
     */
    public String appDirectory = "/MyApps/ExampleStudio/GameTeacher_SRM";
    /**
     * Local base directory, set by initRootDirectory. The game folder, the music file and the
     * Historial history folder all live below it.
     */
    public String rootDir = "";
    /**
     * Appended to rootDir to form both the loader's localDir and the local music directory.
     */
    public String gameFolder = "/GameTeacher_SRM";
    /**
     * Passed to the loader as its filePrefix.
     */
    public String configName = "ConfigSRM";
    /**
     * Together with musicFileName this gives rootDir + gameFolder + "/" + musicFolder + "/" +
     * musicFileName. That is the file loadMusic checks for and the file downloadMusic fetches when
     * it is missing.
     */
    public String musicFolder = "Music";
    public String musicFileName = "musicgame.mp3";

    /**
     * Created lazily by loadGameElements. It supplies the image references that refreshDigits
     * draws and the element list that setupSpinner shows.
     */
    public GameConfigLoader elementManager = null;
    /**
     * Works with loading so that initRootDirectory runs the element load only once. After a
     * success, loading stays true. After a failure it is cleared, so a later call can try again.
     */
    public boolean elementsLoaded = false;
    public boolean loading = false;

    /**
     * When true, each click handler first rebuilds the whole screen through initGraphics, then
     * clears the flag before acting on the click.
     */
    public boolean needsRedraw = false;

    /**
     * Input mode. 1 shows the ten-button digit pad and fills unknown cells one at a time. 0 shows
     * four multiple-choice result buttons. Any other value leaves text clicks unhandled, because
     * initView routes only 0 and 1.
     */
    public int digitMode = 1;

    /**
     * Tracks whether playBackgroundMusic has already started the track, so repeated calls do not
     * restart it.
     */
    public boolean musicPlaying = false;
    /**
     * Holds the success and failure effects loaded by loadSound, and the voice clips that
     * playDigitSound plays by name.
     */
    public SoundPoolPlayer soundEffects = null;
    public boolean soundReady = false;
    /**
     * When false, the handlers skip the success and failure effects. The voice sequence in
     * playDigitSound does not check it.
     */
    public boolean soundEnabled = true;
    /**
     * Volume that loadSound applies to both effects after loading them.
     */
    public float defaultSoundVolume = 100;

    /**
     * Created once by initView and cleared by reset. Almost every method draws through it, using
     * the integer ids kept in the maps below.
     */
    public GameGraphicsEngine gameView = null;
    public boolean started = false;


    /**
     * Passed to every setImagePosition and setTextPosition call. initGraphics sets it from the
     * system language.
     */
    public int layoutDirection = 1;//LayoutDirection:1-->LtR,LayoutDirection:3-->RtL


    /**
     * Name-to-id maps for the view's images and texts. For images, ids 0 to 9 are fixed buttons,
     * and generateDigitRefs adds the sign, the line and the digit cells from 10 upward. For texts,
     * ids 0 to 9 are the pad, 10 to 12 are the info labels and 13 to 16 are the result buttons.
     */
    public HashMap<String, Integer> imageViewIds = null;
    public HashMap<String, Integer> textViewIds = null;
    /**
     * Reverse maps. handleImageClick uses them to turn a clicked id back into a name and read the
     * row and column out of that name.
     */
    public HashMap<Integer, String> imageViewNames = null;
    public HashMap<Integer, String> textViewNames = null;

    /**
     * Puzzle kind, from -3 to 4. Types 0 to 4 are passed to the generator as its calculation type.
     * Types -1, -2 and -3 build a one-column horizontal generator of type 1, 2 and 0, answered
     * with the result buttons.
     */
    public int gameType = 1;
    /**
     * Either 0 or 1. It reaches the generator as setConcealed(concealFlag != 0).
     */
    public int concealFlag = 0;
    /**
     * Number of wrong answers in the current round. generateCalculation resets it only when
     * errorLimitEnabled is set.
     */
    public int errorCount = 0;
    /**
     * Number of errors that ends a round. Set to -1 when updateConfig or changeConfig turns the
     * limit off.
     */
    public int maxErrors = 5;
    /**
     * Element index that loadGameElements restores into the loader; -1 skips the restore.
     * changeConfig stores it.
     */
    public int selectedListIndex = 0;

    /**
     * Set when a round ends by a correct answer, by the error limit or by the timeout. While it is
     * set, handleImageClick ignores taps on digit cells. generateCalculation clears it.
     */
    public boolean roundFinished = false;
    /**
     * Turns on counting errors against maxErrors and showing the "F: n/max" label.
     */
    public boolean errorLimitEnabled = false;

    /**
     * Difficulty for type 4, from -1 to 10, where -1 is shown as "-". initGameLogic copies it into
     * the generator, and the plus and minus buttons step it.
     */
    public int level = 1;
    /**
     * Desired layout for the generator; initGameLogic copies it across when the two differ. The
     * negative types and type 4 turn it on.
     */
    public boolean horizontalLayout = false;
    /**
     * Copied into the generator's uniqueDigits by initGameLogic. The config methods set it to true
     * for any nonzero flag.
     */
    public boolean uniqueDigits = false;
    /**
     * One flag per result button. A button whose flag is set ignores further presses in the round.
     * generateButtonValues clears all four.
     */
    public boolean answered0 = false;
    public boolean answered1 = false;
    public boolean answered2 = false;
    public boolean answered3 = false;

    /**
     * Result of the current puzzle, copied from the generator by generateButtonValues.
     */
    public int correctAnswer = 0;
    /**
     * Index (0 to 3) of the button that holds the correct answer. It starts at 1, and
     * generateButtonValues never picks the same index twice in a row, so the answer moves every
     * round.
     */
    public int correctIndex = 1;

    /**
     * Produces the puzzle and owns the digit grid: row lengths, cell states, values, dirty flags,
     * the focused cell and the cursor.
     */
    public MathPuzzleGenerator gameLogic = null;
    /**
     * Columns per operand, from 1 to 5. initGraphics works out the grid's starting x from it, and
     * the line under a vertical sum is digitWidth * (digitColumns + 1) wide.
     */
    public int digitColumns = 1;

    /**
     * Id of the first generated image, which is the sign image. Every id from here upward is a
     * grid element, and handleImageClick uses this to tell cells apart from buttons.
     */
    public int digitRefStart;
    /**
     * Cell steps in pixels: two thirds of the rescaled blank digit image, set by
     * layoutDigitImages. For example, a 90 by 120 image gives a horizontal step of 60 and a
     * vertical step of 80.
     */
    public int digitWidth;
    public int digitHeight;

    /**
     * Set while playDigitSound's thread runs. Clearing it stops the sequence before the next clip.
     */
    public boolean voicePlaying = false;

    /**
     * generateCalculation stamps startTime and saveHistory stamps endTime. The difference is the
     * logged duration of the round.
     */
    public long startTime;
    public long endTime;


    /**
     * Player for the background track. loadMusic creates it only when the music file is already on
     * disk; otherwise it stays null.
     */
    public MediaAudioPlayer musicPlayer;


    /**
     * Applies musicVolume. Above zero, it starts the track once and leaves a track that is already
     * playing alone. At zero or less, it stops a playing track. The early return keeps the stop
     * branch from running while the volume is positive.
     */
    public void playBackgroundMusic() {
        try {
            if (this.musicVolume > 0.0f) {
                if (!this.musicPlaying) {
                    if (this.musicPlayer != null) {
                        // Started with the same name that loadMusic registered the file under. The
                        // flag is set only after play returns without throwing.
                        this.musicPlayer.play("MusicFondoGame", 0);
                        this.musicPlaying = true;
                    }
                }
                return;
            }
            if (this.musicPlaying && this.musicPlayer != null) {
                this.musicPlayer.stop();
                this.musicPlaying = false;
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:ReproducMusicaFondo", Log.getStackTraceString(ex));
        }
    }

    /**
     * Created inside the spinner listener just before an EngineLoaderThread starts. reset drops
     * the reference.
     */
    public Handler reloadHandler = null;
    /**
     * Last element index acted on. -1 means the spinner listener has not synced yet, so its first
     * callback only records the loader's selection.
     */
    public int lastSelectedIndex = -1;
    /**
     * Runnable that starts a new round through generateCalculation. It logs any failure instead of
     * throwing on whichever thread runs it.
     */
    public Runnable reloadCalculationTask = new Runnable() {
        @Override
        public void run() {
            try {
                generateCalculation();
            } catch (final Exception ex) {
                ErrorLogger.logError("Error_MJGameMates:AccRecargarCalGameMates", Log.getStackTraceString(ex));
            }
        }
    };


    /**
     * Set by the config methods when the limit is 5 to 99 seconds. Otherwise timeLimitSeconds
     * becomes -1 and generateCalculation hides the time label.
     */
    public boolean timeLimitEnabled = true;
    /**
     * Set by startTimer and cleared by checkTimeLeft once the limit is reached.
     */
    public boolean timerRunning = false;
    public int timeLimitSeconds = 50;
    /**
     * Whole seconds left, shown as "T: n". startTimer resets it to timeLimitSeconds and
     * checkTimeLeft lowers it.
     */
    public int secondsLeft = 50;


    /**
     * Wall-clock start stamped by startTimer. timerNow is the latest reading taken in
     * checkTimeLeft.
     */
    public long timerStart = 0;
    public long timerNow = 0;
    /**
     * Created lazily by startTimer. reset drops the reference.
     */
    public Handler timeHandler = null;
    /**
     * Runnable that redraws the time label from secondsLeft, logging instead of throwing.
     */
    public Runnable timeUpdateTask = new Runnable() {
        @Override
        public void run() {
            try {
                updateTimeText();
            } catch (final Exception ex) {
                ErrorLogger.logError("Error_MJGameMates:AccInterfTimeJuego", Log.getStackTraceString(ex));
            }
        }
    };


    /**
     * Runs when time runs out. It shows the final count, marks the timer box red and shows the
     * next button. It then hides whichever input the current digitMode uses, so no answer can be
     * given late, ends the round and records it as failed.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                updateTimeText();
                gameView.setImageVisible(imageViewIds.get("ivImgSiguiente").intValue(), true);
                gameView.setTextBackground(textViewIds.get("tvInfoTimeMaxPerm").intValue(), R.drawable.img_fondsemitrans_restangular_rojo);
                if (GameEngine.this.digitMode == 1) {
                    GameEngine.this.setDigitButtonsVisible(false);
                } else if (GameEngine.this.digitMode == 0) {
                    GameEngine.this.setResultButtonsVisible(false);
                }
                // Set before saveHistory, so taps on digit cells are already blocked while the
                // record is written.
                GameEngine.this.roundFinished = true;
                GameEngine.this.saveHistory(false);
            } catch (final Exception ex) {
                ErrorLogger.logError("Error_MJGameMates:AccTimeAgotadoJuego", Log.getStackTraceString(ex));
            }
        }
    };


    /**
     * Start of the daily history file name. saveHistory adds the year, month and day joined by
     * hyphens, without zero padding.
     */
    public String historyPrefix = "HistoGameAdd_";

    /**
     * Only stores the activity, the layout and the language; no loading or view work happens here.
     * Element loading through initRootDirectory must happen before the first refreshDigits, which
     * looks up images in elementManager.
     */
    public GameEngine(final Activity activity, final int layoutId, final String defaultLanguage) {
        try {
            this.activity = activity;
            this.layoutId = layoutId;
            this.defaultLanguage = defaultLanguage;
        } catch (final Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:Constructor", Log.getStackTraceString(ex));
        }
    }

    /**
     * Stores the volume and applies it to both effects by name; the voice clips keep their own
     * volume. Before loadSound has created the pool, only the field changes.
     */
    public void setSoundVolume(float volume) {
        try {
            this.soundVolume = volume;
            if (this.soundEffects != null) {
                this.soundEffects.setVolume("SonidoAcierto", volume);
                this.soundEffects.setVolume("SonidoFallo", volume);
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:CambVolSonido", Log.getStackTraceString(ex));
        }
    }
    /**
     * Applies the volume to the player, then calls playBackgroundMusic, so setting 0 stops the
     * track and a positive value starts it. The inner try keeps a failing setVolume from skipping
     * that call. Without a player, only the field changes.
     */
    public void setMusicVolume(float volume) {
        try {
            this.musicVolume = volume;
            if (this.musicPlayer != null) {
                try {
                    this.musicPlayer.mediaPlayer.setVolume(volume, volume);
                }
                catch (Exception ex) {
                    ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:CambVol", Log.getStackTraceString(ex));
                }
                playBackgroundMusic();
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:CambVolMusica", Log.getStackTraceString(ex));
        }
    }



    /**
     * Stores the base directory and loads the game elements at most once. It returns 0 on every
     * path, so callers must read elementsLoaded to learn the outcome.
     */
    public int initRootDirectory(String baseDirectory) {
        try {
            this.rootDir = baseDirectory;
            // Skips loading if it has already succeeded (loading stays true) or is under way.
            // rootDir is replaced either way, but the loader keeps the localDir it was given on
            // the first successful load.
            if (!this.elementsLoaded && !this.loading) {
                this.loading = true;
                this.elementsLoaded = loadGameElements();
                // Clearing loading after a failure lets a later call try again.
                if (!this.elementsLoaded) {
                    this.loading = false;
                }
                int screenDensity = this.activity.getResources().getDisplayMetrics().densityDpi;
                return 0;
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniCargaElemJuego", Log.getStackTraceString(ex));

        }
        return 0;
    }

    /**
     * Replaces the generator with a fresh one for the current gameType and column count, copies
     * the layout, level and uniqueDigits into it, then registers image ids for its cells starting
     * at ref. initGraphics calls it with ref 10, right after the fixed ids 0 to 9.
     */
    public final void initGameLogic(int ref, int digits) {
        try {
            // The old generator is reset and dropped, so grid state never carries over from one
            // rebuild to the next.
            if (this.gameLogic != null) {
                this.gameLogic.reset();
                this.gameLogic = null;
            }
            if (this.gameLogic == null) {
                MathPuzzleGenerator calc = null;
                if (gameType == 1) {
                    calc = new MathPuzzleGenerator(digits, 1, false);
                }
                else if (gameType == 2) {
                    calc = new MathPuzzleGenerator(digits, 2, false);
                }
                else if (gameType == 0) {
                    calc = new MathPuzzleGenerator(digits, 0, false);
                }
                else if (gameType == 3) {
                    calc = new MathPuzzleGenerator(digits, 3, false);
                }
                else if (gameType == 4) {
                    calc = new MathPuzzleGenerator(digits, 4, false);

                }
                else if (gameType == -1) {
                    // The negative types reuse calculation types 1, 2 and 0. What sets them apart
                    // is the horizontalLayout and digitMode that the config methods give them.
                    calc = new MathPuzzleGenerator(digits, 1, false);
                }
                else if (gameType == -2) {
                    calc = new MathPuzzleGenerator(digits, 2, false);
                }
                else if (gameType == -3) {
                    calc = new MathPuzzleGenerator(digits, 0, false);
                }
                this.gameLogic = calc;
                try {
                    // horizontal follows horizontalLayout. A change marks the sign and line as dirty
                    // so refreshDigits redraws them in the new layout.
                    if (this.gameLogic.horizontal != this.horizontalLayout) {
                        this.gameLogic.horizontal = this.horizontalLayout;
                        this.gameLogic.ready = true;
                        this.gameLogic.changed = true;
                    }
                }
                catch (Exception ex) {
                    ErrorLogger.logError("Error_GenCalGameMates:CambVistHoVF1", Log.getStackTraceString(ex));
                }
                // Level and uniqueDigits are copied before the ids are generated, so the generator
                // is fully set when its row lengths are read.
                this.gameLogic.setLevel(this.level);
                if (this.uniqueDigits != this.gameLogic.uniqueDigits) {
                    this.gameLogic.uniqueDigits = this.uniqueDigits;
                }
                // Must run after the generator exists, because generateDigitRefs reads the row
                // lengths to number the cells. It must also run before any layout, because
                // layoutDigitImages looks up the names it creates.
                generateDigitRefs(ref);
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniCalGameMates", Log.getStackTraceString(ex));
        }
    }


    /**
     * Converts each decimal digit of the number to the Arabic-Indic digit of the same value; for
     * example, 305 gives ٣٠٥. Characters other than 0 to 9 add nothing, so a minus sign is not
     * copied and -12 comes out as the two digits of 12.
     */
    public final String toArabicNumerals(int engNum){
        String arabicNum="";
        String digitText=String.valueOf(engNum);
        int digitTextLength=digitText.length();
        for(int i=0; i<digitTextLength; i++){
            if(digitText.charAt(i)=='0'){
                arabicNum = arabicNum + "٠";
            }
            else if(digitText.charAt(i)=='1'){
                arabicNum = arabicNum + "١";
            }
            else if(digitText.charAt(i)=='2'){
                arabicNum = arabicNum + "٢";
            }
            else if(digitText.charAt(i)=='3'){
                arabicNum = arabicNum + "٣";
            }
            else if(digitText.charAt(i)=='4'){
                arabicNum = arabicNum + "٤";
            }
            else if(digitText.charAt(i)=='5'){
                arabicNum = arabicNum + "٥";
            }
            else if(digitText.charAt(i)=='6'){
                arabicNum = arabicNum + "٦";
            }
            else if(digitText.charAt(i)=='7'){
                arabicNum = arabicNum + "٧";
            }
            else if(digitText.charAt(i)=='8'){
                arabicNum = arabicNum + "٨";
            }
            else if(digitText.charAt(i)=='9'){
                arabicNum = arabicNum + "٩";
            }
        }
        return arabicNum;
    }


    /**
     * Same character-by-character walk as toArabicNumerals, but with Thai digits: 42 gives ๔๒. A
     * minus sign is likewise not copied.
     */
    public final String toThaiNumerals(int engNum){
        String thaiNum="";
        String digitText=String.valueOf(engNum);
        int digitTextLength=digitText.length();
        for(int i=0; i<digitTextLength; i++){
            if(digitText.charAt(i)=='0'){
                thaiNum = thaiNum + "๐";
            }
            else if(digitText.charAt(i)=='1'){
                thaiNum = thaiNum + "๑";
            }
            else if(digitText.charAt(i)=='2'){
                thaiNum = thaiNum + "๒";
            }
            else if(digitText.charAt(i)=='3'){
                thaiNum = thaiNum + "๓";
            }
            else if(digitText.charAt(i)=='4'){
                thaiNum = thaiNum + "๔";
            }
            else if(digitText.charAt(i)=='5'){
                thaiNum = thaiNum + "๕";
            }
            else if(digitText.charAt(i)=='6'){
                thaiNum = thaiNum + "๖";
            }
            else if(digitText.charAt(i)=='7'){
                thaiNum = thaiNum + "๗";
            }
            else if(digitText.charAt(i)=='8'){
                thaiNum = thaiNum + "๘";
            }
            else if(digitText.charAt(i)=='9'){
                thaiNum = thaiNum + "๙";
            }
        }
        return thaiNum;
    }


    /**
     * Writes the labels of pad buttons 0 to 9 (text ids 0 to 9) in the script chosen by language,
     * so button n always reads n. Any language other than "ar" or "th" gets ASCII digits.
     */
    public final void setDigitLabels() {
        try {
            if (language.equals("ar")) {
                this.gameView.setTextContent(0, toArabicNumerals(0));
                this.gameView.setTextContent(1, toArabicNumerals(1));
                this.gameView.setTextContent(2, toArabicNumerals(2));
                this.gameView.setTextContent(3, toArabicNumerals(3));
                this.gameView.setTextContent(4, toArabicNumerals(4));
                this.gameView.setTextContent(5, toArabicNumerals(5));
                this.gameView.setTextContent(6, toArabicNumerals(6));
                this.gameView.setTextContent(7, toArabicNumerals(7));
                this.gameView.setTextContent(8, toArabicNumerals(8));
                this.gameView.setTextContent(9, toArabicNumerals(9));
                return;
            }
            else if (language.equals("th")) {
                this.gameView.setTextContent(0, toThaiNumerals(0));
                this.gameView.setTextContent(1, toThaiNumerals(1));
                this.gameView.setTextContent(2, toThaiNumerals(2));
                this.gameView.setTextContent(3, toThaiNumerals(3));
                this.gameView.setTextContent(4, toThaiNumerals(4));
                this.gameView.setTextContent(5, toThaiNumerals(5));
                this.gameView.setTextContent(6, toThaiNumerals(6));
                this.gameView.setTextContent(7, toThaiNumerals(7));
                this.gameView.setTextContent(8, toThaiNumerals(8));
                this.gameView.setTextContent(9, toThaiNumerals(9));
                return;
            }
            this.gameView.setTextContent(0, "0");
            this.gameView.setTextContent(1, "1");
            this.gameView.setTextContent(2, "2");
            this.gameView.setTextContent(3, "3");
            this.gameView.setTextContent(4, "4");
            this.gameView.setTextContent(5, "5");
            this.gameView.setTextContent(6, "6");
            this.gameView.setTextContent(7, "7");
            this.gameView.setTextContent(8, "8");
            this.gameView.setTextContent(9, "9");
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:CambTextBtSelecXIdio", Log.getStackTraceString(ex));
        }
    }

    /**
     * Builds or rebuilds the whole game screen. It returns true only when the view initialises and
     * every step runs; an exception is logged and gives false. The order matters. Layout direction
     * comes first, then the id maps, then initGameLogic so the digit ids exist, then initView and
     * initialize with the final map sizes, then placement and styling, and finally a simulated
     * press of the next button through onImageClick.
     */
    public final boolean initGraphics() {
        try {
            String defLanguage = LanguageSwitcher.systemLanguage();
            // Only the two-letter prefix of the system language is compared. A code shorter than
            // two letters falls back to left-to-right.
            if (defLanguage.length() >= 2) {
                defLanguage = defLanguage.substring(0, 2);
            }
            else {
                defLanguage = "";
            }
            // Arabic, Persian, Hebrew (under its older code iw) and Urdu get the right-to-left
            // direction, value 3.
            if (defLanguage.equals("ar") || defLanguage.equals("fa") || defLanguage.equals("iw") || defLanguage.equals("ur")) {
                this.layoutDirection = 3;
            }
            else {
                this.layoutDirection = 1;
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniCargaMotorGrafico->Idiomas.ObtIdioActDef()", Log.getStackTraceString(ex));
        }
        try {
            //crea un array asociativo para los ids de los elementos
            this.imageViewIds = new HashMap<String, Integer>();
            // New maps on every call discard the previous grid's ids, so changing the column count
            // leaves no old cell names behind.
            this.imageViewNames = new HashMap<Integer, String>();
            this.imageViewIds.put("ivImgBtVolInfo", 0);
            this.imageViewNames.put(0, "ivImgBtVolInfo");
            this.imageViewIds.put("ivImgBtVolMusic", 1);
            this.imageViewNames.put(1, "ivImgBtVolMusic");
            this.imageViewIds.put("ivImgBtValorarApp", 2);
            this.imageViewNames.put(2, "ivImgBtValorarApp");
            this.imageViewIds.put("ivImgBtInfoApp", 3);
            this.imageViewNames.put(3, "ivImgBtInfoApp");
            this.imageViewIds.put("ivImgBtSalirApp", 4);
            this.imageViewNames.put(4, "ivImgBtSalirApp");
            this.imageViewIds.put("ivImgSiguiente", 5);
            this.imageViewNames.put(5, "ivImgSiguiente");
            this.imageViewIds.put("ivBtCambConfigGame", 6);
            this.imageViewNames.put(6, "ivBtCambConfigGame");
            this.imageViewIds.put("ivBtVerHistorial", 7);
            this.imageViewNames.put(7, "ivBtVerHistorial");
            this.imageViewIds.put("ivBtMasDig", 8);
            this.imageViewNames.put(8, "ivBtMasDig");
            this.imageViewIds.put("ivBtMenosDig", 9);
            this.imageViewNames.put(9, "ivBtMenosDig");
            // Runs at this point because generateDigitRefs writes into imageViewIds, which must
            // already exist, and initialize below needs the final image count.
            initGameLogic(10, this.digitColumns);
            // Text ids 0 to 9 must stay the pad buttons, because handleDigitPad treats the clicked
            // text id as the pressed digit.
            this.textViewIds = new HashMap<String, Integer>();
            this.textViewNames = new HashMap<Integer, String>();
            this.textViewIds.put("btTvNRef0", 0);
            this.textViewNames.put(0, "btTvNRef0");
            this.textViewIds.put("btTvNRef1", 1);
            this.textViewNames.put(1, "btTvNRef1");
            this.textViewIds.put("btTvNRef2", 2);
            this.textViewNames.put(2, "btTvNRef2");
            this.textViewIds.put("btTvNRef3", 3);
            this.textViewNames.put(3, "btTvNRef3");
            this.textViewIds.put("btTvNRef4", 4);
            this.textViewNames.put(4, "btTvNRef4");
            this.textViewIds.put("btTvNRef5", 5);
            this.textViewNames.put(5, "btTvNRef5");
            this.textViewIds.put("btTvNRef6", 6);
            this.textViewNames.put(6, "btTvNRef6");
            this.textViewIds.put("btTvNRef7", 7);
            this.textViewNames.put(7, "btTvNRef7");
            this.textViewIds.put("btTvNRef8", 8);
            this.textViewNames.put(8, "btTvNRef8");
            this.textViewIds.put("btTvNRef9", 9);
            this.textViewNames.put(9, "btTvNRef9");
            this.textViewIds.put("tvNumDigAct", 10);
            this.textViewNames.put(10, "tvNumDigAct");
            this.textViewIds.put("tvInfoNumFallosPerm", 11);
            this.textViewNames.put(11, "tvInfoNumFallosPerm");
            this.textViewIds.put("tvInfoTimeMaxPerm", 12);
            this.textViewNames.put(12, "tvInfoTimeMaxPerm");
            this.textViewIds.put("tvBtResulFacil0", 13);
            this.textViewNames.put(13, "tvBtResulFacil0");
            this.textViewIds.put("tvBtResulFacil1", 14);
            this.textViewNames.put(14, "tvBtResulFacil1");
            this.textViewIds.put("tvBtResulFacil2", 15);
            this.textViewNames.put(15, "tvBtResulFacil2");
            this.textViewIds.put("tvBtResulFacil3", 16);
            this.textViewNames.put(16, "tvBtResulFacil3");
            // initView builds the view only on the first call; later rebuilds reuse the same view
            // object.
            initView();
            if (this.gameView != null) {
                // The counts include the generated digit images, so the view allocates one image
                // per grid element for the current column count.
                if (this.gameView.initialize(this.imageViewIds.size(), this.textViewIds.size(), R.drawable.imgfondo_pantprincipal, R.drawable.img_bt_salir)) {
                    // Reduces the view's scale to 95 percent of its current value before anything
                    // is measured or placed.
                    this.gameView.setScale(this.gameView.getScale() * 95 / 100);
                    // Sets the type on the new generator. Negative types were already mapped in
                    // initGameLogic and match none of these branches.
                    if (this.gameType == 1) {
                        this.gameLogic.setCalcType(1);
                    }
                    else if (this.gameType == 2) {
                        this.gameLogic.setCalcType(2);
                    }
                    else if (this.gameType == 0) {
                        this.gameLogic.setCalcType(0);
                    }
                    else if (this.gameType == 3) {
                        this.gameLogic.setCalcType(3);
                    }
                    else if (this.gameType == 4) {
                        this.gameLogic.setCalcType(4);
                    }
                    this.gameLogic.setConcealed(this.concealFlag != 0);
                    this.gameView.setImageResource(this.imageViewIds.get("ivBtCambConfigGame").intValue(), R.drawable.img_bt_opciones);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivBtCambConfigGame").intValue());
                    // The config and history buttons sit at the top left. The history button is
                    // shifted right by the config button's width.
                    this.gameView.setImagePosition(this.imageViewIds.get("ivBtCambConfigGame").intValue(), 0, 0, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivBtVerHistorial").intValue(), R.drawable.img_bt_historial);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivBtVerHistorial").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivBtVerHistorial").intValue(), this.gameView.getImageWidth(this.imageViewIds.get("ivBtCambConfigGame").intValue()), 0, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgBtVolInfo").intValue(), R.drawable.img_bt_info);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgBtVolInfo").intValue());
                    // The five right-hand buttons are placed at containerWidth minus 5, 4, 3, 2
                    // and 1 button widths. With a 1000-pixel container and 80-pixel buttons, they
                    // start at 600, 680, 760, 840 and 920.
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgBtVolInfo").intValue(), this.gameView.getContainerWidth() - this.gameView.getImageWidth(this.imageViewIds.get("ivImgBtVolInfo").intValue()) * 5, 0, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgBtVolMusic").intValue(), R.drawable.img_bt_musica);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgBtVolMusic").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgBtVolMusic").intValue(), this.gameView.getContainerWidth() - this.gameView.getImageWidth(this.imageViewIds.get("ivImgBtVolMusic").intValue()) * 4, 0, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgBtValorarApp").intValue(), R.drawable.img_bt_estrella);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgBtValorarApp").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgBtValorarApp").intValue(), this.gameView.getContainerWidth() - this.gameView.getImageWidth(this.imageViewIds.get("ivImgBtValorarApp").intValue()) * 3, 0, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgBtInfoApp").intValue(), R.drawable.img_bt_link);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgBtInfoApp").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgBtInfoApp").intValue(), this.gameView.getContainerWidth() - this.gameView.getImageWidth(this.imageViewIds.get("ivImgBtInfoApp").intValue()) * 2, 0, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgBtSalirApp").intValue(), R.drawable.img_bt_salir);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgBtSalirApp").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgBtSalirApp").intValue(), this.gameView.getContainerWidth() - this.gameView.getImageWidth(this.imageViewIds.get("ivImgBtSalirApp").intValue()), 0, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgSiguiente").intValue(), R.drawable.img_bt_continuar);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgSiguiente").intValue());
                    // The next button is centred horizontally, with its top at height - height /
                    // 3.5; in a 1400-pixel container that is 1000.
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgSiguiente").intValue(), this.gameView.getContainerWidth() / 2 - this.gameView.getImageWidth(this.imageViewIds.get("ivImgSiguiente").intValue()) / 2, (int) (this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 3.5f), this.layoutDirection);
                    // Scaled width of one blank digit image, used to centre the grid. It depends
                    // on the cell id that initGameLogic registered above.
                    final int widthCalIncision = this.gameView.getImageWidth(this.imageViewIds.get("ivImgF1Dig0").intValue()) * this.gameView.getScale() / 100;
                    // The starting x centres the operand columns: half a width back for one
                    // vertical column, one width for two columns, and columns * width / 2 for
                    // three to five. With a 1000-pixel container and 90-pixel cells, three columns
                    // start at 500 - 135 = 365.
                    if (digitColumns == 1 && !gameLogic.isHorizontal()) {
                        this.layoutDigitImages(this.gameView.getContainerWidth() / 2 - widthCalIncision / 2, this.gameView.getContainerHeight() / 4);
                    }
                    else if (digitColumns == 1 && gameLogic.isHorizontal()) {
                        // In the horizontal layout a single-digit sum is one line, so it is shifted
                        // further left and placed lower than the vertical form.
                        this.layoutDigitImages(this.gameView.getContainerWidth() / 2 - (int)(widthCalIncision * 3.5), this.gameView.getContainerHeight() / 3);
                    }
                    if (digitColumns == 2) {
                        this.layoutDigitImages(this.gameView.getContainerWidth() / 2 - widthCalIncision, this.gameView.getContainerHeight() / 4);
                    }
                    if (digitColumns == 3) {
                        this.layoutDigitImages(this.gameView.getContainerWidth() / 2 - widthCalIncision * 3 / 2, this.gameView.getContainerHeight() / 4);
                    }
                    if (this.digitColumns == 4) {
                        this.layoutDigitImages(this.gameView.getContainerWidth() / 2 - widthCalIncision * 4 / 2, this.gameView.getContainerHeight() / 4);
                    }
                    if (digitColumns == 5) {
                        this.layoutDigitImages(this.gameView.getContainerWidth() / 2 - widthCalIncision * 5 / 2, this.gameView.getContainerHeight() / 4);
                    }
                    // The middle label shows the column count, or the level for type 4. It is
                    // centred just below the top button row, whose height is taken from the exit
                    // button.
                    this.gameView.setTextBackground(this.textViewIds.get("tvNumDigAct").intValue(), R.drawable.img_fondsemitrans);
                    this.gameView.setTextFont(this.textViewIds.get("tvNumDigAct").intValue(), "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextSize(this.textViewIds.get("tvNumDigAct").intValue(), this.textSize / 2);
                    this.gameView.setTextGravity(this.textViewIds.get("tvNumDigAct").intValue(), Gravity.CENTER);

                    if (gameType == 4){
                        // Level -1 is shown as "-", matching what the plus and minus handlers
                        // write.
                        this.gameView.setTextContent(this.textViewIds.get("tvNumDigAct").intValue(), this.level == -1 ? "-" : String.valueOf(this.level));
                    }else{
                        this.gameView.setTextContent(this.textViewIds.get("tvNumDigAct").intValue(), String.valueOf(this.digitColumns));
                    }

                    this.gameView.rescaleText(this.textViewIds.get("tvNumDigAct").intValue());
                    this.gameView.setTextPosition(this.textViewIds.get("tvNumDigAct").intValue(), this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(this.textViewIds.get("tvNumDigAct").intValue()) / 2, this.gameView.getImageHeight(this.imageViewIds.get("ivImgBtSalirApp").intValue()), this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivBtMasDig").intValue(), R.drawable.img_bt_mas);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivBtMasDig").intValue());
                    // Plus sits just right of the label and minus just left of it. Minus is offset
                    // by the exit button's width, used as its own size.
                    this.gameView.setImagePosition(this.imageViewIds.get("ivBtMasDig").intValue(), this.gameView.getContainerWidth() / 2 + this.gameView.getTextWidth(this.textViewIds.get("tvNumDigAct").intValue()) / 2, this.gameView.getImageHeight(this.imageViewIds.get("ivImgBtSalirApp").intValue()), this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivBtMenosDig").intValue(), R.drawable.img_bt_menos);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivBtMenosDig").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivBtMenosDig").intValue(), this.gameView.getContainerWidth() / 2 - (this.gameView.getTextWidth(this.textViewIds.get("tvNumDigAct").intValue()) / 2 + this.gameView.getImageWidth(this.imageViewIds.get("ivImgBtSalirApp").intValue())), this.gameView.getImageHeight(this.imageViewIds.get("ivImgBtSalirApp").intValue()), this.layoutDirection);
                    this.gameView.setTextBackground(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), R.drawable.img_fondsemitrans_restangular);
                    this.gameView.setTextFont(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextSize(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), this.textSize / 2);
                    this.gameView.setTextGravity(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), Gravity.CENTER);
                    // The first text shows the full limit; updateTimeText replaces it during play.
                    this.gameView.setTextContent(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), "T: " + this.timeLimitSeconds);
                    this.gameView.rescaleText(this.textViewIds.get("tvInfoTimeMaxPerm").intValue());
                    // The time label sits at the left edge and the error label at the right edge,
                    // both on the same line as the column label.
                    this.gameView.setTextPosition(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), 0, this.gameView.getImageHeight(this.imageViewIds.get("ivImgBtSalirApp").intValue()), this.layoutDirection);
                    this.gameView.setTextBackground(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), R.drawable.img_fondsemitrans_restangular);
                    this.gameView.setTextFont(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextSize(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), this.textSize / 2);
                    this.gameView.setTextGravity(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), Gravity.CENTER);
                    this.gameView.setTextContent(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), "F: " + this.errorCount + "/" + this.maxErrors);
                    this.gameView.rescaleText(this.textViewIds.get("tvInfoNumFallosPerm").intValue());
                    this.gameView.setTextPosition(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), this.gameView.getContainerWidth() - this.gameView.getTextWidth(this.textViewIds.get("tvInfoNumFallosPerm").intValue()), this.gameView.getImageHeight(this.imageViewIds.get("ivImgBtSalirApp").intValue()), this.layoutDirection);
                    // Pad buttons 0 to 9 share background, font, size, centring and padding; only
                    // their positions differ.
                    this.gameView.setTextBackground(0, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(1, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(2, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(3, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(4, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(5, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(6, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(7, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(8, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextBackground(9, R.drawable.img_btfondo_selec_cuadrado);
                    this.gameView.setTextFont(0, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(1, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(2, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(3, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(4, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(5, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(6, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(7, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(8, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(9, "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextSize(0, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(1, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(2, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(3, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(4, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(5, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(6, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(7, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(8, (int)(this.textSize / 1.3f));
                    this.gameView.setTextSize(9, (int)(this.textSize / 1.3f));
                    this.gameView.setTextGravity(0, Gravity.CENTER);
                    this.gameView.setTextGravity(1, Gravity.CENTER);
                    this.gameView.setTextGravity(2, Gravity.CENTER);
                    this.gameView.setTextGravity(3, Gravity.CENTER);
                    this.gameView.setTextGravity(4, Gravity.CENTER);
                    this.gameView.setTextGravity(5, Gravity.CENTER);
                    this.gameView.setTextGravity(6, Gravity.CENTER);
                    this.gameView.setTextGravity(7, Gravity.CENTER);
                    this.gameView.setTextGravity(8, Gravity.CENTER);
                    this.gameView.setTextGravity(9, Gravity.CENTER);
                    this.gameView.setTextPadding(0, 15, 0, 15, 0);
                    this.gameView.setTextPadding(1, 15, 0, 15, 0);
                    this.gameView.setTextPadding(2, 15, 0, 15, 0);
                    this.gameView.setTextPadding(3, 15, 0, 15, 0);
                    this.gameView.setTextPadding(4, 15, 0, 15, 0);
                    this.gameView.setTextPadding(5, 15, 0, 15, 0);
                    this.gameView.setTextPadding(6, 15, 0, 15, 0);
                    this.gameView.setTextPadding(7, 15, 0, 15, 0);
                    this.gameView.setTextPadding(8, 15, 0, 15, 0);
                    this.gameView.setTextPadding(9, 15, 0, 15, 0);
                    // Labels are set before rescaleText, so each button's size is measured on the
                    // real numeral.
                    this.setDigitLabels();
                    this.gameView.rescaleText(0);
                    this.gameView.rescaleText(1);
                    this.gameView.rescaleText(2);
                    this.gameView.rescaleText(3);
                    this.gameView.rescaleText(4);
                    this.gameView.rescaleText(5);
                    this.gameView.rescaleText(6);
                    this.gameView.rescaleText(7);
                    this.gameView.rescaleText(8);
                    this.gameView.rescaleText(9);

                    // The pad has two rows of five. Buttons 0 to 4 sit one button height above
                    // buttons 5 to 9, whose top is at height - height / 7. Within a row, the
                    // offsets from centre are -2, -1, 0, +1 and +2 button widths. With a
                    // 1400-pixel container and 100-pixel buttons, the rows start at 1100 and 1200.
                    this.gameView.setTextPosition(0, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(0) / 2 - this.gameView.getTextWidth(0) * 2, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7 - this.gameView.getTextHeight(0), this.layoutDirection);
                    this.gameView.setTextPosition(1, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(1) / 2 - this.gameView.getTextWidth(1), this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7 - this.gameView.getTextHeight(1), this.layoutDirection);
                    this.gameView.setTextPosition(2, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(2) / 2, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7 - this.gameView.getTextHeight(2), this.layoutDirection);
                    this.gameView.setTextPosition(3, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(3) / 2 + this.gameView.getTextWidth(3), this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7 - this.gameView.getTextHeight(3), this.layoutDirection);

                    this.gameView.setTextPosition(4, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(4) / 2 + this.gameView.getTextWidth(4) * 2, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7 - this.gameView.getTextHeight(4), this.layoutDirection);
                    this.gameView.setTextPosition(5, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(5) / 2 - this.gameView.getTextWidth(5) * 2, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7, this.layoutDirection);
                    this.gameView.setTextPosition(6, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(6) / 2 - this.gameView.getTextWidth(6), this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7, this.layoutDirection);
                    this.gameView.setTextPosition(7, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(7) / 2, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7, this.layoutDirection);
                    this.gameView.setTextPosition(8, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(8) / 2 + this.gameView.getTextWidth(8), this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7, this.layoutDirection);
                    this.gameView.setTextPosition(9, this.gameView.getContainerWidth() / 2 - this.gameView.getTextWidth(9) / 2 + this.gameView.getTextWidth(9) * 2, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7, this.layoutDirection);

                    // Four answer buttons in a 2 by 2 grid, with their rows at the same heights as
                    // the pad rows.
                    this.gameView.setTextBackground(this.textViewIds.get("tvBtResulFacil0").intValue(), R.drawable.img_btfondo_selec);
                    this.gameView.setTextBackground(this.textViewIds.get("tvBtResulFacil1").intValue(), R.drawable.img_btfondo_selec);
                    this.gameView.setTextBackground(this.textViewIds.get("tvBtResulFacil2").intValue(), R.drawable.img_btfondo_selec);
                    this.gameView.setTextBackground(this.textViewIds.get("tvBtResulFacil3").intValue(), R.drawable.img_btfondo_selec);
                    this.gameView.setTextFont(this.textViewIds.get("tvBtResulFacil0").intValue(), "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(this.textViewIds.get("tvBtResulFacil1").intValue(), "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(this.textViewIds.get("tvBtResulFacil2").intValue(), "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextFont(this.textViewIds.get("tvBtResulFacil3").intValue(), "fonts/Quicksand-Medium.ttf");
                    this.gameView.setTextSize(this.textViewIds.get("tvBtResulFacil0").intValue(), this.textSize);
                    this.gameView.setTextSize(this.textViewIds.get("tvBtResulFacil1").intValue(), this.textSize);
                    this.gameView.setTextSize(this.textViewIds.get("tvBtResulFacil2").intValue(), this.textSize);
                    this.gameView.setTextSize(this.textViewIds.get("tvBtResulFacil3").intValue(), this.textSize);
                    this.gameView.setTextGravity(this.textViewIds.get("tvBtResulFacil0").intValue(), Gravity.CENTER);
                    this.gameView.setTextGravity(this.textViewIds.get("tvBtResulFacil1").intValue(), Gravity.CENTER);
                    this.gameView.setTextGravity(this.textViewIds.get("tvBtResulFacil2").intValue(), Gravity.CENTER);
                    this.gameView.setTextGravity(this.textViewIds.get("tvBtResulFacil3").intValue(), Gravity.CENTER);
                    this.gameView.setTextPadding(this.textViewIds.get("tvBtResulFacil0").intValue(), 50, 0, 50, 0);
                    this.gameView.setTextPadding(this.textViewIds.get("tvBtResulFacil1").intValue(), 50, 0, 50, 0);
                    this.gameView.setTextPadding(this.textViewIds.get("tvBtResulFacil2").intValue(), 50, 0, 50, 0);
                    this.gameView.setTextPadding(this.textViewIds.get("tvBtResulFacil3").intValue(), 50, 0, 50, 0);
                    // They read "?" until generateButtonValues fills them.
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), "?");
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), "?");
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), "?");
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), "?");
                    this.gameView.rescaleText(this.textViewIds.get("tvBtResulFacil0").intValue());
                    this.gameView.rescaleText(this.textViewIds.get("tvBtResulFacil1").intValue());
                    this.gameView.rescaleText(this.textViewIds.get("tvBtResulFacil2").intValue());
                    this.gameView.rescaleText(this.textViewIds.get("tvBtResulFacil3").intValue());
                    // The left column is at width / 4 - half a button + 20 and the right column at
                    // width - width / 4 - half a button. All four use button 0's width and button
                    // 3's height.
                    this.gameView.setTextPosition(this.textViewIds.get("tvBtResulFacil0").intValue(), this.gameView.getContainerWidth() / 4 - this.gameView.getTextWidth(this.textViewIds.get("tvBtResulFacil0").intValue()) / 2 + 20, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7 - this.gameView.getTextHeight(this.textViewIds.get("tvBtResulFacil3").intValue()), this.layoutDirection);
                    this.gameView.setTextPosition(this.textViewIds.get("tvBtResulFacil1").intValue(), this.gameView.getContainerWidth() - this.gameView.getContainerWidth() / 4 - this.gameView.getTextWidth(this.textViewIds.get("tvBtResulFacil0").intValue()) / 2, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7 - this.gameView.getTextHeight(this.textViewIds.get("tvBtResulFacil3").intValue()), this.layoutDirection);
                    this.gameView.setTextPosition(this.textViewIds.get("tvBtResulFacil2").intValue(), this.gameView.getContainerWidth() / 4 - this.gameView.getTextWidth(this.textViewIds.get("tvBtResulFacil0").intValue()) / 2 + 20, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7, this.layoutDirection);
                    this.gameView.setTextPosition(this.textViewIds.get("tvBtResulFacil3").intValue(), this.gameView.getContainerWidth() - this.gameView.getContainerWidth() / 4 - this.gameView.getTextWidth(this.textViewIds.get("tvBtResulFacil0").intValue()) / 2, this.gameView.getContainerHeight() - this.gameView.getContainerHeight() / 7, this.layoutDirection);
                    // Only the input set for the current mode is shown.
                    if (this.digitMode == 0) {
                        this.setDigitButtonsVisible(false);
                        this.setResultButtonsVisible(true);
                    }
                    else if (this.digitMode == 1) {
                        this.setDigitButtonsVisible(true);
                        this.setResultButtonsVisible(false);
                    }
                    if (this.digitMode == 0) {
                        // Negative types have a fixed single column, so the column label and the
                        // plus and minus buttons are hidden.
                        if (gameType < 0) {
                            this.gameView.setTextVisible(this.textViewIds.get("tvNumDigAct").intValue(), false);
                            this.gameView.setImageVisible(this.imageViewIds.get("ivBtMasDig").intValue(), false);
                            this.gameView.setImageVisible(this.imageViewIds.get("ivBtMenosDig").intValue(), false);
                        }
                    }
                    // Reports a press of image 5, the next button, to the subclass so the first
                    // round can start. The base onImageClick throws, and the catch turns that into
                    // a false return, so a subclass must override it.
                    onImageClick(5, this.gameView.getClickedView());
                    return true;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniCargaMotorGrafico", Log.getStackTraceString(ex));
            return false;
        }
        return false;
    }

    /**
     * Creates the view once and wires its callbacks. Text clicks go to handleDigitPad or
     * handleAnswerButton according to digitMode, and image clicks go to handleImageClick. Each
     * callback logs failures, so a click never throws into the view.
     */
    public final void initView() {
        try {
            if (this.gameView == null) {
                this.gameView = new GameGraphicsEngine(this.activity, this.layoutId) {
                    @Override
                    public void onTextClicked(final int textViewNumber) {
                        try {
                            if (GameEngine.this.digitMode == 1) {
                                GameEngine.handleDigitPad(GameEngine.this, textViewNumber);
                            }
                            else if (GameEngine.this.digitMode == 0) {
                                GameEngine.handleAnswerButton(GameEngine.this, textViewNumber);
                            }
                        }
                        catch (Exception ex) {
                            ErrorLogger.logError("Error_MJGameMates:IniMotorJuego-> ListenerPusacionesTv", Log.getStackTraceString(ex));
                        }
                    }

                    @Override
                    public void onImageClicked(final int imageViewId) {
                        try {
                            GameEngine.handleImageClick(GameEngine.this, imageViewId);
                        }
                        catch (Exception ex) {
                            ErrorLogger.logError("Error_MJGameMates:IniMotorJuego-> ListenerPusacionesIv", Log.getStackTraceString(ex));
                        }
                    }
                };
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniMotorJuego", Log.getStackTraceString(ex));
        }
    }

    /**
     * Shows or hides text ids 0 to 9, the whole pad. handleDigitPad hides single buttons after
     * misses, and a call with true brings all of them back.
     */
    public final void setDigitButtonsVisible(final boolean visible) {
        try {
            if (this.gameView != null) {
                for (int i = 0; i <= 9; ++i) {
                    this.gameView.setTextVisible(i, visible);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:BtsNumInVisibles", Log.getStackTraceString(ex));
        }
    }

    /**
     * Shows or hides the four answer buttons, looked up by the names tvBtResulFacil0 to
     * tvBtResulFacil3.
     */
    public final void setResultButtonsVisible(final boolean visible) {
        try {
            if (this.gameView != null) {
                for (int i = 0; i < 4; ++i) {
                    this.gameView.setTextVisible(this.textViewIds.get("tvBtResulFacil" + i).intValue(), visible);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:BtsResulFacilInVisibles", Log.getStackTraceString(ex));
        }
    }

    /**
     * Fills the four answer buttons for a new round. It picks the slot for the correct answer,
     * draws three distinct wrong values near it and writes all four in the current script. It
     * reads gameLogic.result, so generateRandom must run first.
     */
    public final void generateButtonValues() {
        try {
            int rangeLow = 0;
            this.answered0 = false;
            this.answered1 = false;
            this.answered2 = false;
            this.answered3 = false;
            this.correctAnswer = this.gameLogic.result;
            int newIndex;
            // Draws again until the slot differs from the previous round's. With the starting
            // value 1, the first round uses slot 0, 2 or 3.
            do {
                newIndex = (int)(Math.random() * 4.0);
            } while (newIndex == this.correctIndex || newIndex < 0 || newIndex > 3);
            this.correctIndex = newIndex;
            // Candidates run from rangeLow to rangeLow + rangeWidth - 1, where rangeWidth = answer
            // + 10. Answer 25 gives low 15 and width 35, so candidates 15 to 49. Answer 4 gives
            // low -6; the width grows by 6 to 20 and rangeLow stays 0, so candidates 0 to 19 and
            // never negative.
            int low = this.correctAnswer - 10;
            int rangeWidth = this.correctAnswer + 10;
            if (low < 0) {
                rangeWidth += -low;
            }
            else {
                rangeLow = low;
            }
            final double width = rangeWidth;
            final double lowLimit = rangeLow;
            int distractor1;
            while (true) {
                distractor1 = (int)(Math.random() * width) + rangeLow;
                // The lower test compares with lowLimit * -0.3, which is zero or less, so only the
                // upper cap of 1.3 * width rejects values. For answer 25 that cap is 45.5, so 46
                // to 49 are drawn again.
                if (distractor1 != this.correctAnswer && !(distractor1 < lowLimit - lowLimit * 1.3) && !(distractor1 > 1.3 * width)) {
                    break;
                }
            }
            int distractor2;
            while (true) {
                distractor2 = (int)(Math.random() * width) + rangeLow;
                // Must differ from the answer and from the first distractor. Its upper cap is 1.6
                // * width.
                if (distractor2 != this.correctAnswer && distractor1 != distractor2 && !(distractor2 < lowLimit - lowLimit * 1.6) && !(distractor2 > 1.6 * width)) {
                    break;
                }
            }
            int distractor3;
            do {
                // Must differ from the answer and from both other distractors. Its upper cap is
                // 1.9 * width.
                distractor3 = (int)(Math.random() * width) + rangeLow;
            } while (distractor3 == this.correctAnswer || distractor1 == distractor3 || distractor2 == distractor3 || distractor2 < lowLimit - lowLimit * 1.9 || distractor3 > 1.9 * width);
            // For an even answer the three distractors are rotated, so their order on the buttons
            // is not the same every round.
            if (this.correctAnswer % 2 == 0) {
                final int temp = distractor2;
                distractor2 = distractor1;
                distractor1 = distractor3;
                distractor3 = temp;
            }
            // The distractors fill the three free slots left to right, in the order distractor3,
            // distractor1, distractor2. For example, with correctIndex 2 the buttons read
            // distractor3, distractor1, answer, distractor2.
            if (this.correctIndex == 0) {
                if (!this.language.equals("ar")) {
                    if (this.language.equals("th")) {
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), this.toThaiNumerals(this.correctAnswer));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), this.toThaiNumerals(distractor3));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), this.toThaiNumerals(distractor1));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), this.toThaiNumerals(distractor2));
                    }
                    else {
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), String.valueOf(this.correctAnswer));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), String.valueOf(distractor3));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), String.valueOf(distractor1));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), String.valueOf(distractor2));
                    }
                }
                else {
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), this.toArabicNumerals(this.correctAnswer));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), this.toArabicNumerals(distractor3));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), this.toArabicNumerals(distractor1));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), this.toArabicNumerals(distractor2));
                }
            }
            else if (this.correctIndex == 1) {
                if (this.language.equals("ar")) {
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), this.toArabicNumerals(distractor3));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), this.toArabicNumerals(this.correctAnswer));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), this.toArabicNumerals(distractor1));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), this.toArabicNumerals(distractor2));
                }
                else if (this.language.equals("th")) {
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), this.toThaiNumerals(distractor3));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), this.toThaiNumerals(this.correctAnswer));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), this.toThaiNumerals(distractor1));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), this.toThaiNumerals(distractor2));
                }
                else {
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), String.valueOf(distractor3));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), String.valueOf(this.correctAnswer));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), String.valueOf(distractor1));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), String.valueOf(distractor2));
                }
            }
            else if (this.correctIndex == 2) {
                if (!this.language.equals("ar")) {
                    if (this.language.equals("th")) {
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), this.toThaiNumerals(distractor3));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), this.toThaiNumerals(distractor1));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), this.toThaiNumerals(this.correctAnswer));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), this.toThaiNumerals(distractor2));
                    }
                    else {
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), String.valueOf(distractor3));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), String.valueOf(distractor1));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), String.valueOf(this.correctAnswer));
                        this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), String.valueOf(distractor2));
                    }
                }
                else {
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), this.toArabicNumerals(distractor3));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), this.toArabicNumerals(distractor1));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), this.toArabicNumerals(this.correctAnswer));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), this.toArabicNumerals(distractor2));
                }
            }
            else if (this.correctIndex == 3) {
                if (this.language.equals("ar")) {
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), this.toArabicNumerals(distractor3));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), this.toArabicNumerals(distractor1));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), this.toArabicNumerals(distractor2));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), this.toArabicNumerals(this.correctAnswer));
                }
                else if (this.language.equals("th")) {
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), this.toThaiNumerals(distractor3));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), this.toThaiNumerals(distractor1));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), this.toThaiNumerals(distractor2));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), this.toThaiNumerals(this.correctAnswer));
                }
                else {
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil0").intValue(), String.valueOf(distractor3));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil1").intValue(), String.valueOf(distractor1));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil2").intValue(), String.valueOf(distractor2));
                    this.gameView.setTextContent(this.textViewIds.get("tvBtResulFacil3").intValue(), String.valueOf(this.correctAnswer));
                }
            }
            // Clears the red and green marks that the previous round left on the buttons.
            this.gameView.setTextBackground(this.textViewIds.get("tvBtResulFacil0").intValue(), R.drawable.img_btfondo_selec);
            this.gameView.setTextBackground(this.textViewIds.get("tvBtResulFacil1").intValue(), R.drawable.img_btfondo_selec);
            this.gameView.setTextBackground(this.textViewIds.get("tvBtResulFacil2").intValue(), R.drawable.img_btfondo_selec);
            this.gameView.setTextBackground(this.textViewIds.get("tvBtResulFacil3").intValue(), R.drawable.img_btfondo_selec);
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:GenerarValBtAleatorio", Log.getStackTraceString(ex));
        }
    }

    /**
     * Starts a round. It clears roundFinished, stamps startTime, hides the next button, asks the
     * generator for a new puzzle and redraws. It then restarts or hides the timer and resets or
     * hides the error counter. It does nothing when no generator exists.
     */
    public final void generateCalculation() {
        try {
            if (this.gameLogic != null) {
                this.roundFinished = false;

                this.startTime = System.currentTimeMillis();

                if (this.digitMode == 1) {
                    // In pad mode the grid is redrawn before the pad reappears, so the selected
                    // unknown is visible when input resumes.
                    this.gameView.setImageVisible(this.imageViewIds.get("ivImgSiguiente").intValue(), false);
                    this.gameLogic.generateRandom();
                    this.refreshDigits();
                    this.setDigitButtonsVisible(true);
                }
                else if (this.digitMode == 0)  {
                    this.gameView.setImageVisible(this.imageViewIds.get("ivImgSiguiente").intValue(), false);
                    this.setResultButtonsVisible(true);
                    // In button mode generateRandom must run before generateButtonValues, which
                    // reads the new result.
                    this.gameLogic.generateRandom();
                    this.generateButtonValues();
                    this.refreshDigits();
                }
                // showTime clears a red timeout background, startTimer resets the count and starts
                // the timer thread, and updateTimeText shows the full limit at once.
                if (timeLimitEnabled) {
                    showTime();
                    startTimer();
                    updateTimeText();
                }
                else {
                    try {
                        this.gameView.setTextVisible(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), false);
                    }
                    catch (Exception ex) {
                        ErrorLogger.logError("Error_MJGameMates:OcultarTime" , Log.getStackTraceString(ex));
                    }
                }
                if (this.errorLimitEnabled) {
                    // The error count restarts each round only here, so with the limit off it
                    // keeps its old value.
                    this.errorCount = 0;
                    this.gameView.setTextVisible(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), true);
                    this.gameView.setTextBackground(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), R.drawable.img_fondsemitrans_restangular);
                    this.gameView.setTextContent(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), "F: " + this.errorCount + "/" + this.maxErrors);
                }
                else {
                    this.gameView.setTextVisible(this.textViewIds.get("tvInfoNumFallosPerm").intValue(), false);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:GenerCalAle", Log.getStackTraceString(ex));
        }
    }

    /**
     * Handles a press on an answer button; each button reacts once per round. A wrong button turns
     * red, counts an error and plays the failure effect. The right button turns green, ends the
     * round, hides the buttons, reveals the grid, plays the success effect and the voice sequence,
     * and logs a success. The error limit is then checked after every press.
     */
    public static void handleAnswerButton(final GameEngine engine, final int textViewNumber) {
        try {
            if (engine.gameView != null) {
                // A pending rebuild runs before the press is read, so the ids used below match the
                // current screen.
                if (engine.needsRedraw) {
                    engine.initGraphics();
                    engine.needsRedraw = false;
                }
                // Text id of the correct button: correctIndex plus the id of tvBtResulFacil0,
                // which is 13. So index 2 means id 15.
                final int answerViewId = engine.correctIndex + engine.textViewIds.get("tvBtResulFacil0").intValue();
                if (textViewNumber == engine.textViewIds.get("tvBtResulFacil0").intValue() && !engine.answered0) {
                    if (textViewNumber != answerViewId) {
                        engine.answered0 = true;
                        engine.gameView.setTextBackground(engine.textViewIds.get("tvBtResulFacil0").intValue(), R.drawable.img_btfondo_selec_rojo);
                        if (engine.errorLimitEnabled) {
                            ++engine.errorCount;
                            engine.gameView.setTextContent(engine.textViewIds.get("tvInfoNumFallosPerm").intValue(), "F: " + engine.errorCount + "/" + engine.maxErrors);
                        }
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoFallo");
                            }
                        }
                    }
                    else {
                        engine.answered0 = true;
                        engine.roundFinished = true;
                        engine.gameView.setTextBackground(engine.textViewIds.get("tvBtResulFacil0").intValue(), R.drawable.img_btfondo_selec_verde);
                        engine.gameView.setImageVisible(engine.imageViewIds.get("ivImgSiguiente").intValue(), true);
                        engine.setResultButtonsVisible(false);
                        // revealDigits followed by refreshDigits shows the finished sum on the
                        // grid next to the green button.
                        engine.gameLogic.revealDigits();
                        engine.refreshDigits();
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoAcierto");
                            }
                        }
                        engine.playDigitSound();
                        engine.saveHistory(true);
                    }
                }
                else if (textViewNumber == engine.textViewIds.get("tvBtResulFacil1").intValue() && !engine.answered1) {
                    if (textViewNumber != answerViewId) {
                        engine.answered1 = true;
                        engine.gameView.setTextBackground(engine.textViewIds.get("tvBtResulFacil1").intValue(), R.drawable.img_btfondo_selec_rojo);
                        if (engine.errorLimitEnabled) {
                            ++engine.errorCount;
                            engine.gameView.setTextContent(engine.textViewIds.get("tvInfoNumFallosPerm").intValue(), "F: " + engine.errorCount + "/" + engine.maxErrors);
                        }
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoFallo");
                            }
                        }
                    }
                    else {
                        engine.answered1 = true;
                        engine.roundFinished = true;
                        engine.gameView.setTextBackground(engine.textViewIds.get("tvBtResulFacil1").intValue(), R.drawable.img_btfondo_selec_verde);
                        engine.gameView.setImageVisible(engine.imageViewIds.get("ivImgSiguiente").intValue(), true);
                        engine.setResultButtonsVisible(false);
                        engine.gameLogic.revealDigits();
                        engine.refreshDigits();
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoAcierto");
                            }
                        }
                        engine.playDigitSound();
                        engine.saveHistory(true);
                    }
                }
                else if (textViewNumber == engine.textViewIds.get("tvBtResulFacil2").intValue() && !engine.answered2) {
                    if (textViewNumber != answerViewId) {
                        engine.answered2 = true;
                        engine.gameView.setTextBackground(engine.textViewIds.get("tvBtResulFacil2").intValue(), R.drawable.img_btfondo_selec_rojo);
                        if (engine.errorLimitEnabled) {
                            ++engine.errorCount;
                            engine.gameView.setTextContent(engine.textViewIds.get("tvInfoNumFallosPerm").intValue(), "F: " + engine.errorCount + "/" + engine.maxErrors);
                        }
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoFallo");
                            }
                        }
                    }
                    else {
                        engine.answered2 = true;
                        engine.roundFinished = true;
                        engine.gameView.setTextBackground(engine.textViewIds.get("tvBtResulFacil2").intValue(), R.drawable.img_btfondo_selec_verde);
                        engine.gameView.setImageVisible(engine.imageViewIds.get("ivImgSiguiente").intValue(), true);
                        engine.setResultButtonsVisible(false);
                        engine.gameLogic.revealDigits();
                        engine.refreshDigits();
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoAcierto");
                            }
                        }
                        engine.playDigitSound();
                        engine.saveHistory(true);
                    }
                }
                else if (textViewNumber == engine.textViewIds.get("tvBtResulFacil3").intValue() && !engine.answered3) {
                    if (textViewNumber != answerViewId) {
                        engine.answered3 = true;
                        engine.gameView.setTextBackground(engine.textViewIds.get("tvBtResulFacil3").intValue(), R.drawable.img_btfondo_selec_rojo);
                        if (engine.errorLimitEnabled) {
                            ++engine.errorCount;
                            engine.gameView.setTextContent(engine.textViewIds.get("tvInfoNumFallosPerm").intValue(), "F: " + engine.errorCount + "/" + engine.maxErrors);
                        }
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoFallo");
                            }
                        }
                    }
                    else {
                        engine.answered3 = true;
                        engine.roundFinished = true;
                        engine.gameView.setTextBackground(engine.textViewIds.get("tvBtResulFacil3").intValue(), R.drawable.img_btfondo_selec_verde);
                        engine.gameView.setImageVisible(engine.imageViewIds.get("ivImgSiguiente").intValue(), true);
                        engine.setResultButtonsVisible(false);
                        engine.gameLogic.revealDigits();
                        engine.refreshDigits();
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoAcierto");
                            }
                        }
                        engine.playDigitSound();
                        engine.saveHistory(true);
                    }
                }
                // Checked after any press. Only three buttons are wrong and each counts once, so
                // within a round a limit above 3 is never reached here. With a limit of 2, the
                // second wrong press ends the round and logs a failure.
                if (engine.errorLimitEnabled && engine.errorCount >= engine.maxErrors) {
                    engine.roundFinished = true;
                    engine.gameView.setImageVisible(engine.imageViewIds.get("ivImgSiguiente").intValue(), true);
                    engine.gameView.setTextBackground(engine.textViewIds.get("tvInfoNumFallosPerm").intValue(), R.drawable.img_fondsemitrans_restangular_rojo);
                    engine.setResultButtonsVisible(false);
                    engine.saveHistory(false);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:LogicaJuegoTv", Log.getStackTraceString(ex));
        }
    }

    /**
     * Places every grid image for the generator's column count relative to (x, y), and stores (x,
     * y) as the generator's cursor, which refreshDigits later uses to place the line. Every image
     * starts as the blank default; refreshDigits later sets the real image for each one.
     */
    public final void layoutDigitImages(final int x, final int y) {
        try {
            this.gameLogic.setCursor(x, y);
            this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig0").intValue(), R.drawable.zimg_defec);
            this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig0").intValue());
            // Cell steps are two thirds of the rescaled blank image; all positions below are
            // multiples of these steps.
            this.digitWidth = (int)(this.gameView.getImageWidth(this.imageViewIds.get("ivImgF1Dig0").intValue()) / 1.5f);
            this.digitHeight = (int)(this.gameView.getImageHeight(this.imageViewIds.get("ivImgF1Dig0").intValue()) / 1.5f);
            // Vertical layout: row 1 at y, row 2 one cell lower, row 3 two cells plus 15 pixels
            // lower. Column 0 is the rightmost, so Dig(n-1) sits at x. Row 3 has one extra cell at
            // x - width for a result one digit longer than the operands, and the sign sits at x -
            // width, halfway between rows 1 and 2.
            if (this.gameLogic.getDigitCount() == 1) {
                if (!this.gameLogic.isHorizontal()) {
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig0").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig0").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig0").intValue(), x, y, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig0").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig0").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig0").intValue(), x, this.digitHeight + y, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig1").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig1").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig1").intValue(), x - this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig0").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig0").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig0").intValue(), x, this.digitHeight * 2 + y + 15, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgSigCal").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgSigCal").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgSigCal").intValue(), x - this.digitWidth, y + this.digitHeight / 2, this.layoutDirection);
                }
                else if (this.gameLogic.isHorizontal()) {
                    // Horizontal single-digit layout on one line: operand, sign, operand, equals,
                    // then the result's tens and units, at x plus 0, 1, 2, 3, 4 and 5 cell widths.
                    // With x = 300 and a width of 60, these are 300, 360, 420, 480, 540 and 600.
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig0").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig0").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig0").intValue(), x, y, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig0").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig0").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig0").intValue(), this.digitWidth * 2 + x, y, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig1").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig1").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig1").intValue(), this.digitWidth * 4 + x, y, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig0").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig0").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig0").intValue(), this.digitWidth * 5 + x, y, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgSigCal").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgSigCal").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgSigCal").intValue(), x + this.digitWidth, y, this.layoutDirection);
                    this.gameView.setImageResource(this.imageViewIds.get("ivImgSigIgual").intValue(), R.drawable.zimg_defec);
                    this.gameView.rescaleImage(this.imageViewIds.get("ivImgSigIgual").intValue());
                    this.gameView.setImagePosition(this.imageViewIds.get("ivImgSigIgual").intValue(), x + this.digitWidth * 3, y, this.layoutDirection);
                }
            }
            else if (this.gameLogic.getDigitCount() == 2) {
                // From two columns upward only the vertical form is laid out. The equals image is
                // not placed here; refreshDigits sizes and places it as the line.
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig1").intValue(), x, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig0").intValue(), x + this.digitWidth, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig1").intValue(), x, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig0").intValue(), x + this.digitWidth, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig2").intValue(), x - this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig1").intValue(), x, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig0").intValue(), x + this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgSigCal").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgSigCal").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgSigCal").intValue(), x - this.digitWidth, y + this.digitHeight / 2, this.layoutDirection);
            }
            else if (this.gameLogic.getDigitCount() == 3) {
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig2").intValue(), x, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig1").intValue(), x + this.digitWidth, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig0").intValue(), x + this.digitWidth * 2, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig2").intValue(), x, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig1").intValue(), x + this.digitWidth, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig0").intValue(), x + this.digitWidth * 2, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig3").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig3").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig3").intValue(), x - this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig2").intValue(), x, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig1").intValue(), x + this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig0").intValue(), x + this.digitWidth * 2, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgSigCal").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgSigCal").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgSigCal").intValue(), x - this.digitWidth, y + this.digitHeight / 2, this.layoutDirection);
            }
            else if (this.gameLogic.getDigitCount() == 4) {
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig3").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig3").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig3").intValue(), x, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig2").intValue(), x + this.digitWidth, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig1").intValue(), x + this.digitWidth * 2, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig0").intValue(), x + this.digitWidth * 3, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig3").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig3").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig3").intValue(), x, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig2").intValue(), x + this.digitWidth, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig1").intValue(), x + this.digitWidth * 2, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig0").intValue(), x + this.digitWidth * 3, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig4").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig4").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig4").intValue(), x - this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig3").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig3").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig3").intValue(), x, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig2").intValue(), x + this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig1").intValue(), x + this.digitWidth * 2, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig0").intValue(), x + this.digitWidth * 3, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgSigCal").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgSigCal").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgSigCal").intValue(), x - this.digitWidth, y + this.digitHeight / 2, this.layoutDirection);
            }
            else if (this.gameLogic.getDigitCount() == 5) {
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig4").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig4").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig4").intValue(), x, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig3").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig3").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig3").intValue(), x + this.digitWidth, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig2").intValue(), x + this.digitWidth * 2, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig1").intValue(), x + this.digitWidth * 3, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF1Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF1Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF1Dig0").intValue(), x + this.digitWidth * 4, y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig4").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig4").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig4").intValue(), x, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig3").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig3").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig3").intValue(), x + this.digitWidth, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig2").intValue(), x + this.digitWidth * 2, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig1").intValue(), x + this.digitWidth * 3, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF2Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF2Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF2Dig0").intValue(), x + this.digitWidth * 4, this.digitHeight + y, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig5").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig5").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig5").intValue(), x - this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig4").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig4").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig4").intValue(), x, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig3").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig3").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig3").intValue(), x + this.digitWidth, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig2").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig2").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig2").intValue(), x + this.digitWidth * 2, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig1").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig1").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig1").intValue(), x + this.digitWidth * 3, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgF3Dig0").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgF3Dig0").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgF3Dig0").intValue(), x + this.digitWidth * 4, this.digitHeight * 2 + y + 15, this.layoutDirection);
                this.gameView.setImageResource(this.imageViewIds.get("ivImgSigCal").intValue(), R.drawable.zimg_defec);
                this.gameView.rescaleImage(this.imageViewIds.get("ivImgSigCal").intValue());
                this.gameView.setImagePosition(this.imageViewIds.get("ivImgSigCal").intValue(), x - this.digitWidth, y + this.digitHeight / 2, this.layoutDirection);
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniPosRefDigCal", Log.getStackTraceString(ex));
        }
    }

    /**
     * Plays the voice clips SVDig1 to SVDig5 on a new thread, one second apart, without blocking
     * the caller. The first clip always plays. Each later clip plays only while voicePlaying is
     * still true, so the next button or reset cuts the sequence short. voicePlaying is cleared
     * when the thread ends.
     */
    public final void playDigitSound() {
        try {
            new Thread() {
                @Override
                public void run() {
                    GameEngine.this.voicePlaying = true;
                    SoundPoolPlayer player = GameEngine.this.soundEffects;
                    if (player != null) {
                        player.autoPlay("SVDig1");
                        SystemClock.sleep(1000L);
                        if (GameEngine.this.voicePlaying) {
                            GameEngine.this.soundEffects.autoPlay("SVDig2");
                            SystemClock.sleep(1000L);
                        }
                        if (GameEngine.this.voicePlaying) {
                            GameEngine.this.soundEffects.autoPlay("SVDig3");
                            SystemClock.sleep(1000L);
                        }
                        if (GameEngine.this.voicePlaying) {
                            GameEngine.this.soundEffects.autoPlay("SVDig4");
                            SystemClock.sleep(1000L);
                        }
                        if (GameEngine.this.voicePlaying) {
                            GameEngine.this.soundEffects.autoPlay("SVDig5");
                        }
                    }
                    GameEngine.this.voicePlaying = false;
                }
            }.start();
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:ReprodSonidoCal", Log.getStackTraceString(ex));
        }
    }

    /**
     * Brings the view up to date with the generator, drawing only what the generator marks. That
     * is the sign when its ready flag is set, each cell whose dirty flag is set, the line or
     * equals sign when its changed flag is set, and finally the extra result column. Each flag is
     * cleared as it is used, so a second call in a row draws nothing new.
     */
    public final void refreshDigits() {
        try {
            if (this.gameView != null) {
                if (this.gameLogic.isReady()) {
                    // Sign image: "Sig+" for type 1, "Sig-" for type 2 and "Sigx" for types 3 and
                    // 4. Type 0 switches between plus and minus according to the generator's turn.
                    if (this.gameLogic.getCalcType() == 1) {
                        this.gameView.setImageSource(this.imageViewIds.get("ivImgSigCal").intValue(), this.elementManager.getReference("Sig+"));
                    }
                    else {
                        if (this.gameLogic.getCalcType() == 0) {
                            if (this.gameLogic.getTurn() == 1) {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgSigCal").intValue(), this.elementManager.getReference("Sig+"));
                            }
                            else if (this.gameLogic.getTurn() == 2) {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgSigCal").intValue(), this.elementManager.getReference("Sig-"));
                            }
                        }
                        else if (this.gameLogic.getCalcType() == 2) {
                            this.gameView.setImageSource(this.imageViewIds.get("ivImgSigCal").intValue(), this.elementManager.getReference("Sig-"));
                        }
                        else if (this.gameLogic.getCalcType() == 3 || this.gameLogic.getCalcType() == 4) {
                            this.gameView.setImageSource(this.imageViewIds.get("ivImgSigCal").intValue(), this.elementManager.getReference("Sigx"));
                        }
                    }
                    // Clearing ready means the sign is looked up again only after initGameLogic or
                    // a type change sets the flag.
                    this.gameLogic.setReady(false);
                }
                // Goes through each column in rows 1 to 3. State -1 hides the cell, 0 shows its
                // digit, 1 shows an unknown marker and 2 shows the selected unknown. Value 'A'
                // shows reference "10"; other values look up their own decimal string, so 7 gives
                // "7".
                for (int t = 0; t < this.gameLogic.getDigitCount(); ++t) {
                    if (this.gameLogic.isRowDirty(1, t)) {
                        this.gameLogic.setDigitChanged(1, t, false);
                        if (this.gameLogic.getDigitState(1, t) == -1) {
                            this.gameView.setImageVisible(this.imageViewIds.get("ivImgF1Dig" + t).intValue(), false);
                        }
                        else {
                            this.gameView.setImageVisible(this.imageViewIds.get("ivImgF1Dig" + t).intValue(), true);
                            if (this.gameLogic.getDigitState(1, t) == 0) {
                                if (this.gameLogic.getDigitValue(1, t) == 'A') {
                                    this.gameView.setImageSource(this.imageViewIds.get("ivImgF1Dig" + t).intValue(), this.elementManager.getReference("10"));
                                }
                                else {
                                    this.gameView.setImageSource(this.imageViewIds.get("ivImgF1Dig" + t).intValue(), this.elementManager.getReference(String.valueOf(Integer.valueOf(this.gameLogic.getDigitValue(1, t)))));
                                }
                            }
                            else if (this.gameLogic.getDigitState(1, t) == 1) {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgF1Dig" + t).intValue(), this.elementManager.getReference("SigInter"));
                            }
                            else if (this.gameLogic.getDigitState(1, t) == 2) {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgF1Dig" + t).intValue(), this.elementManager.getReference("SigInterSelec"));
                            }
                        }
                    }
                    if (this.gameLogic.isRowDirty(2, t)) {
                        this.gameLogic.setDigitChanged(2, t, false);
                        if (this.gameLogic.getDigitState(2, t) == -1) {
                            this.gameView.setImageVisible(this.imageViewIds.get("ivImgF2Dig" + t).intValue(), false);
                        }
                        else {
                            this.gameView.setImageVisible(this.imageViewIds.get("ivImgF2Dig" + t).intValue(), true);
                            if (this.gameLogic.getDigitState(2, t) == 0) {
                                if (this.gameLogic.getDigitValue(2, t) == 'A') {
                                    this.gameView.setImageSource(this.imageViewIds.get("ivImgF2Dig" + t).intValue(), this.elementManager.getReference("10"));
                                }
                                else {
                                    this.gameView.setImageSource(this.imageViewIds.get("ivImgF2Dig" + t).intValue(), this.elementManager.getReference(String.valueOf(Integer.valueOf(this.gameLogic.getDigitValue(2, t)))));
                                }
                            }
                            else if (this.gameLogic.getDigitState(2, t) == 1) {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgF2Dig" + t).intValue(), this.elementManager.getReference("SigInter"));
                            }
                            else if (this.gameLogic.getDigitState(2, t) == 2) {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgF2Dig" + t).intValue(), this.elementManager.getReference("SigInterSelec"));
                            }
                        }
                    }
                    if (this.gameLogic.isRowDirty(3, t)) {
                        this.gameLogic.setDigitChanged(3, t, false);
                        if (this.gameLogic.getDigitState(3, t) == -1) {
                            this.gameView.setImageVisible(this.imageViewIds.get("ivImgF3Dig" + t).intValue(), false);
                        }
                        else {
                            this.gameView.setImageVisible(this.imageViewIds.get("ivImgF3Dig" + t).intValue(), true);
                            if (this.gameLogic.getDigitState(3, t) == 0) {
                                if (this.gameLogic.getDigitValue(3, t) == 'A') {
                                    this.gameView.setImageSource(this.imageViewIds.get("ivImgF3Dig" + t).intValue(), this.elementManager.getReference("10"));
                                }
                                else {
                                    this.gameView.setImageSource(this.imageViewIds.get("ivImgF3Dig" + t).intValue(), this.elementManager.getReference(String.valueOf(Integer.valueOf(this.gameLogic.getDigitValue(3, t)))));
                                }
                            }
                            else if (this.gameLogic.getDigitState(3, t) == 1) {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgF3Dig" + t).intValue(), this.elementManager.getReference("SigInter"));
                            }
                            else if (this.gameLogic.getDigitState(3, t) == 2) {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgF3Dig" + t).intValue(), this.elementManager.getReference("SigInterSelec"));
                            }
                        }
                    }
                }
                // The line and equals image is only touched when the generator reports a change.
                // In the vertical layout it becomes a sized and positioned rule. In the
                // horizontal layout it becomes "Sig=", which layoutDigitImages has already
                // placed.
                if (this.gameLogic.isChanged()) {
                    if (!this.gameLogic.isHorizontal()) {
                        this.gameView.setImageSource(this.imageViewIds.get("ivImgSigIgual").intValue(), this.elementManager.getReference("SigRaya"));
                        this.gameView.setImageSize(this.imageViewIds.get("ivImgSigIgual").intValue(), this.digitWidth * (this.digitColumns + 1), 25);
                        this.gameView.setImagePosition(this.imageViewIds.get("ivImgSigIgual").intValue(), (int)(this.gameLogic.getCursorX() - this.digitWidth / 1.55f), this.gameLogic.getCursorY() + (int)(this.digitHeight * 2.25), this.layoutDirection);
                    }
                    else {
                        this.gameView.setImageSource(this.imageViewIds.get("ivImgSigIgual").intValue(), this.elementManager.getReference("Sig="));
                    }
                    this.gameLogic.setChanged(false);
                }
                // Row 3 can be one cell longer than the operands. When the result is longer, the
                // cell at index digitCount is drawn; otherwise the extra cells from resultLength
                // upward are hidden. With two columns, 56 + 78 = 134 has length 3, so F3Dig2 is
                // shown.
                if (this.gameLogic.getDigitCount() < this.gameLogic.getResultLength()) {
                    if (this.gameLogic.isRowDirty(3, this.gameLogic.getDigitCount())) {
                        this.gameLogic.setDigitChanged(3, this.gameLogic.getDigitCount(), false);
                        this.gameView.setImageVisible(this.imageViewIds.get("ivImgF3Dig" + this.gameLogic.getDigitCount()).intValue(), true);
                        if (this.gameLogic.getDigitState(3, this.gameLogic.getDigitCount()) == 0) {
                            if (this.gameLogic.getDigitValue(3, this.gameLogic.getDigitCount()) == 'A') {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgF3Dig" + this.gameLogic.getDigitCount()).intValue(), this.elementManager.getReference("10"));
                            }
                            else {
                                this.gameView.setImageSource(this.imageViewIds.get("ivImgF3Dig" + this.gameLogic.getDigitCount()).intValue(), this.elementManager.getReference(String.valueOf(Integer.valueOf(this.gameLogic.getDigitValue(3, this.gameLogic.getDigitCount())))));
                            }
                        }
                        else if (this.gameLogic.getDigitState(3, this.gameLogic.getDigitCount()) == 1) {
                            this.gameView.setImageSource(this.imageViewIds.get("ivImgF3Dig" + this.gameLogic.getDigitCount()).intValue(), this.elementManager.getReference("SigInter"));
                        }
                        else {
                            if (this.gameLogic.getDigitState(3, this.gameLogic.getDigitCount()) != 2) {
                                return;
                            }
                            this.gameView.setImageSource(this.imageViewIds.get("ivImgF3Dig" + this.gameLogic.getDigitCount()).intValue(), this.elementManager.getReference("SigInterSelec"));
                        }
                    }
                }
                else {
                    // Hides the row 3 cells beyond the result's length, but only those marked
                    // dirty.
                    for (int j = this.gameLogic.getResultLength(); j < this.gameLogic.getRowLength(3); ++j) {
                        if (this.gameLogic.isRowDirty(3, j)) {
                            this.gameLogic.setDigitChanged(3, j, false);
                            this.gameView.setImageVisible(this.imageViewIds.get("ivImgF3Dig" + j).intValue(), false);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:RefresDigCalPant", Log.getStackTraceString(ex));
        }
    }


    public final void generateDigitRefs(final int ref) {
        try {
            this.digitRefStart = ref;
            this.imageViewIds.put("ivImgSigCal", ref);
            this.imageViewNames.put(ref, "ivImgSigCal");
            this.imageViewIds.put("ivImgSigIgual", ref + 1);
            this.imageViewNames.put(ref + 1, "ivImgSigIgual");
            int r = ref + 2;
            for (int i = 0; i < this.gameLogic.getRowLength(1); ++i) {
                this.imageViewIds.put("ivImgF1Dig" + i, r);
                this.imageViewNames.put(r, "ivImgF1Dig" + i);
                ++r;
            }
            for (int k = 0; k < this.gameLogic.getRowLength(2); ++k) {
                this.imageViewIds.put("ivImgF2Dig" + k, r);
                this.imageViewNames.put(r, "ivImgF2Dig" + k);
                ++r;
            }
            for (int m = 0; m < this.gameLogic.getRowLength(3); ++m) {
                this.imageViewIds.put("ivImgF3Dig" + m, r);
                this.imageViewNames.put(r, "ivImgF3Dig" + m);
                ++r;
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:GenerarRefDigCal", Log.getStackTraceString(ex));
        }
    }

    /**
     * Handles a press on pad button n (text id n). A press matches only when the focused cell is
     * the selected unknown (state 2) and its value equals n. A match reveals the cell and then
     * either moves to the next unknown or ends the round. A miss hides that button until the pad
     * is shown again and counts an error.
     */
    public static void handleDigitPad(final GameEngine engine, final int textViewNumber) {
        try {
            if (engine.gameView != null) {
                if (engine.needsRedraw) {
                    engine.initGraphics();
                    engine.needsRedraw = false;
                }
                // Other text ids, such as the labels, do not count as digits and are ignored.
                if (textViewNumber >= 0 && textViewNumber <= 9) {
                    boolean correctChoice =
                            engine.gameLogic.getDigitState(engine.gameLogic.focusRow, engine.gameLogic.focusCol) ==
                            2 && engine.gameLogic.getDigitValue(engine.gameLogic.focusRow, engine.gameLogic.focusCol) == textViewNumber;
                    if (correctChoice) {
                        // Marking the cell as known and dirty makes the refreshDigits at the end
                        // draw its digit.
                        engine.gameLogic.setDigitState(engine.gameLogic.focusRow, engine.gameLogic.focusCol, 0);
                        engine.gameLogic.setDigitChanged(engine.gameLogic.focusRow, engine.gameLogic.focusCol, true);
                    }
                    if (correctChoice) {
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoAcierto");
                            }
                        }
                        // When unknowns remain, the generator focuses the next one and the whole
                        // pad is shown again, bringing back buttons hidden after misses.
                        if (engine.gameLogic.hasUnknowns()) {
                            engine.gameLogic.autoSelectIncognita();
                            engine.setDigitButtonsVisible(true);
                        }
                        else {
                            engine.roundFinished = true;
                            engine.gameView.setImageVisible(engine.imageViewIds.get("ivImgSiguiente").intValue(), true);
                            engine.setDigitButtonsVisible(false);
                            engine.saveHistory(true);
                        }
                    }
                    else {
                        if (engine.soundEnabled) {
                            if (engine.soundEffects != null) {
                                engine.soundEffects.autoPlay("SonidoFallo");
                            }
                        }
                        // Hiding the wrong button stops the same wrong digit from being counted
                        // twice for this cell.
                        engine.gameView.setTextVisible(textViewNumber, false);
                        if (engine.errorLimitEnabled) {
                            ++engine.errorCount;
                            engine.gameView.setTextContent(engine.textViewIds.get("tvInfoNumFallosPerm").intValue(), "F: " + engine.errorCount + "/" + engine.maxErrors);

                            // Reaching maxErrors ends the round as a failure; with a limit of 3,
                            // the third miss ends it.
                            if (engine.errorCount >= engine.maxErrors) {
                                engine.roundFinished = true;
                                engine.gameView.setTextBackground(engine.textViewIds.get("tvInfoNumFallosPerm").intValue(), R.drawable.img_fondsemitrans_restangular_rojo);
                                engine.gameView.setImageVisible(engine.imageViewIds.get("ivImgSiguiente").intValue(), true);
                                engine.setDigitButtonsVisible(false);
                                engine.saveHistory(false);
                            }
                        }
                    }
                }
            }
            // Runs for every click, so the cell state changes above show at once.
            engine.refreshDigits();
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:LogicaJuegoTv_Digitos", Log.getStackTraceString(ex));
        }
    }

    /**
     * Resets the countdown to the full limit, stamps the start time, makes sure timeHandler exists
     * and starts a GameTimerThread for this engine. The no-argument Handler binds to the calling
     * thread's Looper, so the first call must come from a thread that has one, such as the UI
     * thread.
     */
    public final void startTimer() {
        try {
            this.timerRunning = true;
            this.secondsLeft = this.timeLimitSeconds;
            this.timerStart = System.currentTimeMillis();
            try {
                if (this.timeHandler == null) {
                    this.timeHandler = new Handler();
                }
            }
            catch (Exception ex) {
                ErrorLogger.logError("Error_MJGameMates:HEsp_AccTimeGame 1", Log.getStackTraceString(ex));
            }
            try {
                new GameTimerThread(this).start();
            }
            catch (Exception ex) {
                ErrorLogger.logError("Error_MJGameMates:HEsp_AccTimeGame 2", Log.getStackTraceString(ex));
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniTimePartida", Log.getStackTraceString(ex));
        }
    }

    /**
     * Returns 2 when the limit is reached, after setting secondsLeft to 0 and clearing
     * timerRunning. Returns 1 when the whole-second count changed and was stored, and 0 when
     * nothing changed or an error was logged. With a 50-second limit and 12.4 s elapsed, elapsed
     * is 12 and remaining is 38; if secondsLeft was 39, it becomes 38 and 1 is returned.
     */
    public int checkTimeLeft() {
        try {
            this.timerNow = System.currentTimeMillis();
            int elapsedSec = (int)(this.timerNow - this.timerStart) / 1000;
            if (elapsedSec >= this.timeLimitSeconds) {
                this.timerRunning = false;
                this.secondsLeft = 0;
                return 2;
            }
            final int remaining = this.timeLimitSeconds - elapsedSec;
            if (remaining != this.secondsLeft) {
                this.secondsLeft = remaining;
                return 1;
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:VerifTimePartida", Log.getStackTraceString(ex));
        }
        return 0;
    }

    /**
     * Writes "T: " followed by secondsLeft into the time label. timeUpdateTask and timeoutTask
     * both call it.
     */
    public void updateTimeText() {
        try {
            this.gameView.setTextContent(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), "T: " + this.secondsLeft);
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:ActInterfTime", Log.getStackTraceString(ex));
        }
    }

    /**
     * Shows the time label and restores its neutral background, undoing the red one that
     * timeoutTask sets.
     */
    public final void showTime() {
        try {
            this.gameView.setTextVisible(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), true);
            this.gameView.setTextBackground(this.textViewIds.get("tvInfoTimeMaxPerm").intValue(), R.drawable.img_fondsemitrans_restangular);
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:MostrarTime", Log.getStackTraceString(ex));
        }
    }

    /**
     * Handles an image click. The top-bar buttons and the next button do nothing here and are
     * passed on to onImageClick; the next button first stops the voice sequence. Plus and minus
     * change the column count and rebuild the screen, or for type 4 step the level and are then
     * passed on. Any other id is a grid element: it selects that cell and is not passed on.
     */
    public static void handleImageClick(final GameEngine engine, final int imageViewId) {
        try {
            if (engine.needsRedraw) {
                engine.initGraphics();
                engine.needsRedraw = false;
            }
            if (imageViewId == engine.imageViewIds.get("ivImgBtVolInfo").intValue()) { }
            else if (imageViewId == engine.imageViewIds.get("ivImgBtVolMusic").intValue()) {}
            else if (imageViewId == engine.imageViewIds.get("ivImgBtValorarApp").intValue()) {}
            else if (imageViewId == engine.imageViewIds.get("ivImgBtInfoApp").intValue()) {}
            else if (imageViewId == engine.imageViewIds.get("ivImgBtSalirApp").intValue()) { }
            else if (imageViewId == engine.imageViewIds.get("ivImgSiguiente").intValue()) {
                // Clearing voicePlaying lets playDigitSound's thread stop before its next clip
                // when the player moves on.
                engine.voicePlaying = false;
            }
            else if (imageViewId == engine.imageViewIds.get("ivBtCambConfigGame").intValue()) { }
            else if (imageViewId == engine.imageViewIds.get("ivBtVerHistorial").intValue()) { }
            else if (imageViewId == engine.imageViewIds.get("ivBtMasDig").intValue()) {
                // Outside type 4 the column count stays within 1 to 5. A change rebuilds the
                // screen, which creates a new generator and grid, and returns without calling
                // onImageClick.
                if (engine.gameType != 4) {
                    if (engine.digitColumns >= 5) {
                        return;

                    }
                    ++engine.digitColumns;
                    engine.initGraphics();
                    return;
                }
                // For type 4, plus steps the level upward through -1, 0, 1 and on to 10, then
                // wraps from 10 back to -1; -1 is shown as "-".
                int newLevel = engine.gameLogic.level + 1;
                if (newLevel > 10) {
                    newLevel = -1;
                }
                engine.gameLogic.setLevel(newLevel);
                engine.level = newLevel;
                if (newLevel == -1) {
                    engine.gameView.setTextContent(engine.textViewIds.get("tvNumDigAct").intValue(), "-");
                }
                else {
                    engine.gameView.setTextContent(engine.textViewIds.get("tvNumDigAct").intValue(), String.valueOf(newLevel));
                }
            }
            else if (imageViewId == engine.imageViewIds.get("ivBtMenosDig").intValue()) {
                if (engine.gameType != 4) {
                    if (engine.digitColumns <= 1) {
                        return;
                    }
                    --engine.digitColumns;
                    engine.initGraphics();
                    return;
                }
                // Minus runs the same cycle downward and wraps from -1 to 10. The generator and
                // the engine field are kept equal.
                int newLevel = engine.gameLogic.level - 1;
                if (newLevel < -1) {
                    newLevel = 10;
                }
                engine.gameLogic.setLevel(newLevel);
                engine.level = newLevel;
                if (newLevel == -1) {
                    engine.gameView.setTextContent(engine.textViewIds.get("tvNumDigAct").intValue(), "-");
                }
                else {
                    engine.gameView.setTextContent(engine.textViewIds.get("tvNumDigAct").intValue(), String.valueOf(newLevel));
                }
            }
            else {
                // Taps on grid cells are ignored once the round is over.
                if (!engine.roundFinished) {
                    int row;
                    try {
                        if (imageViewId >= engine.digitRefStart) {
                            // Names look like ivImgF1Dig3: character 6 is the row and everything
                            // from index 10 onward is the column, so that name gives row 1, column
                            // 3. The sign and line images have non-digit text in those places,
                            // giving row and column -1.
                            final String rowStr = engine.imageViewNames.get(imageViewId).substring(6, 7);
                            if (ErrorLogger.checkNumeric(rowStr) == 1) {
                                row = Integer.parseInt(rowStr);
                            }
                            else {
                                row = -1;
                            }
                        }
                        else {
                            row = -1;
                        }
                    }
                    catch (Exception ex) {
                        ErrorLogger.logError("Error_MJGameMates:ObtFilaRefIv", Log.getStackTraceString(ex));
                        row = -1;
                    }
                    int col = -1;
                    try {
                        if (imageViewId >= engine.digitRefStart) {
                            final String colStr = engine.imageViewNames.get(imageViewId).substring(10);
                            if (ErrorLogger.checkNumeric(colStr) == 1) {
                                col = Integer.parseInt(colStr);
                            }
                        }
                    }
                    catch (Exception ex) {
                        ErrorLogger.logError("Error_MJGameMates:ObtPosRefIv", Log.getStackTraceString(ex));
                    }
                    // The generator decides what selecting (row, col) does, including for -1
                    // values. A redraw follows and, in pad mode, the full pad is shown again.
                    engine.gameLogic.selectDigit(row, col);
                    engine.refreshDigits();
                    if (engine.digitMode == 1) {
                        engine.setDigitButtonsVisible(true);
                    }
                }
                return;
            }
            engine.onImageClick(imageViewId, engine.gameView.getClickedView());
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:LogicaJuegoIv", Log.getStackTraceString(ex));
        }
    }

    /**
     * Applies the settings from the configuration dialog, each with its own range check, then
     * rebuilds the screen through initGraphics so everything takes effect. Out-of-range limits
     * turn the time or error limit off, and uniqueDigitsFlag counts as true for any nonzero value.
     */
    public void updateConfig(int tipCal, int numDig, int optReg, int secMaxi, int numMaxFal, int uniqueDigitsFlag) {
        try {
            // Values outside -3..4 leave the type alone. Switching type resets horizontalLayout and sets
            // the input mode: types 0 to 3 use the digit pad (digitMode 1), and type 4 and the
            // negative types use the four result buttons (digitMode 0). The generator and buttons
            // change only when the type actually differs and a generator exists.
            if (tipCal >= -3 && tipCal <= 4) {
                // gameType is stored even when it has not changed, but the generator and buttons
                // are touched only when it changed.
                boolean typeChanged = this.gameType != tipCal;
                this.gameType = tipCal;
                if (this.gameLogic != null && typeChanged) {
                    this.horizontalLayout = false;
                    if (tipCal == 1) {
                        this.gameLogic.setCalcType(1);
                        this.digitMode = 1;
                    }
                    else if (tipCal == 2) {
                        this.gameLogic.setCalcType(2);
                        this.digitMode = 1;
                    }
                    else if (tipCal == 0) {
                        this.gameLogic.setCalcType(0);
                        this.digitMode = 1;
                    }
                    else if (tipCal == 3) {
                        this.gameLogic.setCalcType(3);
                        this.digitMode = 1;
                    }
                    else if (tipCal == 4) {
                        this.gameLogic.setCalcType(4);
                        this.digitMode = 0;
                    }
                    else if (tipCal == -1) {
                        this.digitColumns = 1;
                        this.digitMode = 0;
                        this.horizontalLayout = true;
                        this.gameLogic.setCalcType(1);
                    }
                    else if (tipCal == -2) {
                        this.digitColumns = 1;
                        this.digitMode = 0;
                        this.horizontalLayout = true;
                        this.gameLogic.setCalcType(2);
                    }
                    else if (tipCal == -3) {
                        this.digitColumns = 1;
                        this.digitMode = 0;
                        this.horizontalLayout = true;
                        this.gameLogic.setCalcType(0);
                    }
                    if (this.digitMode == 0) {
                        this.setDigitButtonsVisible(false);
                        this.setResultButtonsVisible(true);
                    }
                    else if (this.digitMode == 1) {
                        this.setDigitButtonsVisible(true);
                        this.setResultButtonsVisible(false);
                    }
                }
            }
            // numDig outside 1..5 is ignored. The layout code only handles 1 to 5 columns.
            // Types below 0 keep the one column set above.
            if (numDig >= 1 && numDig <= 5 && this.gameType >= 0) {
                this.digitColumns = numDig;
            }
            // Only 0 and 1 are accepted. The generator is told only when the flag actually
            // differs.
            if (optReg >= 0 && optReg <= 1) {
                boolean concealChanged = this.concealFlag != optReg;
                this.concealFlag = optReg;
                if (this.gameLogic != null && concealChanged) {
                    if (optReg == 0) {
                        this.gameLogic.setConcealed(false);
                    }
                    else {
                        this.gameLogic.setConcealed(true);
                    }
                }
            }
            // A time limit of 5 to 99 seconds is used. Any other value, such as 0, turns the timer
            // off and stores -1.
            if (secMaxi >= 5 && secMaxi <= 99) {
                this.timeLimitEnabled = true;
                this.timeLimitSeconds = secMaxi;
            }
            else {
                this.timeLimitEnabled = false;
                this.timeLimitSeconds = -1;
            }
            // An error limit of 1 to 45 is used. Any other value turns counting off and stores -1.
            if (numMaxFal >= 1 && numMaxFal <= 45) {
                this.errorLimitEnabled = true;
                this.maxErrors = numMaxFal;
            }
            else {
                this.errorLimitEnabled = false;
                this.maxErrors = -1;
            }
            // Type 4 always runs as one horizontal column, and its level is taken from the
            // generator, not from the caller.
            if (gameType == 4) {
                this.digitColumns = 1;
                this.horizontalLayout = true;
                this.level = this.gameLogic.level;
            }
            if (uniqueDigitsFlag == 0) {
                this.uniqueDigits = false;
            }
            else {
                this.uniqueDigits = true;
            }
            // The rebuild creates a new generator, so the column count, layout, level and
            // uniqueDigits set above reach it here.
            initGraphics();
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:CambConfig", Log.getStackTraceString(ex));
        }
    }

    /**
     * Stores settings without range checks on type, columns or the conceal flag, and without
     * touching the generator or the view; a later initGraphics applies them. Unlike updateConfig,
     * it also stores the list index and, for type 4, the level passed in.
     */
    public void changeConfig(int tipCal, int numDig, int optReg, int secMaxi, int numMaxFal, int listIndex, int level, int uniqueDigitsFlag) {
        try {
            this.gameType = tipCal;
            this.digitColumns = numDig;
            this.concealFlag = optReg;
            this.selectedListIndex = listIndex;
            // Types 0 to 3 use pad mode. Type 4 and the negative types use button mode, and the
            // negative types also force one horizontal column.
            if (tipCal == 1 || tipCal == 2 || tipCal == 0 || tipCal == 3) {
                this.digitMode = 1;
            }
            else if (tipCal == 4) {
                this.digitMode = 0;
            } else if (tipCal == -1) {
                this.digitColumns = 1;
                this.digitMode = 0;
                this.horizontalLayout = true;
            } else if (tipCal == -2) {
                this.digitColumns = 1;
                this.digitMode = 0;
                this.horizontalLayout = true;
            } else if (tipCal == -3) {
                this.digitColumns = 1;
                this.digitMode = 0;
                this.horizontalLayout = true;
            }

            // Same limit rules as updateConfig: 5 to 99 seconds and 1 to 45 errors, otherwise the
            // limit is off and -1 is stored.
            if (secMaxi >= 5 && secMaxi <= 99) {
                this.timeLimitEnabled = true;
                this.timeLimitSeconds = secMaxi;
            }
            else {
                this.timeLimitEnabled = false;
                this.timeLimitSeconds = -1;
            }
            if (numMaxFal >= 1 && numMaxFal <= 45) {
                this.errorLimitEnabled = true;
                this.maxErrors = numMaxFal;
            }
            else {
                this.errorLimitEnabled = false;
                this.maxErrors = -1;
            }
            if (gameType == 4) {
                this.digitColumns = 1;
                this.horizontalLayout = true;
                this.level = level;
            }
            if (uniqueDigitsFlag == 0) {
                this.uniqueDigits = false;
            }
            else {
                this.uniqueDigits = true;
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:CargConfigGame", Log.getStackTraceString(ex));
        }
    }

    // Expected to be overridden; the base implementation fails.
    public void onImageClick(int imageViewId, View view) {
        throw null;
    }

    // Expected to be overridden; the base implementation fails.
    public void onTextEvent(int code, String text) {
        throw null;
    }

    // Expected to be overridden; the base implementation fails.
    public void onSpinnerChanged(int code) {
        throw null;
    }

    /**
     * Stops the track whatever the volume. playBackgroundMusic or setMusicVolume starts it again.
     */
    public void pauseMusic() {
        try {
            if (this.musicPlayer != null) {
                this.musicPlayer.stop();
                this.musicPlaying = false;
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:ParaMusicaFondo", Log.getStackTraceString(ex));
        }
    }

    /**
     * Releases the view, the loader, the image maps, the sound pool, the music player and the
     * handlers, stopping the music and ending the voice sequence at its next check. Because
     * gameView becomes null, the next initGraphics builds a new view through initView.
     */
    public void reset() {
        try {
            this.voicePlaying = false;
            if (this.gameView != null) {
                this.gameView = null;
            }
            if (this.elementManager != null) {
                this.elementManager = null;
            }
            if (this.imageViewIds != null) {
                this.imageViewIds.clear();
                this.imageViewIds = null;
            }
            if (this.imageViewNames != null) {
                this.imageViewNames.clear();
                this.imageViewNames = null;
            }
            if (this.soundEffects != null) {
                this.soundEffects = null;
            }
            if (this.musicPlayer != null) {
                this.musicPlayer.stop();
                this.musicPlayer = null;
            }
            try {
                if (this.timeHandler != null) {
                    this.timeHandler = null;
                }
            }
            catch (Exception ex) {
                ErrorLogger.logError("Error_MJGameMates:Reset-> Handler:HEBtNumPulsUsu", Log.getStackTraceString(ex));
            }
            try {
                if (this.reloadHandler != null) {
                    this.reloadHandler = null;
                }
            }
            catch (Exception ex) {
                ErrorLogger.logError("Error_MJGameMates:Reset-> Handler:HRecarCalGame", Log.getStackTraceString(ex));
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:Reset", Log.getStackTraceString(ex));
        }
    }

    /**
     * Creates the loader if needed, points it at the server and local folders, then loads the
     * language configuration and, only if that works, the current element. On success it restores
     * selectedListIndex into the loader, takes the language from the loader's nomenclature and
     * reloads that element. Returns whether both loads succeeded; errors are logged and give
     * false.
     */
    public final boolean loadGameElements() {
        try {
            if (this.elementManager == null) {
                this.elementManager = new GameConfigLoader(this.defaultLanguage);
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniCargElemJuego->gCargElemJuego", Log.getStackTraceString(ex));
        }
        try {
            if (this.elementManager != null) {
                this.elementManager.serverUrl = baseUrl;
                this.elementManager.serverPath = appDirectory;
                this.elementManager.filePrefix = configName;
                // Local files live under rootDir + gameFolder, so rootDir must be set (by
                // initRootDirectory) before this runs.
                this.elementManager.localDir = this.rootDir + gameFolder;
                GameConfigLoader loader = this.elementManager;
                boolean ok;
                try {
                    if (loader.loadLanguageConfig()) {
                        ok = loader.loadCurrentElement();
                    }
                    else {
                        ok = false;
                    }
                }
                catch (Exception ex) {
                    ErrorLogger.logError("Error_GestCargElemJuego:IniCargElemJuego", Log.getStackTraceString(ex));
                    ok = false;
                }
                if (ok) {
                    // -1 skips the restore. With the default of 0, the first element is selected
                    // and lastSelectedIndex is synced to it.
                    if (this.selectedListIndex != -1) {
                        this.lastSelectedIndex = this.selectedListIndex;
                        this.elementManager.setSelectedIndex(this.lastSelectedIndex);
                        this.language = this.elementManager.getNomenclature();
                        this.elementManager.reloadElement(this.lastSelectedIndex);
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniCargElemJuego", Log.getStackTraceString(ex));
            return false;
        }
    }

    /**
     * Creates the sound pool if needed and loads the success and failure effects from the app's
     * assets at soundVolume. It then sets both to defaultSoundVolume and loads the music. Returns
     * true when all of this runs through and false on any error.
     */
    public final boolean loadSound() {
        try {
            if (this.soundEffects == null) {
                this.soundEffects = new SoundPoolPlayer();
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniCargaSonido->audio", Log.getStackTraceString(ex));
        }
        try {
            if (this.soundEffects != null) {
                String correctSound = "audio/sound_win.mp3";
                String errorSound = "audio/sound_fallo.mp3";
                this.soundEffects.loadSound(this.activity.getAssets().openFd(correctSound), "SonidoAcierto", 1, 0, soundVolume);
                this.soundEffects.loadSound(this.activity.getAssets().openFd(errorSound), "SonidoFallo", 1, 0, soundVolume);
                // After this call soundVolume equals defaultSoundVolume (100), whatever value was
                // used while loading.
                setSoundVolume(defaultSoundVolume);
                this.loadMusic();
                return true;
            }
            return false;
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:IniCargaSonido", Log.getStackTraceString(ex));
            return false;
        }
    }

    /**
     * Builds the music player when the track is already on disk. Otherwise it only starts a
     * download and musicPlayer stays null, so playBackgroundMusic does nothing until a later call
     * finds the file.
     */
    public final void loadMusic() {
        try {
            File archivo = new File(rootDir + gameFolder + "/" + musicFolder + "/" + musicFileName);
            if (archivo.exists()) {
                this.musicPlayer =
                        new MediaAudioPlayer()
                        {
                            // Plays the track again when state 5 is reported.
                            @Override
                            public void reportError(final int error) {
                                if (error == 5) {
                                    try {
                                        play("MusicFondoGame", 0);
                                    }
                                    catch (Exception ex) {
                                        ErrorLogger.logError("Error_MJGameMates:CargarMusic->ListenerMP", Log.getStackTraceString(ex));
                                    }
                                }
                            }
                        };
                // Registers the file under "MusicFondoGame", the name that playBackgroundMusic and
                // the restart listener play.
                this.musicPlayer.addAudio("MusicFondoGame", rootDir + gameFolder + "/" + musicFolder + "/" + musicFileName);
            }
            else {
                downloadMusic(musicFileName);
            }
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:CargarMusic", Log.getStackTraceString(ex));
        }
    }

    /**
     * Fetches appDirectory/Music/<name> relative to baseUrl into rootDir + gameFolder + "/Music/",
     * keeping the same name. The result callback is empty, so nothing here reacts when the
     * download finishes.
     */
    public final void downloadMusic(final String fileName) {
        try {
            new FileDownloader() {
                @Override
                public void onResult(final int mostrarNotif) {
                }
            }
                    .download(this.baseUrl, this.appDirectory + "/" + musicFolder + "/" + fileName, this.rootDir + gameFolder + "/" + musicFolder + "/", fileName);
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:DescFConfigJuego", Log.getStackTraceString(ex));
        }
    }

    /**
     * Fills the element spinner in the configuration view with the loader's names for the current
     * language, and wires a reload for when the choice changes. The count and each name are read
     * separately: a failed count gives an empty list, and a failed name adds null.
     */
    public void setupSpinner(final View configView) {
        try {
            final StringList elementsList = new StringList();
            int i = 0;
            while (true) {
                GameConfigLoader loader = this.elementManager;
                String elemName = null;
                int elemNum;
                try {
                    elemNum = loader.elementLists[loader.languageIndex].size;
                }
                catch (Exception ex) {
                    ErrorLogger.logError("Error_GestCargElemJuego:ObtNumIdioSelecUsu", Log.getStackTraceString(ex));
                    elemNum = 0;
                }
                // The count is read again on every pass, so the loop ends as soon as i reaches the
                // current list size.
                if (i >= elemNum) {
                    break;
                }
                GameConfigLoader nameLoader = this.elementManager;
                try {
                    if (i >= 0 && i < nameLoader.elementLists[nameLoader.languageIndex].size) {
                        elemName = nameLoader.elementLists[nameLoader.languageIndex].get(i);
                    }
                }
                catch (Exception ex) {
                    ErrorLogger.logError("Error_GestCargElemJuego:ObtNombIdioSelecUsu", Log.getStackTraceString(ex));
                }
                elementsList.add(elemName);
                i++;
            }
            final Spinner spinner = (Spinner)configView.findViewById(R.id.DialogConfigGame_SelecTipoNum);
            spinner.setAdapter(new OptionAdapter(this.activity, elementsList));
            // Preselects the loader's current index so the spinner opens on the element in use.
            spinner.setSelection(this.elementManager.selectedIndex);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
                    try {
                        // The first callback, while lastSelectedIndex is -1, only records the
                        // loader's selection. Later callbacks act only when the position really
                        // changed: they notify onSpinnerChanged(36), record the position, make
                        // sure reloadHandler exists and start an EngineLoaderThread with this
                        // engine. Choosing the same position again does nothing.
                        if (GameEngine.this.lastSelectedIndex != -1 && GameEngine.this.lastSelectedIndex != parentView.getSelectedItemPosition()) {
                            GameEngine.this.onSpinnerChanged(36);
                            GameEngine.this.lastSelectedIndex = parentView.getSelectedItemPosition();
                            GameEngine engine = GameEngine.this;
                            try {
                                if (engine.reloadHandler == null) {
                                    engine.reloadHandler = new Handler();
                                }
                            }
                            catch (Exception ex) {
                                ErrorLogger.logError("Error_MJGameMates:HEsp_AccTimeGame 1", Log.getStackTraceString(ex));
                            }
                            try {
                                new EngineLoaderThread(engine).start();
                            }
                            catch (Exception ex) {
                                ErrorLogger.logError("Error_MJGameMates:HCargarElemGameNet", Log.getStackTraceString(ex));
                            }
                        }
                        else if (GameEngine.this.lastSelectedIndex == -1) {
                            GameEngine.this.lastSelectedIndex = GameEngine.this.elementManager.selectedIndex;
                        }
                    }
                    catch (Exception ex) {
                        ErrorLogger.logError("Error_MJGameMates:SelecTipoNumGame->spinner.setOnItemClickListener", Log.getStackTraceString(ex));
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parentView) {
                }
            });
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:HCargarElemGameNet->HRecarCalGame", Log.getStackTraceString(ex));
        }
    }

    /**
     * Writes one line describing the finished round into the current day's file under
     * rootDir/Historial. It creates the folder and the file when needed, and returns without
     * writing if the file still cannot be made. The line holds hour:minute,
     * first:operation:second:result, duration, seconds left/limit, errors/limit and the outcome,
     * each followed by ';'.
     */
    public final void saveHistory(final boolean correct) {
        try {
            this.endTime = System.currentTimeMillis();
            // Duration is measured from the startTime stamped by generateCalculation, so it covers
            // the whole round up to this call.
            String duration = ErrorLogger.formatElapsed(this.endTime - this.startTime);
            Calendar dateTime = Calendar.getInstance();
            // MONTH is zero-based, hence the + 1.
            int day = dateTime.get(Calendar.DAY_OF_MONTH);
            int month = dateTime.get(Calendar.MONTH) + 1;
            int year = dateTime.get(Calendar.YEAR);
            int h = dateTime.get(Calendar.HOUR_OF_DAY);
            int m = dateTime.get(Calendar.MINUTE);
            int s = dateTime.get(Calendar.SECOND);
            File historyCarpeta = new File(this.rootDir + "/Historial");
            if (!historyCarpeta.exists() || !historyCarpeta.isDirectory()) {
                historyCarpeta.mkdirs();
            }
            // One file per day: historyPrefix followed by year-month-day without zero padding.
            File historyFile = new File(this.rootDir + "/Historial/" + this.historyPrefix + year + "-" + month + "-" + day);
            if (!historyFile.exists() || !historyFile.isFile()) {
                historyFile.createNewFile();
            }
            if (!historyFile.exists() || !historyFile.isFile()) {
                return;
            }
            // Hour and minute get a leading zero below 10, so 9:05 is written as 09:05; seconds
            // are not written.
            String time = "" + ((h >= 0 && h <= 9) ? ("0" + h) : ("" + h)) + ":" + ((m >= 0 && m <= 9) ? ("0" + m) : ("" + m)) + ";";
            String operation = "";
            // The operation symbol follows the generator's type, and type 0 uses its turn to
            // choose + or -.
            if (this.gameLogic.calcType == 0) {
                if (gameLogic.getTurn() == 1) {
                    operation = "+";
                }
                else if (gameLogic.getTurn() == 2) {
                    operation = "-";
                }
            }
            else if (this.gameLogic.calcType == 1) {
                operation = "+";
            }
            else if (this.gameLogic.calcType == 2) {
                operation = "-";
            }
            else if (this.gameLogic.calcType == 3 || this.gameLogic.calcType == 4) {
                operation = "x";
            }
            String operando = gameLogic.firstValue + ":" + operation + ":" + gameLogic.secondValue + ":" + gameLogic.result;
            // "-/-" marks a limit that is turned off.
            String fallos = "-/-";
            if (this.errorLimitEnabled) {
                fallos = "" + this.errorCount + "/" + this.maxErrors;
            }
            String time2 = "-/-";
            if (this.timeLimitEnabled) {
                time2 = "" + this.secondsLeft + "/" + this.timeLimitSeconds;
            }
            String status = "" + correct;
            // For a correct 12 + 7 = 19 at 09:05, with 38 of 50 seconds left and 1 of 5 errors,
            // the line starts 09:05;12:+:7:19;, then the duration, then ;38/50;1/5;true; and a
            // newline.
            String data = time + operando + ";" + duration + ";" + time2 + ";" + fallos + ";" + status + ";" + '\n';
            FileUtils.writeTextFile(data, historyFile, 0, true);
        }
        catch (Exception ex) {
            ErrorLogger.logError("Error_MJGameMates:GuardDatHistorial", Log.getStackTraceString(ex));
        }
    }
}
