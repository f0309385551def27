/*
 * Runs the game screen of an arithmetic-practice app and everything around it: stored settings,
 * dialogs, banner and interstitial ads, in-app purchase, store links, analytics and a calendar of
 * past results. onCreate turns the string settings held by the shared static appState into int
 * fields, writing defaults back for missing or non-numeric ones. onStart launches StartupTask,
 * which prepares billing off the main thread and then schedules publiCheckTask, whose repeated
 * checkPublicity calls decide from purchase and promo flags whether ads are shown. onResume calls
 * verifyStartGame, which either shows the no-network dialog or starts GameLoopThread, while
 * iniFase2Task and iniFase3Task finish sound, graphics and volume. Most dialogs share the single
 * dialogMain slot, each one dismissing the previous, and exitApp writes the engine's settings back
 * under the same keys onCreate reads.
 */
package theteacher.learn_add;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import logging.ErrorLogger;

import adapter.HistoryAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.util.ClickHandler;
import app.idiom.IdiomRef;
import app.idiom.LanguageSwitcher;
import app.collections.StringList;
import app.calendar.CalendarView;
import app.calendar.CalendarEventStore;
import app.download.HttpSyncClient;
import app.sdk.verify.NetworkChecker;
import app.sdk.verify.PermissionChecker;
import app.analytics.AnalyticsTracker;
import app.config.GestorApp;
import app.ads.AdPromo;
import app.ads.AdManager;
import app.inapp.InAppManager;
import app.inapp.billing.IabHelper;
import app.inapp.billing.IabResult;
import app.inapp.billing.Purchase;

import app.game.AppConfig;
import app.game.BillingConfig;
import app.game.VisualAutoPromoHandler;
import app.game.ContactOptionListener;
import app.game.VolumeSeekBarListener;
import app.game.GameLoopThread;
import app.game.SumButtonListener;
import app.game.NumberGameController;
import app.game.SumSubtractButtonListener;
import app.game.SubtractButtonListener;
import app.game.DialogDismissListener;
import app.game.AddButtonListener;
import app.game.FjDialogOpenListener;
import app.game.DialogCloseListener;
import app.game.AddSubtractModeListener;
import app.game.SubtractModeListener;
import app.game.QuitPromoListener;
import app.game.MultiplyModeListener;
import app.game.DismissDialogListener;
import app.game.MultiplicationTableModeListener;
import app.game.RateAppListener;
import app.game.IncognitoResultListener;
import app.game.InviteFriendListener;
import app.game.IncognitoRandomListener;
import app.game.DismissAndStartGameListener;
import app.game.ConsecutiveTableListener;
import app.game.VerifyCodeDialogListener;
import app.game.RandomTableListener;
import app.game.ShowDeviceIdListener;
import app.game.TimeCalcSwitchListener;
import app.game.TimeDecrementListener;
import app.game.IncreaseLimitClickListener;
import app.game.ReleaseAppPromoInfoThread;
import app.game.PermitFailsSwitchListener;
import app.game.DecreaseCounterClickListener;
import app.game.DataFjClickListener;
import app.game.IncreaseCounterClickListener;
import app.game.DismissDialogClickListener;
import app.game.DismissDialogOnlyClickListener;
import app.game.ResetConfigDialogClickListener;
import app.game.DismissDialogStartClickListener;
import app.game.ResetConfigOnKeyListener;
import app.game.ToggleSoundClickListener;
import app.game.DismissDialogFlagClickListener;
import app.game.ToggleMusicClickListener;
import app.game.ShowPanelClickListener;
import app.game.VolumeSeekListener;
import app.game.HistoryCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONException;

/**
 * The static helpers take the activity as iface and work only through its public fields, and every
 * listener class is constructed with that same iface, so the dialog widgets, the game engine and
 * the listeners all read and write one shared set of fields on this instance.
 */
public class InterfazJuego extends Activity {

    /**
     * Static, so it outlives a single activity instance. onCreate builds it only when it is null
     * or its paramsLoaded flag is false, and exitApp sets it back to null, so the next onCreate
     * rebuilds it. Almost every use first checks it for null.
     */
    public static GestorApp appState;
    /**
     * Static promo selector read by onResume and showPromoDialog: 1 and 2 pick which promo is
     * activated and which text is shown, and showPromoDialog resets it to 0, so a given value
     * produces the promo dialog only once.
     */
    public static int promoType;
    /**
     * Static time in milliseconds that onResume compares with resumeTime. A promo is activated
     * only when at least 30000 ms separate them: with lastPromoTime 1000 and resumeTime 25000 the
     * gap is 24000, so nothing is activated, although the promo dialog is still shown.
     */
    public static long lastPromoTime;
    /**
     * Set from System.currentTimeMillis() on every onResume, before the 30-second promo test.
     */
    public static long resumeTime;
    public TextView tvMusicVolume;
    public IdiomRef idiomRef;
    public LinearLayout llVoiceVolume;
    public LinearLayout llMusicVolume;
    public ImageView btVoiceToggle;
    public ImageView btMusicToggle;
    public SeekBar sbVoiceVolume;
    public SeekBar sbMusicVolume;
    public ImageView imgCalSumarSimple;
    public ImageView imgCalSumarRestarSimple;
    public ImageView imgCalRestarSimple;
    public ImageView imgCalSumar;
    public ImageView imgCalSumarRestar;
    public ImageView imgCalRestar;
    public ImageView imgCalMulti;
    public ImageView imgCalTablaMulti;
    public ImageView btMinusTime;
    public TextView tvDebugInfo;
    public ImageView btPlusTime;
    public EditText etSecretKey;
    public ImageView btMinusFails;
    public ImageView btPlusFails;
    public LinearLayout llIncognitasOpt;
    public LinearLayout llTablasOpt;
    public LinearLayout llIncognitaResultOpt;
    public LinearLayout llIncognitaRandomOpt;
    public ClickHandler exitListener;
    public LinearLayout llConsecutiveTableOpt;
    public ClickHandler dialogListener;
    public LinearLayout llRandomTableOpt;
    public ClickHandler infoIdListener;
    public LinearLayout llTimeMax;
    public LinearLayout llFailsMax;
    public TextView tvTimeMax;
    public TextView tvFailsMax;
    public CalendarView calendarView;
    public CalendarEventStore historyStore;
    public TableLayout historyTable;
    public LinearLayout calendarDatesList;
    public ListView historyList;
    public StringList historyEntries;
    public ImageView returnBtn;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    /**
     * Root of the volume dialog, kept on the activity so the toggle and seek-bar listeners built
     * with iface can reach it after showVolumeDialog returns.
     */
    public View volumeDialogView;
    public TextView tvVoiceVolume;
    /**
     * Set to this at the start of onCreate. String lookups, store intents and the billing manager
     * all go through it, so it is null only until onCreate runs.
     */
    public Activity activity = null;
    public PermissionChecker permissionHelper = null;
    public AdManager adManager = null;
    public FrameLayout adContainer = null;
    /**
     * Created while the activity is constructed on the main thread, so publiCheckTask and
     * reinitPantxTask always run on the UI thread even when posted from elsewhere.
     */
    public Handler mainHandler = new Handler();
    /**
     * Used only to delay reiniciarCompraTask by 5 seconds after a successful purchase.
     */
    public Handler purchaseHandler = new Handler();
    /**
     * Selects the message shown by toastInfoTask: 0 to 5 each map to one string, and any other
     * value shows nothing. It starts at 0, so an untouched field produces the first message.
     */
    public int purchaseResult = 0;
    /**
     * Set true by checkPublicity once ads are switched off. verifyStartGame skips the no-network
     * dialog when it is true, so ad-free users can start the game offline.
     */
    public boolean mainShown = false;
    /**
     * Makes the second run of publiCheckTask come 1.5 s after the first. Every run after that
     * waits 15 s.
     */
    public boolean firstPubliCheck = true;
    /**
     * Set at the end of initAds once the banner and interstitial loads have been requested.
     */
    public boolean adLoaded = false;
    public InAppManager billing = null;
    /**
     * Copied from checkPurchaseStatus by checkPublicity: true only when that check returns 1.
     */
    public boolean premiumUser = false;
    public int language = 0;
    /**
     * Passed unchanged to IdiomRef.selectIdioms in onCreate before langIndex is applied through
     * LanguageSwitcher.
     */
    public int[] idiomIndexes = { 0, 3, 4, 5, 6, 9, 11, 15, 20, 21, 22, 25, 26, 27,
            30, 31, 32, 37, 38, 40, 41, 43, 45, 46, 50, 52, 53, 55, 56, 61, 63,
            64, 67, 68, 69, 70, 71, 74, 75, 78, 79, 87, 91, 94, 96, 97, 98, 99,
            100, 109 };
    /**
     * Read from the "Idioma" setting in onCreate and copied into language.
     */
    public int langIndex = 0;
    /**
     * Voice volume in percent, shown on the seek bar and as "75%". The value -1 means voice off,
     * so showVolumeDialog hides its controls. iniJuegoFase3 divides it by 100, turning 75 into
     * 0.75F.
     */
    public int soundVolume = 75;
    /**
     * Music volume in percent with the same -1 off value. The default 10 becomes 0.1F in
     * iniJuegoFase3.
     */
    public int musicVolume = 10;
    /**
     * Read from the "VerifDescTodosArchivos" setting, defaulting to 1.
     */
    public int verifyAllFiles = 1;
    /**
     * Selected calculation type, which picks the highlighted image in showConfigGameDialog: 0 add
     * and subtract, 1 add, 2 subtract, 3 multiply, 4 table, and -1 to -3 the one-digit variants.
     * The initializer is -1, but onCreate stores 0 when the setting is missing, and exitApp saves
     * gameEngine.gameType under the same key.
     */
    public int calcType = -1;
    public int digitsNum = 1;
    /**
     * 0 highlights the unknown-in-result option and 1 the random-unknown option. exitApp stores
     * the engine's concealed flag here as 1 or 0.
     */
    public int incognitoCalc = 0;
    /**
     * Seconds allowed per calculation. Only 5 to 99 switches the limit on in the config dialog, so
     * the default -1 means no limit.
     */
    public int timeCalc = -1;
    /**
     * Failures allowed per calculation. Only 1 to 45 counts as on in the config dialog, and -1
     * means off.
     */
    public int failsAllowed = -1;
    /**
     * Read from "ConfTipoNum". exitApp saves the engine's elementManager.selectedIndex under that
     * key.
     */
    public int tipoNum = -1;
    /**
     * Calendar cell padding saved for landscape. Only 0 to 20 is applied when the history dialog
     * opens, so -1 leaves the calendar's own padding.
     */
    public int calTamHoriz = -1;
    /**
     * Portrait counterpart of calTamHoriz, with the same 0 to 20 range and -1 meaning unset.
     */
    public int calTamVert = -1;
    /**
     * 0 highlights consecutive table order and 1 random order. exitApp saves the engine's
     * uniqueDigits flag here as 1 or 0.
     */
    public int tablaConsecutiveRandom = 0;
    /**
     * Table number from "NTabla". exitApp saves the engine's gameLogic.level under that key.
     */
    public int tableNumber = 1;
    /**
     * Banner position used at the previous start, 0 for top and 1 for bottom. It is read only in
     * onCreate, so the opposite value that initAds stores takes effect on the next creation.
     */
    public int ultPosPubli = 0;
    /**
     * Single slot shared by most dialogs. Every show method dismisses what is in it before storing
     * the new dialog, so there is always at most one tracked dialog to close. The no-network,
     * rating and update dialogs keep their own slots and can appear over it.
     */
    public Dialog dialogMain = null;
    public Dialog dialogNoNet = null;
    public Dialog dialogRate = null;
    public Dialog dialogLastAct = null;
    /**
     * True while dialogLastAct is showing. showLastActDialog refuses to open a second copy while
     * it is set.
     */
    public boolean lastActShown = false;
    public AdPromo promoManager = null;
    /**
     * Set once ads have been hidden. It lets the premium and promo part of the hide test in
     * checkPublicity fire only once instead of on every tick.
     */
    public boolean publiReady = false;
    public boolean promoActive = false;
    /**
     * Copied from appState.promoShown in checkPublicity. When true, ads are hidden.
     */
    public boolean sinPubliIni = false;
    /**
     * Copied from appState.libPubliValid in checkPublicity. When true, ads are hidden.
     */
    public boolean appLibPubliXCodigo = false;
    /**
     * Becomes true once checkPublicity has read the promo and purchase flags with a known purchase
     * status. After that the flags are no longer re-read on each tick.
     */
    public boolean configLoaded = false;

    /**
     * Recurring ad check: it runs checkPublicity, then reposts itself. StartupTask posts it first
     * after 2.5 s, so runs fall at about 2.5 s, 4 s, 19 s, 34 s and so on, until destroyInterface
     * removes it.
     */
    public Runnable publiCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                checkPublicity(InterfazJuego.this);

                if (firstPubliCheck) {
                    mainHandler.postDelayed(this, 1500L);
                    firstPubliCheck = false;
                } else {
                    mainHandler.postDelayed(this, 15000L);
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:Run_HCheckPubli", Log.getStackTraceString(e));
            }
        }
    };
    /**
     * Posted 100 ms after ad visibility changes. It rebuilds the engine graphics only while
     * needsRedraw is still set and then clears it, so several posts in a row cause a single
     * rebuild.
     */
    public Runnable reinitPantxTask = new Runnable() {
        @Override
        public void run() {
            try {
                NumberGameController engine = gameEngine;
                if (engine.needsRedraw) {
                    engine.initGraphics();
                    engine.needsRedraw = false;
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:Run_HReIniPantxPubli", Log.getStackTraceString(e));
            }
        }
    };
    /**
     * Opens the remove-ads dialog, catching and logging any failure so the handler loop survives.
     */
    public Runnable visualAutoPromoTask = new Runnable() {
        @Override
        public void run() {
            try {
                showRemovePubliDialog(InterfazJuego.this);
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:Run_HVisualAutoPromo", Log.getStackTraceString(e));
            }
        }
    };
    /**
     * Human-readable purchase time set by purchaseProduct and later sent by onPurchaseResult. It
     * stays empty if no purchase was started in this instance.
     */
    public String purchaseDate = "";
    /**
     * Posted 5 s after a successful purchase. restartApp recreates the activity so the whole
     * startup runs again with the new purchase state.
     */
    public Runnable reiniciarCompraTask = new Runnable() {
        @Override
        public void run() {
            try {
                restartApp(InterfazJuego.this);
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:Run_HReiniciarXCompraApp", Log.getStackTraceString(e));
            }
        }
    };
    /**
     * True while dialogNoNet is up. checkPublicity and onKeyDown use it to close that dialog and
     * retry verifyStartGame.
     */
    public boolean noNetShown = false;
    /**
     * Stars chosen in the rating dialog, 0 until a star is tapped. ValorarApp opens the store only
     * for 3 or more.
     */
    public int ratingStars = 0;
    /**
     * Hidden device-id text in the remove-ads dialog. infoIdListener fills it and makes it
     * visible, and it stays null until that dialog has been opened.
     */
    public TextView tvInfoIdDisp = null;
    public volatile boolean toastShown = false;
    /**
     * Turns purchaseResult into a short toast. Values outside 0 to 5 return before show(), so
     * nothing appears.
     */
    public Runnable toastInfoTask = new Runnable() {
        @Override
        public void run() {
            try {
                Toast toast = null;

                if (purchaseResult == 0) {
                    toast = Toast.makeText(getBaseContext(), activity.getString(R.string.ToastQuitarPubli_TvInfoUsuSolicitudEnviada), Toast.LENGTH_SHORT);
                } else if (purchaseResult == 1) {
                    toast = Toast.makeText(getBaseContext(), activity.getString(R.string.ToastQuitarPubli_TvInfoUsuSolicitudNoEnviada), Toast.LENGTH_SHORT);
                } else if (purchaseResult == 2) {
                    toast = Toast.makeText(getBaseContext(), activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT);
                } else if (purchaseResult == 3) {
                    toast = Toast.makeText(getBaseContext(), activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigErroneo), Toast.LENGTH_SHORT);
                } else if (purchaseResult == 4) {
                    toast = Toast.makeText(getBaseContext(), activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigNoValido), Toast.LENGTH_SHORT);
                } else if (purchaseResult == 5) {
                    toast = Toast.makeText(getBaseContext(), activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigValido), Toast.LENGTH_SHORT);
                } else {
                    return;
                }

                toast.show();
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:Run_HToastInfo", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Recomputed from soundVolume != -1 every time the volume dialog opens.
     */
    public boolean voiceOn = true;
    /**
     * Recomputed from musicVolume != -1 every time the volume dialog opens.
     */
    public boolean musicOn = true;
    /**
     * True while the loading dialog is up. It keeps showEspDescDialog from stacking copies and
     * tells iniJuegoFase3 that dialogMain holds that dialog and may be dismissed.
     */
    public boolean espDescShown = false;
    /**
     * Prefix of the daily history files. HistoryLoadTask appends year, month plus one and day
     * joined by hyphens, without zero padding.
     */
    public String histoPrefix = "HistoGameAdd_";

    /**
     * Created on the main thread with the activity, so HistoryLoadTask can post showHistoryTask
     * from its background thread and the list adapter is set on the UI thread.
     */
    public Handler histoHandler = new Handler();
    /**
     * Binds whatever HistoryLoadTask read into historyList. It must run on the UI thread because
     * it touches a view.
     */
    public Runnable showHistoryTask = new Runnable() {
        @Override
        public void run() {
            try {
                historyList.setAdapter(new HistoryAdapter(activity, historyEntries));
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:Run_Mostrar_ListaContHistorial_Interfaz", Log.getStackTraceString(e));
            }
        }
    };
    /**
     * The engine instance. Most uses are null-checked, and destroyInterface pauses music, resets
     * it and sets it back to null.
     */
    public NumberGameController gameEngine = null;
    /**
     * Created lazily by verifyStartGame on the thread that calls it, which is the main thread when
     * called from onResume. destroyInterface drops it.
     */
    public Handler loadHandler = null;
    /**
     * True once iniJuegoFase3 has seen a started engine, and also set by destroyInterface during
     * teardown.
     */
    public boolean loadFinished = false;
    /**
     * Cleared at the end of both phase methods whether they succeed or throw, so a failed phase
     * never leaves it stuck at true.
     */
    public boolean phase2Running = false;

    /**
     * Runs phase 2 of loading, sound then graphics, and logs any failure.
     */
    public Runnable iniFase2Task = new Runnable() {
        @Override
        public void run() {
            try {
                iniJuegoFase2(InterfazJuego.this);
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:IniCargJuegoF2", Log.getStackTraceString(e));
            }
        }
    };
    /**
     * Runs phase 3 of loading, which closes the wait dialog and applies volumes, and logs any
     * failure.
     */
    public Runnable iniFase3Task = new Runnable() {
        @Override
        public void run() {
            try {
                iniJuegoFase3(InterfazJuego.this);
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:IniCargJuegoF3", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Builds the voice and music volume dialog. Each control starts from its stored percentage,
     * and -1 shows the switch as off with the slider row hidden. The widgets are stored on iface
     * so the toggle and seek listeners can update them. The two seek-bar blocks have their own try
     * blocks, so a failure in one still lets the other and the dialog appear.
     */
    public static void showVolumeDialog(InterfazJuego iface) {
        try {
            LayoutInflater inflater = (LayoutInflater) iface.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View volumeLayout = iface.volumeDialogView = inflater.inflate(R.layout.dialog_config_volaudiomusic, (ViewGroup) iface.findViewById(R.id.DialogConfigVolAudioMusic));
            ImageView closeBt = (ImageView) volumeLayout.findViewById(R.id.BtIV_DialogCerrar);
            iface.btVoiceToggle = (ImageView) volumeLayout.findViewById(R.id.DialogConfigApp_BtIvActVoz);
            iface.llVoiceVolume = (LinearLayout) volumeLayout.findViewById(R.id.DialogConfigApp_LLControlVolVoz);
            iface.btMusicToggle = (ImageView) volumeLayout.findViewById(R.id.DialogConfigApp_BtIvActMusica);
            iface.llMusicVolume = (LinearLayout) volumeLayout.findViewById(R.id.DialogConfigApp_LLControlVolMusica);
            // -1 is the off marker for voice volume. Any other value, including 0, counts as on.
            iface.voiceOn = (iface.soundVolume != -1);
            if (iface.voiceOn) {
                iface.btVoiceToggle.setImageResource(R.drawable.img_bt_on);
                iface.llVoiceVolume.setVisibility(View.VISIBLE);
            } else {
                iface.btVoiceToggle.setImageResource(R.drawable.img_bt_off);
                iface.llVoiceVolume.setVisibility(View.GONE);
            }

            iface.musicOn = (iface.musicVolume != -1);
            if (iface.musicOn) {
                iface.btMusicToggle.setImageResource(R.drawable.img_bt_on);
                iface.llMusicVolume.setVisibility(View.VISIBLE);
            } else {
                iface.btMusicToggle.setImageResource(R.drawable.img_bt_off);
                iface.llMusicVolume.setVisibility(View.GONE);
            }

            iface.btVoiceToggle.setOnClickListener(new ToggleSoundClickListener(iface));
            iface.btMusicToggle.setOnClickListener(new ToggleMusicClickListener(iface));

            try {
                iface.tvVoiceVolume = (TextView) volumeLayout.findViewById(R.id.DialogConfigApp_TvVolVoz);
                iface.tvVoiceVolume.setText(iface.soundVolume + "%");
                iface.sbVoiceVolume = (SeekBar) volumeLayout.findViewById(R.id.DialogConfigApp_SBVolVoz);
                iface.sbVoiceVolume.setProgress(iface.soundVolume);
                iface.sbVoiceVolume.setOnSeekBarChangeListener(new VolumeSeekListener(iface));
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigVolAudio->tvVolSonido", Log.getStackTraceString(e));
            }

            try {
                iface.tvMusicVolume = (TextView) volumeLayout.findViewById(R.id.DialogConfigApp_TvVolMusica);
                iface.tvMusicVolume.setText(iface.musicVolume + "%");
                iface.sbMusicVolume = (SeekBar) volumeLayout.findViewById(R.id.DialogConfigApp_SBVolMusica);
                iface.sbMusicVolume.setProgress(iface.musicVolume);
                iface.sbMusicVolume.setOnSeekBarChangeListener(new VolumeSeekBarListener(iface));
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigVolAudioMusic->SB_VolMusica", Log.getStackTraceString(e));
            }

            try {
                // Replacing dialogMain only after dismissing the old one keeps an older dialog
                // from staying on screen with no reference left to close it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(iface);
                builder.setView(volumeLayout);
                if (iface.dialogMain != null) {
                    iface.dialogMain.dismiss();
                    iface.dialogMain = null;
                }

                iface.dialogMain = builder.create();
                // A transparent window background lets the inflated layout's own shape show
                // without the default dialog frame.
                iface.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                iface.dialogMain.show();
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigVolAudioMusic->Show", Log.getStackTraceString(e));
            }

            // Wired after show(), and still inside the outer try, so it is skipped only when
            // something before it threw.
            closeBt.setOnClickListener(new DialogCloseListener(iface));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigVolAudioMusic", Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the app info dialog in dialogMain. Its text, contact and remove-ads options each get a
     * listener that receives iface and decides what to open.
     */
    public static void showInfoAppDialog(InterfazJuego iface) {
        try {
            LayoutInflater inflater = (LayoutInflater) iface.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_infoapp, (ViewGroup) iface.findViewById(R.id.DialogInfoApp));
            ImageView closeBt = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);
            TextView infoAppText = (TextView) layout.findViewById(R.id.Dialog_TvInfoApp);
            LinearLayout contactOption = (LinearLayout) layout.findViewById(R.id.DialogInfoApp_LLContact);
            LinearLayout quitPubliOption = (LinearLayout) layout.findViewById(R.id.DialogInfoApp_LLQuitarPubli);
            AlertDialog.Builder builder = new AlertDialog.Builder(iface);
            builder.setView(layout);
            if (iface.dialogMain != null) {
                iface.dialogMain.dismiss();
                iface.dialogMain = null;
            }

            iface.dialogMain = builder.create();
            iface.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            iface.dialogMain.show();
            infoAppText.setOnClickListener(new FjDialogOpenListener(iface));
            closeBt.setOnClickListener(new DialogCloseListener(iface));
            contactOption.setOnClickListener(new ContactOptionListener(iface));
            quitPubliOption.setOnClickListener(new QuitPromoListener(iface));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogInfoApp", Log.getStackTraceString(e));
        }
    }

    /**
     * Builds the game configuration dialog. Each option group reads the current field, highlights
     * the matching choice and attaches listeners built with iface. Every group has its own try
     * block, so one missing view logs an error and the rest of the dialog still appears. The
     * engine spinner is set up last, and the dialog is shown once everything is wired.
     */
    public static void showConfigGameDialog(InterfazJuego iface) {
        try {
            LayoutInflater inflater = (LayoutInflater) iface.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_config_game, (ViewGroup) iface.findViewById(R.id.DialogConfigGame));
            ImageView closeBt = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);

            try {///// configuracion para eleccion del tipo de juego
                iface.imgCalSumarSimple = (ImageView) layout.findViewById(R.id.Iv_ImgCalSumarSimple);
                iface.imgCalSumarRestarSimple = (ImageView) layout.findViewById(R.id.Iv_ImgCalSumarYRestarSimple);
                iface.imgCalRestarSimple = (ImageView) layout.findViewById(R.id.Iv_ImgCalRestarSimple);
                iface.imgCalSumar = (ImageView) layout.findViewById(R.id.Iv_ImgCalSumar);
                iface.imgCalSumarRestar = (ImageView) layout.findViewById(R.id.Iv_ImgCalSumarYRestar);
                iface.imgCalRestar = (ImageView) layout.findViewById(R.id.Iv_ImgCalRestar);
                iface.imgCalMulti = (ImageView) layout.findViewById(R.id.Iv_ImgCalMulti);
                iface.imgCalTablaMulti = (ImageView) layout.findViewById(R.id.Iv_ImgCalTablaMulti);

                // A calcType outside the listed values leaves opSeleccion null, so no image is
                // highlighted.
                ImageView opSeleccion = null;
                if (iface.calcType == 0) {
                    opSeleccion = iface.imgCalSumarRestar;
                } else if (iface.calcType == 1) {
                    opSeleccion = iface.imgCalSumar;
                } else if (iface.calcType == 2) {
                    opSeleccion = iface.imgCalRestar;
                } else if (iface.calcType == 3) {
                    opSeleccion = iface.imgCalMulti;
                } else if (iface.calcType == 4) {
                    opSeleccion = iface.imgCalTablaMulti;
                } else if (iface.calcType == -1) {///// Simple (1 digito) sumas
                    opSeleccion = iface.imgCalSumarSimple;
                } else if (iface.calcType == -2) {///// Simple (1 digito) restas
                    opSeleccion = iface.imgCalRestarSimple;
                } else if (iface.calcType == -3) {///// Simple (1 digito) sumas y restas
                    opSeleccion = iface.imgCalSumarRestarSimple;
                }
                if (opSeleccion != null) {
                    opSeleccion.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
                }

                iface.imgCalSumarSimple.setOnClickListener(new SumButtonListener(iface));
                iface.imgCalSumarRestarSimple.setOnClickListener(new SumSubtractButtonListener(iface));
                iface.imgCalRestarSimple.setOnClickListener(new SubtractButtonListener(iface));
                iface.imgCalSumar.setOnClickListener(new AddButtonListener(iface));
                iface.imgCalSumarRestar.setOnClickListener(new AddSubtractModeListener(iface));
                iface.imgCalRestar.setOnClickListener(new SubtractModeListener(iface));
                iface.imgCalMulti.setOnClickListener(new MultiplyModeListener(iface));
                iface.imgCalTablaMulti.setOnClickListener(new MultiplicationTableModeListener(iface));
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame 1",
                        Log.getStackTraceString(e));
            }

            iface.llIncognitasOpt = (LinearLayout) layout.findViewById(R.id.ContIncognitas);
            iface.llTablasOpt = (LinearLayout) layout.findViewById(R.id.ContOpcTablas);
            // Needs a non-null gameEngine. A null engine throws into the outer catch and the
            // dialog is not shown. Game types other than 3 and 4 leave both option rows as the
            // layout defines them.
            if (iface.gameEngine.gameType == 3) {
                iface.llIncognitasOpt.setVisibility(View.VISIBLE);
                iface.llTablasOpt.setVisibility(View.GONE);
            } else if (iface.gameEngine.gameType == 4) {
                iface.llIncognitasOpt.setVisibility(View.GONE);
                iface.llTablasOpt.setVisibility(View.VISIBLE);
            }

            try {
                iface.llIncognitaResultOpt = (LinearLayout) layout.findViewById(R.id.LL_SelecOpIncognitaResultado);
                iface.llIncognitaRandomOpt = (LinearLayout) layout.findViewById(R.id.LL_SelecOpIncognitaAleatoria);

                // Values other than 0 and 1 leave both backgrounds as the layout sets them.
                if (iface.incognitoCalc == 0) {
                    iface.llIncognitaResultOpt.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
                    iface.llIncognitaRandomOpt.setBackgroundResource(R.color.Trans);
                } else if (iface.incognitoCalc == 1) {
                    iface.llIncognitaResultOpt.setBackgroundResource(R.color.Trans);
                    iface.llIncognitaRandomOpt.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
                }

                iface.llIncognitaResultOpt.setOnClickListener(new IncognitoResultListener(iface));
                iface.llIncognitaRandomOpt.setOnClickListener(new IncognitoRandomListener(iface));
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame 2",
                        Log.getStackTraceString(e));
            }

            try {///// OPCION TABLA CONSECUTIVA O ALEATORIA
                iface.llConsecutiveTableOpt = (LinearLayout) layout.findViewById(R.id.LL_SelecOpTablaConsecutiva);
                iface.llRandomTableOpt = (LinearLayout) layout.findViewById(R.id.LL_SelecOpTablaAleatoria);

                if (iface.tablaConsecutiveRandom == 0) {
                    iface.llConsecutiveTableOpt.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
                    iface.llRandomTableOpt.setBackgroundResource(R.color.Trans);
                } else if (iface.tablaConsecutiveRandom == 1) {
                    iface.llConsecutiveTableOpt.setBackgroundResource(R.color.Trans);
                    iface.llRandomTableOpt.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
                }

                iface.llConsecutiveTableOpt.setOnClickListener(new ConsecutiveTableListener(iface));
                iface.llRandomTableOpt.setOnClickListener(new RandomTableListener(iface));
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame 2",
                        Log.getStackTraceString(e));
            }

            try {///// OPCION TIEMPO MAXIMO PARA RESOLVER UN CALCULO
                Switch Sw_Opt = (Switch) layout.findViewById(R.id.SwBt_TimeCal);

                iface.llTimeMax = (LinearLayout) layout.findViewById(R.id.LL_TimeMaxCal);
                iface.btMinusTime = (ImageView) layout.findViewById(R.id.Iv_ImgBtMenosTime);
                iface.tvTimeMax = (TextView) layout.findViewById(R.id.tv_TimeMaxCal);
                iface.btPlusTime = (ImageView) layout.findViewById(R.id.Iv_ImgBtMasTime);

                // Only 5 to 99 counts as an active limit. With 30 the switch shows active and the
                // text reads "30"; with -1 the switch is off and the row is hidden.
                if (iface.timeCalc >= 5 && iface.timeCalc <= 99) {
                    Sw_Opt.setChecked(true);
                    Sw_Opt.setText(R.string.GTvActivo);
                    iface.tvTimeMax.setText("" + iface.timeCalc);
                    iface.llTimeMax.setVisibility(View.VISIBLE);
                } else {
                    Sw_Opt.setChecked(false);
                    Sw_Opt.setText(R.string.GTvInactivo);
                    iface.llTimeMax.setVisibility(View.GONE);
                }

                Sw_Opt.setOnCheckedChangeListener(new TimeCalcSwitchListener(iface, Sw_Opt));

                iface.btMinusTime.setOnClickListener(new TimeDecrementListener(iface));
                iface.btPlusTime.setOnClickListener(new IncreaseLimitClickListener(iface));
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame 3",
                        Log.getStackTraceString(e));
            }

            try {///// OPCION NUMERO DE FALLOS QUE SE PERMITEN PARA RESOLVER UN CALCULO
                Switch Sw_Opt = (Switch) layout.findViewById(R.id.SwBt_FallosPermitCal);

                iface.llFailsMax = (LinearLayout) layout.findViewById(R.id.LL_FallosMaxPermCal);
                iface.btMinusFails = (ImageView) layout.findViewById(R.id.Iv_ImgBtMenosFP);
                iface.tvFailsMax = (TextView) layout.findViewById(R.id.tv_FallosMaxPermCal);
                iface.btPlusFails = (ImageView) layout.findViewById(R.id.Iv_ImgBtMasFP);

                // Only 1 to 45 counts as active. 0 and -1 both show the switch off with the row
                // hidden.
                if (iface.failsAllowed >= 1 && iface.failsAllowed <= 45) {
                    Sw_Opt.setChecked(true);
                    Sw_Opt.setText(R.string.GTvActivo);
                    iface.tvFailsMax.setText("" + iface.failsAllowed);
                    iface.llFailsMax.setVisibility(View.VISIBLE);
                } else {
                    Sw_Opt.setChecked(false);
                    Sw_Opt.setText(R.string.GTvInactivo);
                    iface.llFailsMax.setVisibility(View.GONE);
                }

                Sw_Opt.setOnCheckedChangeListener(new PermitFailsSwitchListener(iface, Sw_Opt));

                iface.btMinusFails.setOnClickListener(new DecreaseCounterClickListener(iface));
                iface.btPlusFails.setOnClickListener(new IncreaseCounterClickListener(iface));
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame 4",
                        Log.getStackTraceString(e));
            }

            try {
                // The engine fills its spinner from views inside this layout, so it must run
                // before the dialog is built from the same layout.
                if (iface.gameEngine != null) {
                    iface.gameEngine.setupSpinner(layout);
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame 5",
                        Log.getStackTraceString(e));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(iface);
            builder.setView(layout);
            if (iface.dialogMain != null) {
                iface.dialogMain.dismiss();
                iface.dialogMain = null;
            }

            iface.dialogMain = builder.create();
            iface.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            iface.dialogMain.show();
            // The close button and any key press on the dialog both go to listeners built with
            // iface, which decide what happens to the edited settings.
            closeBt.setOnClickListener(new ResetConfigDialogClickListener(iface));
            iface.dialogMain.setOnKeyListener(new ResetConfigOnKeyListener(iface));

        } catch (Exception e2) {
            ErrorLogger.logError("Error_InterfazJuego:DialogConfigGame",
                    Log.getStackTraceString(e2));
        }
    }

    /**
     * Opens the history dialog and adds a calendar to it. HistoryCallback is used when device info
     * is available, sized from the stored density and screen size; otherwise a plain CalendarView
     * is sized for a 720 by 1184 screen. Padding saved for the current orientation is applied only
     * within 0 to 20. Failures while building the calendar are caught inside, so the dialog stays
     * open without a calendar.
     */
    public static void showHistoryDialog(InterfazJuego iface) {
        try {
            LayoutInflater inflater = (LayoutInflater) iface.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_historial, (ViewGroup) iface.findViewById(R.id.DialogHistorial));
            iface.returnBtn = (ImageView) layout.findViewById(R.id.BtIv_ReturnDialog);
            ImageView closeBt = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);
            iface.calendarDatesList = (LinearLayout) layout.findViewById(R.id.DialogHistorial_CalendarioListaFechas);
            LinearLayout calendarContainer = (LinearLayout) layout.findViewById(R.id.LLMyCalendar);
            iface.historyTable = (TableLayout) layout.findViewById(R.id.DialogHistorial_ListaHistorialCalculo);
            iface.historyList = (ListView) layout.findViewById(R.id.DialogHistorial_ListaHistorial);
            AlertDialog.Builder builder = new AlertDialog.Builder(iface);
            builder.setView(layout);
            if (iface.dialogMain != null) {
                iface.dialogMain.dismiss();
                iface.dialogMain = null;
            }

            iface.dialogMain = builder.create();
            iface.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            iface.dialogMain.show();
            closeBt.setOnClickListener(new DismissDialogFlagClickListener(iface));
            iface.returnBtn.setOnClickListener(new ShowPanelClickListener(iface));

            // Uses the same Historial directory and prefix that HistoryLoadTask reads, and needs a
            // non-null appState.
            iface.historyStore = new CalendarEventStore(InterfazJuego.appState.dataDir + "/Historial", iface.histoPrefix);
            try {
                if (appState != null && appState.deviceInfo != null) {

                    // Device-info values arrive as strings. A missing or non-numeric one makes
                    // valueOf throw, which the inner catch logs, and no calendar is added.
                    iface.calendarView = new HistoryCallback(iface, iface.activity,
                            iface.historyStore,
                            Float.valueOf(appState.deviceInfo.get("Densidad")),
                            Integer.valueOf(appState.deviceInfo.get("TamAnchoPant")),
                            Integer.valueOf(appState.deviceInfo.get("TamAltoPant")));

                    // The saved padding is per orientation, so a landscape screen uses calTamHoriz
                    // and a portrait screen uses calTamVert.
                    if (iface.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (iface.calTamHoriz >= 0 && iface.calTamHoriz <= 20) {
                            iface.calendarView.setCellPadding(iface.calTamHoriz);
                            iface.calendarView.refreshDayNames();
                        }
                    } else {
                        if (iface.calTamVert >= 0 && iface.calTamVert <= 20) {
                            iface.calendarView.setCellPadding(iface.calTamVert);
                            iface.calendarView.refreshDayNames();
                        }
                    }
                } else {

                    iface.calendarView = new CalendarView(iface.activity, iface.historyStore);
                    iface.calendarView.cellSize = 2.0F;
                    iface.calendarView.adjustPaddingToScreen(720, 1184);

                    if (iface.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (iface.calTamHoriz >= 0 && iface.calTamHoriz <= 20) {
                            iface.calendarView.setCellPadding(iface.calTamHoriz);
                            iface.calendarView.refreshDayNames();
                        }
                    } else {
                        if (iface.calTamVert >= 0 && iface.calTamVert <= 20) {
                            iface.calendarView.setCellPadding(iface.calTamVert);
                            iface.calendarView.refreshDayNames();
                        }
                    }

                }

                if (iface.calendarView != null) {
                    // A markerCount from 0 to 3 is forced to 0, while values outside that range
                    // are kept as they are.
                    if (iface.calendarView.markerCount >= 0 && iface.calendarView.markerCount <= 3) {
                        iface.calendarView.markerCount = 0;
                    }

                    // Weeks start on Sunday. The day names are rebuilt after this change and after
                    // any padding change so the headers match.
                    iface.calendarView.firstDayOfWeek = Calendar.SUNDAY;
                    iface.calendarView.refreshDayNames();
                    iface.calendarView.markStyle = 0;
                    calendarContainer.addView(iface.calendarView.rootView);

                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:DialogHistorial 1", Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogHistorial", Log.getStackTraceString(e));
        }

    }

    /**
     * Decides on each tick whether ads are shown. On first use it creates the ad manager and promo
     * store. Until configLoaded it refreshes the promo, purchase and code flags. It then either
     * hides all ads when the app should be ad-free, or re-enables and refreshes them when
     * interstitials are on and no ad-free flag is set. Either switch marks the engine for a redraw
     * 100 ms later.
     */
    public static void checkPublicity(InterfazJuego iface) {
        try {
            if (iface.adManager == null) {
                try {
                    iface.initAds();
                    iface.initAdPromo();
                    if (iface.adManager != null) {
                        iface.adManager.refreshAdView();
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:IniPubli", Log.getStackTraceString(e));
                }
            }
            if (iface.adManager != null) {
                if (!iface.configLoaded) {
                    iface.promoActive = iface.promoManager.isPromoActiva();
                    // checkPurchaseStatus returns 1 for purchased, 0 for not purchased and -1 for
                    // not yet known. -1 keeps configLoaded false, so the flags are read again on
                    // the next tick.
                    int purchaseStatus = iface.checkPurchaseStatus();
                    if (purchaseStatus == 1) {
                        iface.premiumUser = true;
                    } else {
                        iface.premiumUser = false;
                    }
                    if (appState != null) {
                        iface.sinPubliIni = appState.promoShown;
                        iface.appLibPubliXCodigo = appState.libPubliValid;
                        if (purchaseStatus != -1) {
                            iface.configLoaded = true;
                        }
                    }
                }
                // && binds tighter than ||, so ads are hidden when interstitials are off and ads
                // are not yet disabled, or when any ad-free flag is set and publiReady is still
                // false. Example: mode 1 with premiumUser true hides ads once; on the next tick
                // publiReady is true, the else-if also fails because it requires !premiumUser, and
                // nothing more happens.
                if (AdManager.InterstitialMode == 0 && !iface.adManager.adsDisabled
                        || (iface.premiumUser || iface.appLibPubliXCodigo || iface.sinPubliIni || iface.promoActive) && !iface.publiReady) {
                    // Ads are switched off: hide them and redraw the game screen
                    AdManager manager = iface.adManager;
                    // adOpened and interstitialOpened are the flags the show branch tests, so
                    // setting them true stops the banner refresh and auto interstitial there until
                    // that branch resets them.
                    manager.adsDisabled = true;
                    manager.adOpened = true;
                    manager.interstitialOpened = true;
                    iface.adManager.setAdVisible(false);
                    if (iface.gameEngine != null) {
                        iface.gameEngine.needsRedraw = true;
                        iface.mainHandler.postDelayed(iface.reinitPantxTask, 100L);
                    }
                    iface.publiReady = true;
                    iface.mainShown = true;
                    // If the no-network dialog was waiting, removing ads means the game no longer
                    // needs the network: the dialog is closed and start-up is tried again.
                    if (iface.noNetShown) {
                        if (iface.dialogNoNet != null) {
                            iface.dialogNoNet.dismiss();
                            iface.dialogNoNet = null;
                            iface.noNetShown = false;
                        }
                        iface.verifyStartGame();
                    }
                } else if (AdManager.InterstitialMode != 0 && !iface.premiumUser && !iface.appLibPubliXCodigo
                        && !iface.sinPubliIni && !iface.promoActive) {
                    // Refreshes the banner only while it is not marked as opened.
                    if (!iface.adManager.adOpened) {
                        try {
                            iface.adManager.refreshAdView();
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_MyLibGestorApp_Simulador:CheckPubli 1", Log.getStackTraceString(e));
                        }
                    }
                    if (!iface.adManager.interstitialOpened) {
                        iface.adManager.autoShowInterstitial();
                    }
                    // Switches back on only when ads were disabled or the view is hidden. The
                    // three flags are reset so later ticks refresh the banner and may show an
                    // interstitial again.
                    if (iface.adManager.adsDisabled || !iface.adManager.visible) {
                        AdManager manager = iface.adManager;
                        manager.adsDisabled = false;
                        manager.adOpened = false;
                        manager.interstitialOpened = false;
                        iface.adManager.setAdVisible(true);
                        if (iface.gameEngine != null) {
                            iface.gameEngine.needsRedraw = true;
                            iface.mainHandler.postDelayed(iface.reinitPantxTask, 100L);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:CheckPubli", Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the exit confirmation in dialogMain. Cancel and accept each get a listener built with
     * iface that decides whether the app closes.
     */
    public static void showExitDialog(InterfazJuego iface) {
        try {
            LayoutInflater inflater = (LayoutInflater) iface.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_salir, (ViewGroup) iface.findViewById(R.id.DialogSalir));
            ImageView cancelBt = (ImageView) layout.findViewById(R.id.DialogSalir_BtCancel);
            ImageView exitBt = (ImageView) layout.findViewById(R.id.DialogSalir_BtAcept);
            AlertDialog.Builder builder = new AlertDialog.Builder(iface);
            builder.setView(layout);
            if (iface.dialogMain != null) {
                iface.dialogMain.dismiss();
                iface.dialogMain = null;
            }

            iface.dialogMain = builder.create();
            iface.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            iface.dialogMain.show();
            cancelBt.setOnClickListener(new DismissDialogOnlyClickListener(iface));
            exitBt.setOnClickListener(new DismissDialogStartClickListener(iface));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogSalir", Log.getStackTraceString(e));
        }

    }

    /**
     * finish() and then startActivity with this same class, so a fresh instance runs onCreate,
     * onStart and onResume again. The fade transition hides the swap.
     */
    public static void restartApp(InterfazJuego iface) {
        try {
            iface.finish();
            iface.startActivity(new Intent(iface, iface.getClass()));
            iface.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:ReIniApp", Log.getStackTraceString(e));
        }
    }

    /**
     * Phase 2 of loading. It does nothing unless an engine exists and has not started. Sound and
     * graphics load only once elementsLoaded is true, and each result is stored, so a false result
     * lets a later call try again. started takes the value returned by initGraphics.
     */
    public static void iniJuegoFase2(InterfazJuego iface) {
        try {
            if (iface.gameEngine != null && !iface.gameEngine.started) {
                NumberGameController engine = iface.gameEngine;
                try {
                    if (engine.elementsLoaded && !engine.soundReady) {
                        engine.soundReady = engine.loadSound();
                    }
                    if (engine.elementsLoaded && !engine.started) {
                        engine.started = engine.initGraphics();
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_MJGameMates:IniCargaMotorJuego", Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            iface.phase2Running = false;
            ErrorLogger.logError("Error_InterfazJuego:IniJuegoFase2", Log.getStackTraceString(e));
        }
        iface.phase2Running = false;
    }

    /**
     * Layout onClick handler that enlarges calendar cells by one step. It needs calendarView from
     * showHistoryDialog; otherwise the exception is logged. The new padding is saved for the
     * current orientation only when cellPadding reads back within 0 to 20, so 20 plus 1 is drawn
     * but not stored.
     */
    public void BtCalenTamPantMas(View view) {
        this.sendAnalyticsEvent("CN_BtCalenTamPant_Mas");
        try {
            this.calendarView.setCellPadding(this.calendarView.cellPadding + 1);
            this.calendarView.refreshDayNames();
            if (this.calendarView.cellPadding >= 0 && this.calendarView.cellPadding <= 20) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.calTamHoriz = this.calendarView.cellPadding;
                    appState.userConfig.put("TamMyCalHoriz", String.valueOf(this.calTamHoriz));
                } else {
                    this.calTamVert = this.calendarView.cellPadding;
                    appState.userConfig.put("TamMyCalVert", String.valueOf(this.calTamVert));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:BtCalenTamPantMas", Log.getStackTraceString(e));
        }
    }

    /**
     * Mirror of BtCalenTamPantMas one step down. From 0, the -1 result is never saved because it
     * falls outside 0 to 20.
     */
    public void BtCalenTamPantMenos(View view) {
        this.sendAnalyticsEvent("CN_BtCalenTamPant_Menos");
        try {
            this.calendarView.setCellPadding(this.calendarView.cellPadding - 1);
            this.calendarView.refreshDayNames();
            if (this.calendarView.cellPadding >= 0 && this.calendarView.cellPadding <= 20) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.calTamHoriz = this.calendarView.cellPadding;
                    appState.userConfig.put("TamMyCalHoriz", String.valueOf(this.calTamHoriz));
                } else {
                    this.calTamVert = this.calendarView.cellPadding;
                    appState.userConfig.put("TamMyCalVert", String.valueOf(this.calTamVert));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:BtCalenTamPantMenos", Log.getStackTraceString(e));
        }
    }

    /**
     * Logs a parameterless analytics event. Nothing is sent when appState or its analytics tracker
     * is null.
     */
    public final void sendAnalyticsEvent(String eventName) {
        try {
            if (appState != null && appState.analytics != null) {
                AnalyticsTracker tracker = appState.analytics;
                try {
                    tracker.firebaseAnalytics.logEvent(eventName, null);
                } catch (Exception e) {
                    ErrorLogger.logError("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics", Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:InfoSegui -> Nomb:" + eventName, Log.getStackTraceString(e));
        }
    }

    /**
     * Opens a store listing chosen by id 1 to 5 after logging the id as an analytics event. A
     * negative id opens the same listing as its positive value, so -3 acts like 3. Afterwards the
     * rating setting is set to -1 and dialogMain and dialogLastAct are closed, whatever the
     * outcome.
     */
    public void goToStore(int id) {
        try {
            if (appState != null && appState.analytics != null) {
                AnalyticsTracker tracker = appState.analytics;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("PulsoRedirGooglePlay", id);
                    tracker.firebaseAnalytics.logEvent("RedirGooglePlay", bundle);
                } catch (Exception e) {
                    ErrorLogger.logError("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics+ValueInt", Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:InfoSegui1 -> NombEvent:" + "RedirGooglePlay", Log.getStackTraceString(e));
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (appState != null && appState.userConfig != null && appState.userConfig.playStoreEnabled) {
                if (id > 0) {
                    if (id == 1) {
                        uri = Uri.parse("market://details?id=theteacher.learn_add");
                        intent.setData(uri);
                    } else if (id == 2) {
                        uri = Uri.parse("market://details?id=theteacher.learnsubstraction");
                        intent.setData(uri);
                    } else if (id == 3) {
                        uri = Uri.parse("market://details?id=theteacher.additionandsubstraction");
                        intent.setData(uri);
                    } else if (id == 4) {
                        uri = Uri.parse("market://details?id=theteacher.multiplication_tables");
                        intent.setData(uri);
                    } else if (id == 5) {
                        uri = Uri.parse("market://details?id=theteacher.memorygame");
                        intent.setData(uri);
                    }
                } else {
                    // Negative ids are made positive here, so they reach the same five cases.
                    if (id < 0) {
                        id = -id;
                    }
                    if (id == 1) {
                        uri = Uri.parse("market://details?id=theteacher.learn_add");
                        intent.setData(uri);
                    } else if (id == 2) {
                        uri = Uri.parse("market://details?id=theteacher.learnsubstraction");
                        intent.setData(uri);
                    } else if (id == 3) {
                        uri = Uri.parse("market://details?id=theteacher.additionandsubstraction");
                        intent.setData(uri);
                    } else if (id == 4) {
                        uri = Uri.parse("market://details?id=theteacher.multiplication_tables");
                        intent.setData(uri);
                    } else if (id == 5) {
                        uri = Uri.parse("market://details?id=theteacher.memorygame");
                        intent.setData(uri);
                    }
                }
            } else {
                // Without the store flag, ids are still reduced to their absolute value, so 0 or
                // values above 5 leave the intent without data.
                if (id < 0) {
                    id = -id;
                }

                if (id == 1) {
                    uri = Uri.parse("market://details?id=theteacher.learn_add");
                    intent.setData(uri);
                } else if (id == 2) {
                    uri = Uri.parse("market://details?id=theteacher.learnsubstraction");
                    intent.setData(uri);
                } else if (id == 3) {
                    uri = Uri.parse("market://details?id=theteacher.additionandsubstraction");
                    intent.setData(uri);
                } else if (id == 4) {
                    uri = Uri.parse("market://details?id=theteacher.multiplication_tables");
                    intent.setData(uri);
                } else if (id == 5) {
                    uri = Uri.parse("market://details?id=theteacher.memorygame");
                    intent.setData(uri);
                }
            }

            // Opening the store can fail, for example when no app handles the intent. The user
            // then gets an error toast and the rest of the method still runs.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), activity.getString(R.string.GTextToast_ErrorRedirigirApp), Toast.LENGTH_LONG).show();
                ErrorLogger.logError("Error_InterfazJuego:IrGooglePlay 1", Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:IrGooglePlay 2", Log.getStackTraceString(e));
        }

        try {
            if (appState != null && appState.userConfig != null) {
                // Stored as -1 on every call, even when the store did not open.
                appState.userConfig.put("ValorarApp", "-1");
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:IrGooglePlay 3", Log.getStackTraceString(e));
        }

        try {
            if (dialogMain != null) {
                dialogMain.dismiss();
                dialogMain = null;
            }

            if (dialogLastAct != null) {
                dialogLastAct.dismiss();
                dialogLastAct = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:IrGooglePlay 4", Log.getStackTraceString(e));
        }

    }

    /**
     * Starts the ad-removal purchase for the first lifetime id. The payload holds device info and
     * the local time, and purchaseDate keeps the same time for onPurchaseResult. It returns
     * silently when billing is missing or not set up, when the id is unknown, or when the item is
     * already owned. Request code 21218 must match what onActivityResult expects.
     */
    public void purchaseProduct() {
        if (this.billing != null) {
            String infoUsu = "";

            try {
                infoUsu = "{DatDisp:" + appState.deviceInfo.serialize() + "}";
                Calendar cal = Calendar.getInstance();
                int dia = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from 0, hence the +1. Neither string is zero-padded, and
                // the payload separates seconds with "::" where purchaseDate uses ":".
                int mes = cal.get(Calendar.MONTH) + 1;
                int year = cal.get(Calendar.YEAR);
                int HOUR = cal.get(Calendar.HOUR_OF_DAY);
                int MIN = cal.get(Calendar.MINUTE);
                int SEG = cal.get(Calendar.SECOND);
                infoUsu = infoUsu + "{InfoCompra:" + dia + "/" + mes + "/" + year + "-" + HOUR + ":" + MIN + "::" + SEG + "}";
                this.purchaseDate = dia + "/" + mes + "/" + year + "-" + HOUR + ":" + MIN + ":" + SEG;
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:BtCompraSuscrip_AppLibre1", Log.getStackTraceString(e));
            }

            String payload = infoUsu;
            InAppManager manager = this.billing;
            String sku = manager.lifetimeIds.get(0);
            Log.i("In-App", "ComprarProducto ");
            try {
                // Nothing is launched until the helper exists and setup has finished.
                if (manager.helper != null && manager.setupDone) {
                    String errorMsg;
                    // The same sku is looked up in the product, subscription and lifetime indexes
                    // in that order, and the first map that contains it decides which id list is
                    // used.
                    if (manager.productIndex.containsKey(sku)) {
                        if (manager.purchasedMap.containsKey(sku) && manager.purchasedMap.get(sku)) {
                            return;
                        }
                        try {
                            manager.helper.launchPurchaseFlow(manager.activity, manager.productIds.get(manager.productIndex.get(sku)), 21218, manager.purchaseListener, payload);
                            return;
                        } catch (IabHelper.AsyncInProgressException e) {
                            errorMsg = "Error: Error al Comprar Productor ";
                        }
                    } else if (manager.subscriptionIndex.containsKey(sku)) {
                        if (manager.purchasedMap.containsKey(sku) && manager.purchasedMap.get(sku)) {
                            return;
                        }
                        try {
                            manager.helper.launchPurchaseFlow(manager.activity, manager.subscriptionIds.get(manager.subscriptionIndex.get(sku)), 21218, manager.purchaseListener, payload);
                            return;
                        } catch (IabHelper.AsyncInProgressException e) {
                            errorMsg = "Error: Error al Comprar Premium ";
                        }
                    } else {
                        // The lifetime path also needs subscription support from the helper and
                        // returns without launching otherwise.
                        if (!manager.lifetimeIndex.containsKey(sku)) {
                            return;
                        }
                        IabHelper helper = manager.helper;
                        helper.checkNotDisposed();
                        if (!helper.subscriptionsSupported
                                || manager.purchasedMap.containsKey(sku) && manager.purchasedMap.get(sku)) {
                            return;
                        }
                        try {
                            manager.helper.launchPurchaseFlow(manager.activity, manager.lifetimeIds.get(manager.lifetimeIndex.get(sku)), 21218, manager.purchaseListener, payload);
                            return;
                        } catch (IabHelper.AsyncInProgressException e) {
                            errorMsg = "Error: Error al Comprar Suscripcion ";
                        }
                    }
                    Log.i("In-App", errorMsg);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Releases what the activity holds, each step in its own try so one failure does not stop the
     * rest: the banner view and ad manager, the recurring ad check, the promo store, billing, then
     * the engine. setupInProgress is set before dispose. loadFinished is set true so anything
     * checking it treats loading as over.
     */
    public final void destroyInterface() {
        try {
            if (adManager != null) {
                AdManager manager = adManager;
                AdView adView = manager.adView;
                if (adView != null) {
                    adView.destroy();
                    manager.adView = null;
                }
                adManager = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DestruirInterfaz 1", Log.getStackTraceString(e));
        }
        try {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(publiCheckTask);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DestruirInterfaz 2", Log.getStackTraceString(e));
        }
        try {
            if (promoManager != null) {
                promoManager = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DestruirInterfaz 3", Log.getStackTraceString(e));
        }
        try {
            if (billing != null) {
                InAppManager manager = billing;
                Log.i("In-App", "Stop_InApp");
                try {
                    manager.setupInProgress = true;
                    manager.dispose();
                } catch (Exception e) {
                    Log.i("In-App", "Error: Stop_InApp");
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DestruirInterfaz 4", Log.getStackTraceString(e));
        }
        try {
            if (gameEngine != null) {
                gameEngine.pauseMusic();
                gameEngine.reset();
                gameEngine = null;
            }

            loadFinished = true;
            exitListener = null;
            dialogListener = null;
            if (loadHandler != null) {
                loadHandler = null;
            }
            if (histoHandler != null) {
                histoHandler = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DestruirInterfaz 5", Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the offline warning in its own dialogNoNet slot, so it can sit over dialogMain. The
     * buy option appears only when buy promos are enabled and the user is not premium. Closing it
     * retries start-up, buying starts the purchase, and any key retries start-up and then opens
     * the exit dialog.
     */
    public final void showNoNetDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_infononet, (ViewGroup) this.findViewById(R.id.DialogInfoNoNet));
            ImageView closeBt = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);
            LinearLayout buyNoAdsOpt = (LinearLayout) layout.findViewById(R.id.DialogInfoNoNet_ComprarPremiumApp);
            ImageView buyBt = (ImageView) layout.findViewById(R.id.BtIvPago);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            if (this.dialogNoNet != null) {
                this.dialogNoNet.dismiss();
                this.dialogNoNet = null;
            }

            this.dialogNoNet = builder.create();
            this.dialogNoNet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialogNoNet.show();
            if (InterfazJuego.appState.buyPromoEnabled && this.premiumUser == false) {
                buyNoAdsOpt.setVisibility(View.VISIBLE);
            } else {
                buyNoAdsOpt.setVisibility(View.INVISIBLE);
            }

            buyBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogNoNet != null) {
                        dialogNoNet.dismiss();
                        dialogNoNet = null;
                        noNetShown = false;
                    }

                    if (premiumUser == false) {
                        purchaseProduct();
                    }
                }
            });
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogNoNet != null) {
                        dialogNoNet.dismiss();
                        dialogNoNet = null;
                        noNetShown = false;
                    }

                    verifyStartGame();
                }
            });
            // Returns true for every key, back included, so no key reaches the activity while this
            // dialog has focus.
            this.dialogNoNet.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    try {
                        if (dialogNoNet != null) {
                            dialogNoNet.dismiss();
                            dialogNoNet = null;
                            noNetShown = false;
                        }

                        verifyStartGame();
                        showExitDialog(InterfazJuego.this);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:DialogInfoNoNet->dialogFl.setOnKeyListener", Log.getStackTraceString(e));
                    }
                    return true;
                }
            });
            // Set only after show() succeeds, so a failed build never leaves the flag claiming the
            // dialog is up.
            this.noNetShown = true;
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogInfoNoNet", Log.getStackTraceString(e));
        }

    }

    /**
     * Shows the update notice once at a time. It returns at once when the activity is finishing or
     * the notice is already up. With updateMode 3 the close button gets no listener and any
     * dismissal shows the notice again, followed by the exit dialog.
     */
    public final void showLastActDialog() {
        try {
            // activity.isFinishing() guards against showing a dialog on an activity already going
            // away, which Android rejects.
            if (!activity.isFinishing() && !lastActShown) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.dialog_infoultact, (ViewGroup) this.findViewById(R.id.DialogInfoUltAct));
                ImageView close = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                if (this.dialogLastAct != null) {
                    this.dialogLastAct.dismiss();
                    this.dialogLastAct = null;
                    this.lastActShown = false;
                }

                this.dialogLastAct = builder.create();
                this.dialogLastAct.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.dialogLastAct.show();
                this.lastActShown = true;
                if (appState.updateMode != 3) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogLastAct != null) {
                                dialogLastAct.dismiss();
                                dialogLastAct = null;
                                lastActShown = false;
                            }

                        }
                    });
                } else {
                    // Forced update: the dialog reopens whenever it is dismissed
                    this.dialogLastAct.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialogLastAct != null) {
                                dialogLastAct.dismiss();
                                dialogLastAct = null;
                            }

                            lastActShown = false;
                            showLastActDialog();
                            showExitDialog(InterfazJuego.this);
                        }
                    });
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogInfoUltAct", Log.getStackTraceString(e));
        }

    }

    /**
     * Handles the result of the purchase screen when requestCode matches the helper's. It reads
     * RESPONSE_CODE, which may be missing (treated as 0), an Integer or a Long, and any other type
     * throws. Only RESULT_OK (-1) with response 0 and both data and signature present counts as
     * success, and it still needs the signature check. Every path reports to the purchase listener
     * with a code: -1003 bad signature, -1002 parse error or null intent, -1008 missing fields,
     * -1005 cancelled, -1006 unknown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InAppManager manager = this.billing;
        if (manager != null) {
            IabHelper helper = manager.helper;
            if (helper != null && requestCode == helper.requestCode) {
                helper.checkNotDisposed();
                helper.checkSetupDone("handleActivityResult");
                // Ends the helper's pending async operation before anything else, so a new
                // purchase flow can start even if processing below throws.
                helper.flagEndAsync();
                if (data != null) {
                    Object responseCodeObj = data.getExtras().get("RESPONSE_CODE");
                    int responseCode;
                    if (responseCodeObj == null) {
                        helper.logError("Intent with no response code, assuming OK (known issue)");
                        responseCode = 0;
                    } else if (responseCodeObj instanceof Integer) {
                        responseCode = (Integer) responseCodeObj;
                    } else {
                        if (!(responseCodeObj instanceof Long)) {
                            helper.logError("Unexpected type for intent response code.");
                            helper.logError(responseCodeObj.getClass().getName());
                            throw new RuntimeException("Unexpected type for intent response code: "
                                    + responseCodeObj.getClass().getName());
                        }
                        // Long response codes are narrowed to int.
                        responseCode = (int) ((Long) responseCodeObj).longValue();
                    }
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    if (resultCode == -1 && responseCode == 0) {
                        if (helper.debugLog) {
                            Log.d(helper.debugTag, "Successful resultcode from purchase activity.");
                        }
                        helper.logDebug("Purchase data: " + purchaseData);
                        helper.logDebug("Data signature: " + dataSignature);
                        helper.logDebug("Extras: " + data.getExtras());
                        helper.logDebug("Expected item type: " + helper.purchasingItemType);
                        if (purchaseData != null && dataSignature != null) {
                            try {
                                Purchase purchase = new Purchase(helper.purchasingItemType, purchaseData, dataSignature);
                                String sku = purchase.sku;
                                // The purchase is reported as successful only if its JSON and
                                // signature check out against the helper's key. Otherwise the
                                // listener gets -1003 together with the parsed purchase.
                                if (!ErrorLogger.verifyPurchase(helper.signatureBase64, purchaseData, dataSignature)) {
                                    helper.logError("Purchase signature verification FAILED for sku " + sku);
                                    IabResult result = new IabResult(-1003, "Signature verification failed for sku " + sku);
                                    if (helper.purchaseListener != null) {
                                        helper.purchaseListener.onIabPurchaseFinished(result, purchase);
                                    }
                                } else {
                                    if (helper.debugLog) {
                                        Log.d(helper.debugTag, "Purchase signature successfully verified.");
                                    }
                                    IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                                    if (listener != null) {
                                        IabResult result = new IabResult(0, "Success");
                                        listener.onIabPurchaseFinished(result, purchase);
                                    }
                                }
                            } catch (JSONException e) {
                                helper.logError("Failed to parse purchase data.");
                                e.printStackTrace();
                                IabResult result = new IabResult(-1002, "Failed to parse purchase data.");
                                IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                                if (listener != null) {
                                    listener.onIabPurchaseFinished(result, null);
                                }
                            }
                        } else {
                            helper.logError("BUG: either purchaseData or dataSignature is null.");
                            helper.logDebug("Extras: " + data.getExtras().toString());
                            IabResult result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
                            IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                            if (listener != null) {
                                listener.onIabPurchaseFinished(result, null);
                            }
                        }
                    } else if (resultCode == -1) {
                        helper.logDebug("Result code was OK but in-app billing response was not OK: "
                                + IabHelper.getResponseDesc(responseCode));
                        if (helper.purchaseListener != null) {
                            IabResult result = new IabResult(responseCode, "Problem purchashing item.");
                            helper.purchaseListener.onIabPurchaseFinished(result, null);
                        }
                    } else if (resultCode == 0) {
                        helper.logDebug("Purchase canceled - Response: " + IabHelper.getResponseDesc(responseCode));
                        IabResult result = new IabResult(-1005, "User canceled.");
                        IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                        if (listener != null) {
                            listener.onIabPurchaseFinished(result, null);
                        }
                    } else {
                        helper.logError("Purchase failed. Result code: " + Integer.toString(resultCode)
                                + ". Response: " + IabHelper.getResponseDesc(responseCode));
                        IabResult result = new IabResult(-1006, "Unknown purchase response.");
                        IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                        if (listener != null) {
                            listener.onIabPurchaseFinished(result, null);
                        }
                    }
                } else {
                    helper.logError("Null data in IAB activity result.");
                    IabResult result = new IabResult(-1002, "Null data in IAB result");
                    IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                    if (listener != null) {
                        listener.onIabPurchaseFinished(result, null);
                    }
                }
            }
        }
        // Called for every request code, so results meant for other screens still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: appState is built before any setting is read; the settings are read before
     * the language is applied; the content view is set before anything looks up views in it, such
     * as the permission helper's root. Each step has its own try, so one failure leaves the
     * remaining steps running with the field defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        try {
            if (InterfazJuego.appState == null || !InterfazJuego.appState.paramsLoaded) {
                appState = new VisualAutoPromoHandler(this, this.activity, new AppConfig());
            }
            if (appState != null) {
                appState.checkGuardStatus();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:VerifGAIni", Log.getStackTraceString(e));
        }

        // Every setting follows one pattern: a missing value, or one ErrorLogger.checkNumeric
        // rejects with -1, gets the default written back into userConfig, and a parse failure
        // falls back to the default without writing. Each key has its own try, so one bad value
        // does not affect the others.
        try {
            if (appState != null && appState.userConfig != null) {
                try {
                    if (appState.userConfig.get("TemaApp") == null || ErrorLogger.checkNumeric(appState.userConfig.get("TemaApp")) == -1) {
                        appState.userConfig.put("TemaApp", "0");
                    } else {
                        Integer.valueOf(appState.userConfig.get("TemaApp"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 1", Log.getStackTraceString(e));
                    this.langIndex = 0;
                }

                try {
                    // A missing "Idioma" value gives langIndex 0 and stores "0", so the next start
                    // finds a valid number.
                    if (appState.userConfig.get("Idioma") == null || ErrorLogger.checkNumeric(appState.userConfig.get("Idioma")) == -1) {
                        this.langIndex = 0;
                        appState.userConfig.put("Idioma", "0");
                    } else {
                        this.langIndex = Integer.valueOf(appState.userConfig.get("Idioma"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 2", Log.getStackTraceString(e));
                    this.langIndex = 0;
                }

                try {
                    if (appState.userConfig.get("VolSonido") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("VolSonido")) == -1) {
                        soundVolume = 75;
                        appState.userConfig.put("VolSonido", "75");
                    } else {
                        soundVolume = Integer.valueOf(appState.userConfig.get("VolSonido"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 3", Log.getStackTraceString(e));
                    soundVolume = 75;
                }

                try {
                    if (appState.userConfig.get("VolMusica") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("VolMusica")) == -1) {
                        musicVolume = 10;
                        appState.userConfig.put("VolMusica", "10");
                    } else {
                        musicVolume = Integer.valueOf(appState.userConfig.get("VolMusica"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 4", Log.getStackTraceString(e));
                    musicVolume = 10;
                }

                try {
                    if (appState.userConfig.get("VerifDescTodosArchivos") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("VerifDescTodosArchivos")) == -1) {
                        verifyAllFiles = 1;
                        appState.userConfig.put("VerifDescTodosArchivos", "1");
                    } else {
                        verifyAllFiles = Integer.valueOf(appState.userConfig.get("VerifDescTodosArchivos"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 5", Log.getStackTraceString(e));
                    verifyAllFiles = 1;
                }

                try {
                    if (appState.userConfig.get("ConfigTipoCal") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("ConfigTipoCal")) == -1) {
                        // The default when the key is missing is 0, not the field's initial -1.
                        calcType = 0;
                        appState.userConfig.put("ConfigTipoCal", "0");
                    } else {
                        calcType = Integer.valueOf(appState.userConfig.get("ConfigTipoCal"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 6", Log.getStackTraceString(e));
                    calcType = 0;
                }

                try {
                    if (appState.userConfig.get("ConfigNumDigCal") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("ConfigNumDigCal")) == -1) {
                        digitsNum = 1;
                        appState.userConfig.put("ConfigNumDigCal", "1");
                    } else {
                        digitsNum = Integer.valueOf(appState.userConfig.get("ConfigNumDigCal"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 7", Log.getStackTraceString(e));
                    digitsNum = 1;
                }

                try {
                    if (appState.userConfig.get("ConfigIncogCal") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("ConfigIncogCal")) == -1) {
                        incognitoCalc = 0;
                        appState.userConfig.put("ConfigIncogCal", "0");
                    } else {
                        incognitoCalc = Integer.valueOf(appState.userConfig.get("ConfigIncogCal"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 8", Log.getStackTraceString(e));
                    incognitoCalc = 0;
                }

                try {
                    if (appState.userConfig.get("ConfigTimeCal") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("ConfigTimeCal")) == -1) {
                        timeCalc = -1;
                        appState.userConfig.put("ConfigTimeCal", "-1");
                    } else {
                        timeCalc = Integer.valueOf(appState.userConfig.get("ConfigTimeCal"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 9", Log.getStackTraceString(e));
                    timeCalc = -1;
                }

                try {
                    if (appState.userConfig.get("ConfFallosPerm") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("ConfFallosPerm")) == -1) {
                        failsAllowed = -1;
                        appState.userConfig.put("ConfFallosPerm", "-1");
                    } else {
                        failsAllowed = Integer.valueOf(appState.userConfig.get("ConfFallosPerm"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 10", Log.getStackTraceString(e));
                    failsAllowed = -1;
                }

                try {
                    if (appState.userConfig.get("ConfTipoNum") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("ConfTipoNum")) == -1) {
                        tipoNum = -1;
                        appState.userConfig.put("ConfTipoNum", "-1");
                    } else {
                        tipoNum = Integer.valueOf(appState.userConfig.get("ConfTipoNum"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 11", Log.getStackTraceString(e));
                    tipoNum = -1;
                }

                try {
                    if (appState.userConfig.get("TamMyCalHoriz") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("TamMyCalHoriz")) == -1) {
                        calTamHoriz = -1;
                        appState.userConfig.put("TamMyCalHoriz", "-1");
                    } else {
                        calTamHoriz = Integer.valueOf(appState.userConfig.get("TamMyCalHoriz"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 12", Log.getStackTraceString(e));
                    calTamHoriz = -1;
                }

                try {
                    if (appState.userConfig.get("TamMyCalVert") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("TamMyCalVert")) == -1) {
                        calTamVert = -1;
                        appState.userConfig.put("TamMyCalVert", "-1");
                    } else {
                        calTamVert = Integer.valueOf(appState.userConfig.get("TamMyCalVert"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 13", Log.getStackTraceString(e));
                    calTamVert = -1;
                }

                try {
                    if (appState.userConfig.get("NTabla") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("NTabla")) == -1) {
                        tableNumber = 1;
                        appState.userConfig.put("NTabla", "1");
                    } else {
                        tableNumber = Integer.valueOf(appState.getUserConfig().get("NTabla"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 14", Log.getStackTraceString(e));
                    tableNumber = 1;
                }

                try {
                    if (appState.userConfig.get("TablaConseAle") == null ||
                            ErrorLogger.checkNumeric(appState.userConfig.get("TablaConseAle")) == -1) {
                        tablaConsecutiveRandom = 0;
                        appState.getUserConfig().put("TablaConseAle", "0");
                    } else {
                        tablaConsecutiveRandom = Integer.valueOf(appState.getUserConfig().get("TablaConseAle"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 15", Log.getStackTraceString(e));
                    tablaConsecutiveRandom = 0;
                }

                try {
                    if (appState.getUserConfig().get("UltPosInterfazPubli") == null ||
                            ErrorLogger.checkNumeric(appState.getUserConfig().get("UltPosInterfazPubli")) == -1) {
                        ultPosPubli = 0;
                        appState.getUserConfig().put("UltPosInterfazPubli", "0");
                    } else {
                        ultPosPubli = Integer.valueOf(appState.getUserConfig().get("UltPosInterfazPubli"));
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig 16", Log.getStackTraceString(e));
                    ultPosPubli = 0;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:ObtDatConfig", Log.getStackTraceString(e));
        }

        try {
            // Fuente global para todo el juego
            Typeface game_font = Typeface.createFromAsset(getAssets(), "fonts/Pacifico-Regular.ttf");

            try {
                // Replaces the static Typeface.MONOSPACE by reflection, so any view that asks for
                // the monospace family gets the bundled font instead. If the field is missing or
                // cannot be written, the error is logged and the system font stays.
                Field field = Typeface.class.getDeclaredField("MONOSPACE");
                field.setAccessible(true);
                field.set(null, game_font);
            } catch (NoSuchFieldException e) {
                ErrorLogger.logError("Error_FontsOverride:FontsOverride 1", Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                ErrorLogger.logError("Error_FontsOverride:FontsOverride 2", Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_FontsOverride:setDefaultFont", Log.getStackTraceString(e));
        }

        try {
            // Copied only after the settings block has set langIndex, so the saved language is the
            // one applied.
            this.language = this.langIndex;
            this.idiomRef = new IdiomRef(activity);

            this.idiomRef.selectIdioms(idiomIndexes);
            LanguageSwitcher.setLanguageByIndex(this.activity, this.language, this.idiomRef);

        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onCreate 1", Log.getStackTraceString(e));
        }

        try {
            final View uiDecorView = getWindow().getDecorView();
            // Hides the status and navigation bars. The listener sets the same flags again
            // whenever the system changes visibility, such as after a swipe shows the bars.
            uiDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            uiDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    uiDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onCreate 2", Log.getStackTraceString(e));
        }

        try {
            // The ads SDK is initialized after the content view exists. Its completion callback
            // does nothing, and the ad views themselves are created later by initAds.
            this.setContentView(R.layout.act_juego);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onCreate 3", Log.getStackTraceString(e));
        }

        try {
            // Counts back presses fed by onKeyDown. A clickCount of 2 or more closes dialogMain
            // and exits at once; a single press only shows the exit dialog.
            this.exitListener = new ClickHandler() {
                @Override
                public void handleClick(String viewId, int clickCount) {
                    try {
                        if (clickCount >= 2) {
                            if (dialogMain != null) {
                                dialogMain.dismiss();
                                dialogMain = null;
                            }

                            exitApp(InterfazJuego.this);
                        } else {
                            showExitDialog(InterfazJuego.this);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:onCreate->clickSalirApp", Log.getStackTraceString(e));
                    }
                }
            };
            // Hidden diagnostics, acting only from 3 clicks up. "DialogFJ" opens the hidden info
            // dialog. "DatFJ" needs the key field to equal a fixed word, then clears it and fills
            // tvDebugInfo with settings, loading phases, promo and ad state. etSecretKey and
            // tvDebugInfo exist only after that dialog is built.
            this.dialogListener = new ClickHandler() {
                @Override
                public void handleClick(String viewId, int clickCount) {
                    String s = "";

                    if (clickCount >= 3) {
                        try {
                            if (viewId.equals("DialogFJ")) {
                                showFlyJamDialog(InterfazJuego.this);
                            }

                            if (viewId.equals("DatFJ") && InterfazJuego.this.etSecretKey.getText().toString().equals("Mitos")) {
                                InterfazJuego.this.etSecretKey.setText("");

                                if (appState != null) {
                                    if (appState.userConfig != null && appState.deviceInfo != null && appState.analytics != null) {
                                        // The report is built only when userConfig, deviceInfo and
                                        // analytics are all present; otherwise s stays empty and
                                        // the text view is cleared. It also reads promoManager and
                                        // adManager, so if either is null the catch below logs the
                                        // error instead.
                                        s = "DatDisp:\n" + appState.deviceInfo.serialize() +
                                                "\n\nConecSincro: \n" + appState.userConfig.syncConnected +
                                                "\n\nConfApp:\n" + appState.userConfig.serialize() +
                                                "\n\nPubli:\n" + AdManager.serializeSettings() +
                                                "\n\nFases GA: \nF1->" + appState.paramsLoaded + " F2->" + appState.dbReady + " F3->" + appState.fileConfigReady + " F4->" + appState.objectsReady + " F5->" + appState.configLoaded + " F6->" + appState.serverDataLoaded +
                                                "\n\nLeyenda:\n F1-> Config x Defecto Obtenida. \n F2-> BaseDatos Inicializada. \n F3-> Alternativa a BaseDatos, mediante File. \n F4-> Inicializados: seguiAnalyticsApp,datDisp,confUsuApp. \n F5-> Config Guardada Cargada. \n F6-> SincroServUltVersApp.\n\nDatos App:\n NombApp: " + appState.appName +
                                                "\n VApp: " + appState.appVersion + "\n VRefApp: " + appState.refVersion + "\n VBD: " + appState.dbVersion + "\n FechaInstalApp: " + appState.installDate + "\n FechaUltVesion: " + appState.lastVersionDate + "\n ActUltVersApp: " + appState.ultVersion +
                                                "\n\nUltVersApp: \n MostrarActUltVersApp: " + appState.updateMode + "\n Leyenda: \n  0->NoHayActu \n  1->HayActu MostrarIniApp \n  2->MostrarActu MostrarSesion \n  3->ForzarActu\n\nMostrar Promos Usu: \n estPromoValorar: " + appState.ratePromoEnabled +
                                                "\n estPromoInvita: " + appState.invitePromoEnabled + "\n estPromoPaga: " + appState.buyPromoEnabled + "\n estPromoCodigo: " + appState.codePromoEnabled + "\n VisualPromo: " + appState.promoVisible + " -> " + appState.promoVisualMode + " (0-> Todos los dias  1-> Dias Impares  2-> Dias Pares)\n\nEstado Promo:\n estPromoSinPubliIni: " + appState.promoShown +
                                                "\n estMyPromos: " + promoManager.isPromoActiva() + "\n estAppLibPubliXCodigo: " + appState.libPubliValid + "\n EstPubliMyInApp:" + premiumUser + "\n EstRealVisualPubliEnApp: " + adManager.adsDisabled + " \n EstRealVisualPubliEnApp(False->La Publi esta Activa, True->La Publi No esta Activa)\n\nSegui:\n" + "";
                                    }
                                } else {
                                    s = "Error_GA\n\nPubli:\n" + AdManager.serializeSettings();
                                }

                                tvDebugInfo.setText(s);
                            }
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_InterfazJuego:onCreate->clickFlyJam", Log.getStackTraceString(e));
                        }
                    }
                }
            };
            // Three or more clicks on the "DialogInfoIdDisp" view reveal the stored device id in
            // tvInfoIdDisp, which exists only after showRemovePubliDialog has run.
            this.infoIdListener = new ClickHandler() {
                @Override
                public void handleClick(String viewId, int clickCount) {
                    try {
                        if (clickCount >= 3 && viewId.equals("DialogInfoIdDisp") && InterfazJuego.this.tvInfoIdDisp != null) {
                            InterfazJuego.this.tvInfoIdDisp.setVisibility(View.VISIBLE);
                            InterfazJuego.this.tvInfoIdDisp.setText(appState.deviceInfo.get("Id"));
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:onCreate->clickInfoIdDisp", Log.getStackTraceString(e));
                    }
                }
            };
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onCreate 4", Log.getStackTraceString(e));
        }

        try {
            this.permissionHelper = new PermissionChecker(this, this.findViewById(R.id.InterfazJuego));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onCreate 5", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPause() {
        // The banner is paused so it stops loading while the screen is hidden. onResume resumes
        // it.
        super.onPause();
        try {
            if (this.adManager != null) {
                AdView adView = this.adManager.adView;
                if (adView != null) {
                    adView.pause();
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onPause", Log.getStackTraceString(e));
        }

    }

    /**
     * Resumes the banner, retries game start-up, shows any pending rating, update or report
     * dialogs, and then handles a pending promo. The promo is activated only if 30 s have passed
     * since lastPromoTime, but its dialog is shown for promoType 1 or 2 either way.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (this.adManager != null) {
                AdView adView = this.adManager.adView;
                if (adView != null) {
                    adView.resume();
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onResume", Log.getStackTraceString(e));
        }

        this.verifyStartGame();

        try {
            this.showGADialog();
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onResume 1", Log.getStackTraceString(e));
        }

        try {
            // Makes sure promoManager exists before ActivarPromo is called on it below.
            this.initAdPromo();
            resumeTime = System.currentTimeMillis();
            if (promoType == 1 || promoType == 2) {
                if (resumeTime - lastPromoTime >= 30000L) {
                    if (promoType == 1) {
                        this.promoManager.ActivarPromo(1);
                    } else if (promoType == 2) {
                        this.promoManager.ActivarPromo(2);
                    }
                }

                this.showPromoDialog();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onResume 2", Log.getStackTraceString(e));
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            try {
                if (appState != null && appState.analytics != null) {
                    // Usage time is sent on every stop, and background music is paused until
                    // onRestart plays it again.
                    appState.analytics.sendUsageTime();
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:onStop 1", Log.getStackTraceString(e));
            }

            try {
                if (this.gameEngine != null) {
                    this.gameEngine.pauseMusic();
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:onStop 2", Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onStop", Log.getStackTraceString(e));
        }

    }

    /**
     * Creates the promo store once. Later calls keep the existing instance.
     */
    public final void initAdPromo() {
        try {
            if (this.promoManager == null) {
                this.promoManager = new AdPromo(appState.dataDir, appState.externalDir);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:IniAdPromo", Log.getStackTraceString(e));
        }
    }

    /**
     * Creates the ad manager once, places the banner in the top or bottom container and requests
     * an interstitial. Position 0 is always top and 1 always bottom. With 2 and ultPosPubli 0 the
     * banner goes on top and "1" is stored, so the next creation reads 1, uses the bottom and
     * stores "0". Other positions load no banner, but the interstitial is still requested.
     */
    public final void initAds() {
        if (this.adManager == null) {
            if (appState != null) {
                try {
                    this.adManager = new AdManager(this, appState.decodedUrlK, appState.autoPublicGatewayPath,
                            appState.dataDir + appState.autoPublicDirName);

                    final String bannerUnitId = activity.getResources().getString(R.string.AdPubli_Banner_id);

                    // With position 2 the banner alternates between top and bottom on each start
                    if (appState.promoPosIni == 0 || (appState.promoPosIni == 2 && ultPosPubli == 0)) {
                        adContainer = (FrameLayout) this.findViewById(R.id.AdPubliArriba);
                        adContainer.setVisibility(View.VISIBLE);
                        this.adManager.loadAdView(this.adContainer, bannerUnitId);
                        appState.userConfig.put("UltPosInterfazPubli", "1");
                    } else if (appState.promoPosIni == 1 || (appState.promoPosIni == 2 && ultPosPubli == 1)) {
                        adContainer = (FrameLayout) this.findViewById(R.id.AdPubliAbajo);
                        adContainer.setVisibility(View.VISIBLE);
                        this.adManager.loadAdView(this.adContainer, bannerUnitId);
                        appState.userConfig.put("UltPosInterfazPubli", "0");
                    }

                    this.adManager.loadInterstitial(activity.getResources().getString(R.string.AdPubli_Inters_id));
                    this.adLoaded = true;
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:IniAdView", Log.getStackTraceString(e));
                }
            }

        }
    }

    /**
     * Runs the start-of-session checks: clears the tutorial flag when it is 1 or more, shows the
     * rating dialog when appState asks for it, sends a comma-separated device summary report, and
     * shows the update notice for updateMode 2 or 3.
     */
    public final void showGADialog() {
        try {
            if (appState != null) {
                if (appState.userConfig != null && appState.userConfig.get("OpTuto") != null) {
                    // A non-numeric "OpTuto" value throws here and skips the rating dialog, the
                    // report and the update notice for this call.
                    if (Integer.valueOf(appState.userConfig.get("OpTuto")) >= 1) {
                        appState.userConfig.put("OpTuto", "0");
                    }
                }

                if (appState.shouldShowRatingDialog()) {
                    this.showAutoPublicDialog();
                }

                if (appState.deviceInfo != null) {
                    ErrorLogger.logReport(appState.appName, appState.appName + " , " + appState.appVersion + " , " + appState.deviceInfo.get("Id") + " , " + appState.deviceInfo.get("VApi") + " , " + appState.deviceInfo.get("VSoft") + " , " + appState.deviceInfo.get("Fabricante") + " , " + appState.deviceInfo.get("ModeloDisp") + " , " + appState.deviceInfo.get("TamAnchoPant") + " , " + appState.deviceInfo.get("TamAltoPant"), appState.decodedUrlQ, appState.decodedUrlR);
                }
            }

            if (appState != null && (appState.updateMode == 2 || appState.updateMode == 3)) {
                this.showLastActDialog();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:MostrarDialogGA", Log.getStackTraceString(e));
        }

    }

    /**
     * Returns 1 when the first lifetime product is owned, 0 when it is not, and -1 while billing
     * or its inventory is not ready. In that -1 case it also asks for the missing step: an
     * inventory query when setup is done, or verifyMyInApp when it is not. Called from
     * checkPublicity on the main thread, where verifyMyInApp does not wait.
     */
    public final int checkPurchaseStatus() {
        int notPurchased = 0;
        try {
            if (this.billing != null && this.billing.setupDone && this.billing.inventoryLoaded) {
                // Any status other than 1 or 0 falls through to -1, so the caller tries again on a
                // later tick.
                int detectedStatusPurchaseInApp_AppLibre = this.billing.getPurchaseStatus(this.billing.lifetimeIds.get(Integer.valueOf(0)));
                if (detectedStatusPurchaseInApp_AppLibre == 1) {
                    return 1;
                }

                if (detectedStatusPurchaseInApp_AppLibre == 0) {
                    return notPurchased;
                }
            } else {
                try {
                    if (this.billing != null && this.billing.setupDone) {
                        this.billing.queryInventory();
                    } else {
                        this.verifyMyInApp();
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:ActConsulInvenProd", Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:VerifEstCompraMyInApp", Log.getStackTraceString(e));
        }

        return -1;
    }

    /**
     * Starts the game when possible. Offline users who have not yet gone ad-free get the
     * no-network dialog instead. Otherwise the loading dialog appears while the engine is missing
     * or not started, loadHandler is made sure to exist, and a new GameLoopThread is started on
     * every call that gets this far.
     */
    public final void verifyStartGame() {
        try {
            NetworkChecker.startVerification(this.getBaseContext());
            // mainShown is set only when checkPublicity hides ads, so users still seeing ads need
            // a connection to start.
            if (!NetworkChecker.isConnected() && !this.mainShown) {
                this.showNoNetDialog();
            } else {
                if (this.gameEngine == null || this.gameEngine != null && !this.gameEngine.started) {
                    this.showEspDescDialog();
                }

                try {
                    if (this.loadHandler == null) {
                        this.loadHandler = new Handler();
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:HIniCargJuego 1", Log.getStackTraceString(e));
                }

                try {
                    (new GameLoopThread(this)).start();
                } catch (Exception e) {
                    ErrorLogger.logError("Error_InterfazJuego:HIniCargJuego 2", Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:VerifIniciarJuego", Log.getStackTraceString(e));
        }

    }

    /**
     * Prepares billing. The manager is created once with its purchase callback routed to
     * onPurchaseResult, then started while setup is not done. Once setup is done and no inventory
     * has been loaded, an inventory query is made. StartupTask calls it from a background thread,
     * and checkPurchaseStatus calls it from the main thread.
     */
    public void verifyMyInApp() {
        try {
            if (this.billing == null || this.billing != null && !this.billing.setupDone) {
                if (this.billing == null) {
                    // The anonymous subclass forwards each purchase outcome code to
                    // onPurchaseResult on this activity.
                    this.billing = new InAppManager(activity, new BillingConfig()) {
                        @Override
                        public void onPurchaseIndex(int purchaseIndex) {
                            onPurchaseResult(InterfazJuego.this, purchaseIndex);
                        }
                    };
                }

                if (this.billing != null) {
                    this.billing.start();
                    // Wait up to about 4 seconds for the billing setup to finish, but never on the
                    // main thread: the wait would freeze the screen and hold back the setup's own
                    // answer, and onSetupFinished queries the inventory itself
                    int tInterval = Looper.myLooper() == Looper.getMainLooper() ? 0 : 12;
                    while (this.billing.setupInProgress && tInterval > 0) {
                        SystemClock.sleep(333L);
                        tInterval--;
                    }
                }
            }

            if (this.billing != null && this.billing.setupDone && !this.billing.inventoryLoaded) {
                this.billing.queryInventory();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:VerifMyInApp", Log.getStackTraceString(e));
        }

    }

    /**
     * Opens the hidden info dialog in dialogMain and stores its key field and data text view on
     * iface, which dialogListener needs for the diagnostics.
     */
    public static void showFlyJamDialog(InterfazJuego iface) {
        try {
            LayoutInflater inflater = (LayoutInflater) iface.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_infoflyjam, (ViewGroup) iface.findViewById(R.id.DialogInfoFlyJam));
            ImageView closeBt = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);
            TextView flyJamInfoText = (TextView) layout.findViewById(R.id.DiaInfoFJ_infoFJ);
            iface.etSecretKey = (EditText) layout.findViewById(R.id.DiaInfoFJ_EtClave);
            iface.tvDebugInfo = (TextView) layout.findViewById(R.id.DiaInfoFJ_TvDat);
            AlertDialog.Builder builder = new AlertDialog.Builder(iface);
            builder.setView(layout);
            if (iface.dialogMain != null) {
                iface.dialogMain.dismiss();
                iface.dialogMain = null;
            }

            iface.dialogMain = builder.create();
            iface.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            iface.dialogMain.show();
            flyJamInfoText.setOnClickListener(new DataFjClickListener(iface));
            closeBt.setOnClickListener(new DismissDialogClickListener(iface));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogFlyJam", Log.getStackTraceString(e));
        }

    }

    /**
     * Starts a ReleaseAppPromoInfoThread for iface. Any failure to start it is logged.
     */
    public static void sendInfoServ(InterfazJuego iface) {
        try {
            (new ReleaseAppPromoInfoThread(iface)).start();
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:HEnvInfoServXaLiberarPubli", Log.getStackTraceString(e));
        }

    }

    /**
     * Phase 3 of loading. It needs a non-null engine, and it acts only once the engine reports
     * started. It closes dialogMain only when the loading dialog is what it holds, marks loading
     * finished and sets the engine volumes as fractions, so 75 becomes 0.75F and 10 becomes 0.1F.
     */
    public static void iniJuegoFase3(InterfazJuego iface) {
        try {
            if (iface.gameEngine.started) {
                if (iface.espDescShown && iface.dialogMain != null) {
                    iface.dialogMain.dismiss();
                    iface.dialogMain = null;
                    iface.espDescShown = false;
                }
                iface.loadFinished = true;
                iface.gameEngine.setSoundVolume(iface.soundVolume / 100.0F);
                iface.gameEngine.setMusicVolume(iface.musicVolume / 100.0F);
            }
        } catch (Exception e) {
            iface.phase2Running = false;
            ErrorLogger.logError("Error_InterfazJuego:IniJuegoFase3", Log.getStackTraceString(e));
        }
        iface.phase2Running = false;
    }

    /**
     * Saves the engine's current choices under the keys onCreate reads, then has appState save its
     * data and drops it, and finishes the activity. The first block has an empty catch, so a null
     * engine stops the key writes silently, while saving and finishing still happen.
     */
    public static void exitApp(InterfazJuego iface) {
        try {
            if (appState != null && appState.userConfig != null) {
                appState.userConfig.put("ConfigTipoCal", String.valueOf(iface.gameEngine.gameType));
                appState.userConfig.put("ConfigNumDigCal", String.valueOf(iface.gameEngine.digitColumns));
                appState.userConfig.put("ConfigIncogCal", String.valueOf(iface.gameEngine.gameLogic.concealed ? 1 : 0));
                appState.userConfig.put("ConfigTimeCal", String.valueOf(iface.gameEngine.timeLimitSeconds));
                appState.userConfig.put("ConfFallosPerm", String.valueOf(iface.gameEngine.maxErrors));
                appState.userConfig.put("ConfTipoNum", String.valueOf(iface.gameEngine.elementManager.selectedIndex));
                appState.userConfig.put("NTabla", String.valueOf(iface.gameEngine.gameLogic.level));
                appState.userConfig.put("TablaConseAle", String.valueOf(iface.gameEngine.gameLogic.uniqueDigits ? 1 : 0));
            }
        } catch (Exception e) {
        }
        try {
            if (appState != null) {
                appState.saveGuardData();
                // Clearing the static forces the next onCreate to build a fresh appState instead
                // of reusing this one.
                appState = null;
            }

        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:SalirApp", Log.getStackTraceString(e));
        }
        iface.finish();
    }

    /**
     * Static entry point used by StartupTask to run verifyMyInApp on its background thread.
     */
    public static void callVerifyMyInApp(InterfazJuego iface) {
        iface.verifyMyInApp();
    }

    /**
     * Shows the remove-ads options in dialogMain. Rating and inviting appear only when enabled in
     * appState and the promo store's isPromoEstado is true; paying appears only when enabled and
     * the user is not premium; the code option follows its flag alone. Needs appState and
     * promoManager to exist, or nothing is shown.
     */
    public static void showRemovePubliDialog(InterfazJuego iface) {
        try {
            LayoutInflater inflater = (LayoutInflater) iface.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogV = inflater.inflate(R.layout.dialog_quitarpublic, (ViewGroup) iface.findViewById(R.id.DialogQuitarPublic));
            ImageView closeBt = (ImageView) dialogV.findViewById(R.id.BtIV_DialogCerrar);
            TextView infoIdText = (TextView) dialogV.findViewById(R.id.TvDialogQuitarPubli_InfoIdDisp);
            iface.tvInfoIdDisp = (TextView) dialogV.findViewById(R.id.TvDialogQuitarPubli_MostrarInfoIdDisp);
            LinearLayout rateOption = (LinearLayout) dialogV.findViewById(R.id.LLValorar);
            LinearLayout inviteOption = (LinearLayout) dialogV.findViewById(R.id.LLInvita);
            LinearLayout buyOption = (LinearLayout) dialogV.findViewById(R.id.LLPago);
            LinearLayout codeOption = (LinearLayout) dialogV.findViewById(R.id.LLCodigo);
            LinearLayout rateBt = (LinearLayout) dialogV.findViewById(R.id.BtLLValorar);
            LinearLayout shareBt = (LinearLayout) dialogV.findViewById(R.id.BtLLInvitarAmigo);
            LinearLayout buyBt = (LinearLayout) dialogV.findViewById(R.id.BtLLPago);
            LinearLayout codeBt = (LinearLayout) dialogV.findViewById(R.id.BtLLCodigo);
            AlertDialog.Builder builder = new AlertDialog.Builder(iface);
            builder.setView(dialogV);
            if (iface.dialogMain != null) {
                iface.dialogMain.dismiss();
                iface.dialogMain = null;
            }

            iface.dialogMain = builder.create();
            iface.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            iface.dialogMain.show();
            if (InterfazJuego.appState.ratePromoEnabled && iface.promoManager.isPromoEstado()) {
                rateOption.setVisibility(View.VISIBLE);
            } else {
                rateOption.setVisibility(View.GONE);
            }

            if (InterfazJuego.appState.invitePromoEnabled && iface.promoManager.isPromoEstado()) {
                inviteOption.setVisibility(View.VISIBLE);
            } else {
                inviteOption.setVisibility(View.GONE);
            }

            if (InterfazJuego.appState.buyPromoEnabled && iface.premiumUser == false) {
                buyOption.setVisibility(View.VISIBLE);
            } else {
                buyOption.setVisibility(View.GONE);
            }

            if (InterfazJuego.appState.codePromoEnabled) {
                codeOption.setVisibility(View.VISIBLE);
            } else {
                codeOption.setVisibility(View.GONE);
            }

            closeBt.setOnClickListener(new DismissDialogListener(iface));
            rateBt.setOnClickListener(new RateAppListener(iface));
            shareBt.setOnClickListener(new InviteFriendListener(iface));
            buyBt.setOnClickListener(new DismissAndStartGameListener(iface));
            codeBt.setOnClickListener(new VerifyCodeDialogListener(iface));
            // Tapping the id label goes to a listener built with iface. tvInfoIdDisp, stored
            // above, is where the device id is shown.
            infoIdText.setOnClickListener(new ShowDeviceIdListener(iface));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogInfoApp", Log.getStackTraceString(e));
        }

    }

    /**
     * Logs a help event and then shows the help layout in dialogMain with a close button.
     */
    public static void showHelpDialog(InterfazJuego iface) {
        iface.sendAnalyticsEvent("DialogAyuda");

        try {
            LayoutInflater inflater = (LayoutInflater) iface.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_ayuda, (ViewGroup) iface.findViewById(R.id.DialogAyuda));
            ImageView closeBt = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);
            AlertDialog.Builder builder = new AlertDialog.Builder(iface);
            builder.setView(layout);
            if (iface.dialogMain != null) {
                iface.dialogMain.dismiss();
                iface.dialogMain = null;
            }

            iface.dialogMain = builder.create();
            iface.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            iface.dialogMain.show();
            closeBt.setOnClickListener(new DialogDismissListener(iface));
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogAyuda", Log.getStackTraceString(e));
        }

    }

    /**
     * The first star is always lit, and star n is lit when ratingStars is at least n. With 3,
     * stars 1 to 3 are on and 4 and 5 off. Needs the star views stored by showAutoPublicDialog.
     */
    public static void changeRatingImages(InterfazJuego iface, int ratingStars) {
        try {
            iface.star1.setImageResource(R.drawable.img_estrella_on);
            if (ratingStars >= 2) {
                iface.star2.setImageResource(R.drawable.img_estrella_on);
            } else {
                iface.star2.setImageResource(R.drawable.img_estrella_off);
            }

            if (ratingStars >= 3) {
                iface.star3.setImageResource(R.drawable.img_estrella_on);
            } else {
                iface.star3.setImageResource(R.drawable.img_estrella_off);
            }

            if (ratingStars >= 4) {
                iface.star4.setImageResource(R.drawable.img_estrella_on);
            } else {
                iface.star4.setImageResource(R.drawable.img_estrella_off);
            }

            if (ratingStars >= 5) {
                iface.star5.setImageResource(R.drawable.img_estrella_on);
            } else {
                iface.star5.setImageResource(R.drawable.img_estrella_off);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:CambImgValorarApp", Log.getStackTraceString(e));
        }

    }

    /**
     * Reads every line of a history file into a StringList. It returns null when the file is
     * absent or reading fails, so callers must accept a null list.
     */
    public static StringList leerFicheroHistorial(InterfazJuego iface, String rutaFichero) {
        try {
            File historialFile = new File(rutaFichero);
            if (historialFile.exists() || historialFile.isFile()) {
                BufferedReader br = new BufferedReader(new FileReader(historialFile));
                StringList lineas = new StringList();

                while (true) {
                    String linea = br.readLine();
                    if (linea == null) {
                        br.close();
                        return lineas;
                    }

                    lineas.add(linea);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:ExtContHistorialGame", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Sends one analytics event with a single string parameter. Nothing is sent when appState or
     * its tracker is null.
     */
    public static void sendAnalyticsStringEvent(InterfazJuego iface, String eventName, String paramName, String paramValue) {
        try {
            if (appState != null && appState.analytics != null) {
                AnalyticsTracker tracker = appState.analytics;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(paramName, paramValue);
                    tracker.firebaseAnalytics.logEvent(eventName, bundle);
                } catch (Exception e) {
                    ErrorLogger.logError("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics+ValueString",
                            Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:InfoSegui2 -> NombEvent:" + eventName, Log.getStackTraceString(e));
        }
    }

    /**
     * Handles a purchase outcome code. 1, 2 and 3 are consumable, premium and subscription: the
     * purchase is registered with the server using 6-second timeouts, a success toast is shown and
     * the app restarts 5 s later. Any other code only shows a toast, either already-owned or
     * error.
     */
    public static void onPurchaseResult(InterfazJuego iface, int tipoCompra) {
        if (tipoCompra == 1 || tipoCompra == 2 || tipoCompra == 3) {

            try {
                String tipoCompraS = "";
                if (tipoCompra == 1) {
                    tipoCompraS = "Consumible";
                } else if (tipoCompra == 2) {
                    tipoCompraS = "Premium";
                } else if (tipoCompra == 3) {
                    tipoCompraS = "Suscripcion";
                }

                String[] nameParams = new String[]{"App", "TipoCompra", "HoraCompra", "DatDisp"};
                String[] valuesParams = new String[]{appState.appName, tipoCompraS, iface.purchaseDate,
                        appState.deviceInfo.serialize()};
                HttpSyncClient httpSync = new HttpSyncClient();
                httpSync.setWorkerTimeout(6);
                httpSync.setSocketTimeout(6);
                httpSync.requestUrl(appState.decodedUrlK, "/ComprasInApp/RegInApp.php", nameParams, valuesParams);

            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:CompraRealizada", Log.getStackTraceString(e));
            }
        }

        try {
            if (tipoCompra != 1 && tipoCompra != 2 && tipoCompra != 3) {
                // -11, -21 and -31: the product was already owned
                if (tipoCompra != -11 && tipoCompra != -21 && tipoCompra != -31) {
                    Toast.makeText(iface.getBaseContext(), iface.activity.getString(R.string.Toast_CompraPremiumErrorAdquirir), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(iface.getBaseContext(), iface.activity.getString(R.string.Toast_CompraPremiumYaAdquirida), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(iface.getBaseContext(), iface.activity.getString(R.string.Toast_CompraPremiumAdquirir), Toast.LENGTH_SHORT).show();
                iface.purchaseHandler.postDelayed(iface.reiniciarCompraTask, 5000L);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:ResulCompraProducto", Log.getStackTraceString(e));
        }

    }

    /**
     * Checks an unlock key against this device's stored id. The decoding keeps the characters in
     * two alternating halves, skips hyphens, and appends the first half reversed. For "ab-cd" the
     * halves are "ac" and "bd", giving "bdca". An empty result, or any exception, returns false.
     */
    public static boolean verifyLiberacionKey(InterfazJuego iface, String clave) {
        boolean claveValida = false;
        try {
            // Characters alternate between two halves; the first half is appended reversed
            int c = 0;
            String textClaveDecod = "";
            String textClaveDecodFull = "";

            for (char caracter : clave.toCharArray()) {
                if (caracter != '-') {
                    if (c == 0) {
                        textClaveDecod = textClaveDecod + caracter;
                        ++c;
                    } else {
                        textClaveDecodFull = textClaveDecodFull + caracter;
                        c = 0;
                    }
                }
            }

            for (int pos = textClaveDecod.toCharArray().length - 1; pos >= 0; --pos) {
                textClaveDecodFull = textClaveDecodFull + textClaveDecod.toCharArray()[pos];
            }

            if (textClaveDecodFull.length() > 0) {
                if (appState.deviceInfo.get("Id").equals(textClaveDecodFull)) {
                    claveValida = true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:VerifClaveLiberacionValida", Log.getStackTraceString(e));
        }

        return claveValida;
    }

    /**
     * Static entry point that opens the rating dialog for iface.
     */
    public static void callShowAutoPublicDialog(InterfazJuego iface) {
        iface.showAutoPublicDialog();
    }

    /**
     * Layout onClick handler for the update notice. It opens store listing 1 through goToStore,
     * which also closes the update dialog.
     */
    public void ActualizarApp(View v) {
        this.goToStore(1);
    }

    /**
     * Opens the terms-of-use address from string resources. If no app can open it, a toast is
     * shown and the error is logged.
     */
    public void RedirTerminosUso(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(this.activity.getString(R.string.Url_RedirTerminosUso)));

            try {
                this.activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this.getBaseContext(), this.activity.getString(R.string.GTextToast_RedirTerminosUso), Toast.LENGTH_LONG).show();
                ErrorLogger.logError("Error_InterfazJuego:RedirTerminosUso 1", Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:RedirTerminosUso", Log.getStackTraceString(e));
        }

    }

    /**
     * Logs the tap, then opens the tutorial video address from resources, with a toast if nothing
     * can open it.
     */
    public void RedirVideoTutoriaWeb(View v) {
        this.sendAnalyticsEvent("RedirVideoTutoriaWeb");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getString(R.string.Url_RedirVideoTuto)));

            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), activity.getString(R.string.GTextToast_ErrorRedirigirApp), Toast.LENGTH_LONG).show();
                ErrorLogger.logError("Error_InstantTraductor:RedirVideoTutoriaWeb 1", Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InstantTraductor:RedirVideoTutoriaWeb", Log.getStackTraceString(e));
        }

    }

    /**
     * Layout onClick handler of the rating button. Three or more stars open the store. Fewer,
     * including 0 when no star was tapped, show a thank-you toast and close dialogRate. The store
     * path relies on goToStore, which does not close dialogRate.
     */
    public void ValorarApp(View v) {
        if (this.ratingStars >= 3) {
            this.goToStore(1);
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.GToast_GraciasValorarApp), Toast.LENGTH_LONG).show();
            if (this.dialogRate != null) {
                this.dialogRate.dismiss();
                this.dialogRate = null;
            }
        }

    }

    /**
     * Layout onClick handlers that each open one fixed goToStore listing id, from 1 to 5.
     */
    public void Visit_LearnAdd(View view) {
        this.goToStore(1);
    }

    public void Visit_LearnAdditionAndSubtraction(View view) {
        this.goToStore(3);
    }

    public void Visit_LearnMemoryGame(View view) {
        this.goToStore(5);
    }

    public void Visit_LearnMultiplicationTables(View view) {
        this.goToStore(4);
    }

    public void Visit_LearnSubtraction(View view) {
        this.goToStore(2);
    }

    /**
     * Shows the rating dialog in its own dialogRate slot. Tapping star n sets ratingStars to n,
     * relights the stars and reveals the rate button, which ValorarApp handles. The remove-ads
     * option closes this dialog and opens showRemovePubliDialog.
     */
    public final void showAutoPublicDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_autopublic, (ViewGroup) this.findViewById(R.id.DialogAutoPublic));
            ImageView closeBt = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);
            LinearLayout removeAdsOption = (LinearLayout) layout.findViewById(R.id.DialogAutoPublic_LLQuitarPubli);
            this.star1 = (ImageView) layout.findViewById(R.id.Iv_ValorarEstrella1);
            this.star2 = (ImageView) layout.findViewById(R.id.Iv_ValorarEstrella2);
            this.star3 = (ImageView) layout.findViewById(R.id.Iv_ValorarEstrella3);
            this.star4 = (ImageView) layout.findViewById(R.id.Iv_ValorarEstrella4);
            this.star5 = (ImageView) layout.findViewById(R.id.Iv_ValorarEstrella5);
            // Final so the star listeners can reveal the rate button, which starts hidden until a
            // star is chosen.
            final Button rateBt = (Button) layout.findViewById(R.id.Bt_ValorarApp);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            if (this.dialogRate != null) {
                this.dialogRate.dismiss();
                this.dialogRate = null;
            }

            this.dialogRate = builder.create();
            this.dialogRate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialogRate.show();
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogRate != null) {
                        dialogRate.dismiss();
                        dialogRate = null;
                    }
                }
            });
            this.star1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ratingStars = 1;
                        changeRatingImages(InterfazJuego.this, 1);
                        rateBt.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:DialogAutoPublic->btEst1", Log.getStackTraceString(e));
                    }

                }
            });
            this.star2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ratingStars = 2;
                        changeRatingImages(InterfazJuego.this, 2);
                        rateBt.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:DialogAutoPublic->btEst2", Log.getStackTraceString(e));
                    }

                }
            });
            this.star3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ratingStars = 3;
                        changeRatingImages(InterfazJuego.this, 3);
                        rateBt.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:DialogAutoPublic->btEst3", Log.getStackTraceString(e));
                    }

                }
            });
            this.star4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ratingStars = 4;
                        changeRatingImages(InterfazJuego.this, 4);
                        rateBt.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:DialogAutoPublic->btEst4", Log.getStackTraceString(e));
                    }

                }
            });
            this.star5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ratingStars = 5;
                        changeRatingImages(InterfazJuego.this, 5);
                        rateBt.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:DialogAutoPublic->btEst5", Log.getStackTraceString(e));
                    }

                }
            });
            removeAdsOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialogRate != null) {
                            dialogRate.dismiss();
                            dialogRate = null;
                        }

                        showRemovePubliDialog(InterfazJuego.this);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_InterfazJuego:DialogAutoPublic->LLQuitarPubli", Log.getStackTraceString(e));
                    }

                }
            });
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogAutoPublic", Log.getStackTraceString(e));
        }

    }

    /**
     * Shows the loading wait dialog in dialogMain unless one is already up. The close button or
     * any key dismisses it and clears espDescShown, and every key press is consumed.
     */
    public final void showEspDescDialog() {
        try {
            if (!this.espDescShown) {
                // Set before building, so a re-entrant call while this one is running cannot open
                // a second copy.
                this.espDescShown = true;
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogV = inflater.inflate(R.layout.dialog_infoespdescelem, (ViewGroup) this.findViewById(R.id.DialogInfoEspDescElem));
                ImageView closeBt = (ImageView) dialogV.findViewById(R.id.BtIV_DialogCerrar);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogV);
                if (this.dialogMain != null) {
                    this.dialogMain.dismiss();
                    this.dialogMain = null;
                }

                this.dialogMain = builder.create();
                this.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.dialogMain.show();
                closeBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogMain != null) {
                            dialogMain.dismiss();
                            dialogMain = null;
                        }

                        espDescShown = false;
                    }
                });
                this.dialogMain.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        try {
                            if (dialogMain != null) {
                                dialogMain.dismiss();
                                dialogMain = null;
                            }

                            espDescShown = false;
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_InterfazJuego:DialogInfoEspDescElem->dialogFl.setOnKeyListener", Log.getStackTraceString(e));
                        }
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogInfoEspDescElem", Log.getStackTraceString(e));
        }

    }

    /**
     * Shows the promo explanation for promoType 1 or 2 in dialogMain, then resets promoType to 0
     * so the same promo is not explained twice. Other values show the dialog with the layout's
     * default text.
     */
    public final void showPromoDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_infoverifpromo, (ViewGroup) this.findViewById(R.id.DialogPromo));
            ImageView closeBt = (ImageView) layout.findViewById(R.id.BtIV_DialogCerrar);
            TextView descText = (TextView) layout.findViewById(R.id.TvDialogPromo);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            if (this.dialogMain != null) {
                this.dialogMain.dismiss();
                this.dialogMain = null;
            }

            this.dialogMain = builder.create();
            this.dialogMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialogMain.show();
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogMain != null) {
                        dialogMain.dismiss();
                        dialogMain = null;
                    }

                }
            });
            if (promoType == 1) {
                descText.setText(activity.getString(R.string.GTvPromo_UsuValorarApp_QuitarPubli));
            } else if (promoType == 2) {
                descText.setText(activity.getString(R.string.GTvPromo_UsuInviataApp_QuitarPubli));
            }

            promoType = 0;
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:DialogInfoApp", Log.getStackTraceString(e));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // super.onDestroy runs first; teardown errors are logged so they cannot break
            // destruction.
            this.destroyInterface();
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onDestroy", Log.getStackTraceString(e));
        }

    }

    /**
     * The back key never reaches the default handler, so it does not finish the activity. Each
     * press feeds the exitListener click counter and, if the offline dialog is up, closes it and
     * retries start-up. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.exitListener.startClickTimer("SalirApp");
                if (this.noNetShown) {
                    if (this.dialogNoNet != null) {
                        this.dialogNoNet.dismiss();
                        this.dialogNoNet = null;
                        this.noNetShown = false;
                    }

                    this.verifyStartGame();
                }

                return true;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onKeyDown", Log.getStackTraceString(e));
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (this.permissionHelper != null) {
                // Permission results are handed to permissionHelper, which was built with the
                // activity's root view.
                this.permissionHelper.showPermissionResult(requestCode, grantResults);
            }

        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onRequestPermissionsResult", Log.getStackTraceString(e));
        }
    }

    /**
     * Undoes onStop when the activity comes back: the banner is made visible and background music
     * plays again.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        try {
            if (this.adManager != null) {
                this.adManager.setAdVisible(true);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onRestart", Log.getStackTraceString(e));
        }

        try {
            if (this.gameEngine != null) {
                this.gameEngine.playBackgroundMusic();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onRestart 2", Log.getStackTraceString(e));
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // A new StartupTask runs on every start, so billing checks and the ad-check schedule are
        // repeated after each return to the foreground.
        try {
            (new StartupTask()).execute(new Void[0]);
        } catch (Exception e) {
            ErrorLogger.logError("Error_InterfazJuego:onStart", Log.getStackTraceString(e));
        }

    }

    /**
     * Loads the history entries for the day selected in calendarView in the background, then posts
     * showHistoryTask to the UI thread. The file name adds one to selectedMonth, so a
     * selectedMonth of 0 is written as 1.
     */
    public class HistoryLoadTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            try {
                InterfazJuego.this.historyEntries = InterfazJuego.leerFicheroHistorial(InterfazJuego.this,
                        InterfazJuego.appState.dataDir + "/Historial/" + InterfazJuego.this.histoPrefix + InterfazJuego.this.calendarView.selectedYear + "-"
                        + (InterfazJuego.this.calendarView.selectedMonth + 1) + "-" + InterfazJuego.this.calendarView.selectedDay);
                InterfazJuego.this.histoHandler.post(InterfazJuego.this.showHistoryTask);
            } catch (Exception e) {
                ErrorLogger.logError("Error_InterfazJuego:HActListBackupCN_Nuve", Log.getStackTraceString(e));
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Object[] params) {
        }
    }

    /**
     * Runs verifyMyInApp on the background thread so its setup wait does not block the screen.
     * Then, through publishProgress, it schedules the first ad check 2.5 s later from
     * onProgressUpdate, which runs on the UI thread.
     */
    public class StartupTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            InterfazJuego.callVerifyMyInApp(InterfazJuego.this);

            this.publishProgress(new Integer[]{1});
            return null;
        }

        @Override
        public void onProgressUpdate(Object[] params) {
            mainHandler.postDelayed(publiCheckTask, 2500L);
        }
    }

}
