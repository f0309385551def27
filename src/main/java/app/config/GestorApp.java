/*
 * Coordinates an app's startup state. It loads parameters, then opens or rebuilds an SQLite table
 * that holds one configuration row, and falls back to a ".config" text file when the database is
 * not usable. It builds the analytics, device-info and user-config objects, restores stored
 * options and ad data, and pulls the latest version and remote settings from a server. Public
 * readiness flags (paramsLoaded, dbReady or fileConfigReady, objectsReady, configLoaded,
 * serverDataLoaded) gate each stage. The constructor runs the first three stages in order, and
 * checkGuardStatus is called afterwards to retry whichever stage is still missing. After a usable
 * server reply, onUpdateChecked posts actUltVersApp through handler.
 */
package app.config;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import app.ads.AdManager;
import app.analytics.AnalyticsTracker;
import app.collections.XmlRecordList;
import app.crypto.Encryptor;
import app.download.HttpSyncClient;
import app.sdk.verify.NetworkChecker;
import app.util.DatabaseHelper;
import app.util.FileUtils;
import logging.ErrorLogger;
import params.AppParams;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * All state is held in public mutable fields that the stages read and write in turn, so code
 * outside this class can change any flag and skip or repeat a stage.
 */
public class GestorApp {

    /**
     * Supplies the application context for the database and the files directories; when it is
     * null, dataDir and externalDir stay null and no DatabaseHelper is created.
     */
    public Activity activity;

    /**
     * installDate has the form day/month/year without zero padding (day 5 of month 3 gives "5/3/"
     * followed by the year), or the literal string "null" when the date could not be taken.
     */
    public String appName = null,
            appVersion = null,
            ultVersion = null,
            installDate = null,
            lastVersionDate = null,
            dataDir = null,
            externalDir = null;

    /**
     * refVersion selects the row in BDGestorApps_ConfigApp through its RefVersApp column, and
     * dbVersion is compared against the SQLite schema version in initDatabase; both stay -1 until
     * loadParams succeeds.
     */
    public int  refVersion = -1,
            dbVersion = -1,
            ratingCounter = 0;

    /**
     * Created in initDatabase; its database field can be null, so every query, insert and update
     * checks it before use.
     */
    public DatabaseHelper db;
    /**
     * Created lazily in checkGuardStatus with new Handler(), so runnables posted through it run on
     * the looper of the thread that first reached that point.
     */
    public Handler handler;
    /**
     * forceConfigUpdate makes loadGuardConfig reset stored options to defaults when the stored row
     * belongs to another refVersion; dateSet tells verifyPromoWithoutInit whether installDate can
     * be split into numbers.
     */
    public boolean forceConfigUpdate = false,
            dateSet = false;
    /**
     * Parallel arrays in which configDefaults[i] is the default for configKeys[i]; defaults are
     * joined with a trailing ";" each, so {"1","0"} becomes "1;0;".
     */
    public String[] configKeys = null,
            configDefaults = null;
    public String xmlTag = null,
            primaryServerUrl = null,
            backupServerUrl = null;
    /**
     * Filled by params.encryptLink in loadParams; each stays null when that call throws.
     */
    public String decodedUrlQ = null,
            decodedUrlR = null;
    public String decodedUrlK = null;
    public String autoPublicGatewayPath = null;
    public String autoPublicDirName = null;

    /**
     * Set when initDatabase drops and recreates the table, which makes loadGuardConfig take the
     * first-run path and insert a fresh row.
     */
    public boolean dbRecreated = false;

    public DeviceInfo deviceInfo = null;
    public AppConfig userConfig = null;
    public AnalyticsTracker analytics = null;
    /**
     * Restored from the DatExtApp column and written back unchanged when the row is migrated to a
     * new refVersion.
     */
    public String extAppData = null;

    /**
     * Each stage flag starts false and is set by its own method; the promo booleans are set from
     * the server's ConfigPromo field and keep their last values when that field is empty.
     */
    public boolean paramsLoaded = false,
            dbReady = false,
            fileConfigReady = false,
            objectsReady = false,
            configLoaded = false,
            serverDataLoaded = false,
            ratePromoEnabled = false,
            invitePromoEnabled = false,
            buyPromoEnabled = false,
            codePromoEnabled = false,
            promoVisible = false;
    /**
     * promoVisualMode takes 0, 1 or 2 from ConfigVisualPromo; promoDays is -1 when the server
     * gives no day count, and promoPosIni falls back to 1.
     */
    public int promoVisualMode = 0;
    public int promoDays = 0; public int promoPosIni = 1;
    public int updateMode = 0;  //0 sin actualizacion, 1 aviso al inicio, 2 aviso en cada regreso, 3 obligatoria
    /**
     * Volatile so the polling loop in syncServerVersion sees the false written from the
     * HttpSyncClient listener, whatever thread that callback runs on.
     */
    public volatile boolean requestBusy = false;

    /**
     * Posted by onUpdateChecked and run on handler's thread; it only forwards to onServerSynced.
     */
    public Runnable actUltVersApp = new Runnable() {
        @Override
        public void run() {
            onServerSynced();
        }};

    /**
     * Written by verifyPromoWithoutInit; it keeps its previous value while dateSet is false.
     */
    public boolean promoShown = false;

    /**
     * Written by verifyLibPublicity on each checkGuardStatus call that reaches the ready state.
     */
    public boolean libPubliValid = false;

    /**
     * Advances startup by one stage per call and returns -1 when params are missing, -2 after
     * retrying initDatabase, -3 after retrying loadObjects, 1 when ready, or -10 on an exception.
     * For example, a first call with no storage runs initDatabase and returns -2; a later call
     * with fileConfigReady set moves past that stage. Callers repeat the call until it returns 1.
     */
    public int checkGuardStatus() {
        ErrorLogger.log("CheckGApp");
        try {
            if (paramsLoaded) {
                if (dbReady || fileConfigReady) {
                    if (objectsReady) {
                        // Config is loaded once. After a successful load, a positive ValorarApp
                        // counter is raised and a negative one lowered, while zero stays as is; a
                        // stored 6 becomes 7, the value shouldShowRatingDialog answers with true.
                        if (!configLoaded) {
                            if (loadGuardConfig()) {
                                if (Integer.valueOf(userConfig.get("ValorarApp")) != 0) {
                                    if (Integer.valueOf(userConfig.get("ValorarApp")) > 0) {
                                        incrementRating();
                                    } else if (Integer.valueOf(userConfig.get("ValorarApp")) < 0) {
                                        decrementRating();
                                    }
                                }
                            }
                        } if (configLoaded && !serverDataLoaded) {
                            try {
                                // The handler must exist before the sync starts, because
                                // onUpdateChecked posts actUltVersApp through it. new Handler()
                                // binds to the looper of the thread calling this method.
                                if (handler == null) {
                                    handler = new Handler();
                                }
                            } catch (Exception e) {
                                ErrorLogger.logError("Error_MyLibG_MLG_Click:HResul_EfecClickTimeReal", Log.getStackTraceString(e));
                            }
                            try {
                                UpdateChecker syncVersActApp = new UpdateChecker(this);
                                syncVersActApp.start();
                            } catch (Exception e) {
                                ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:HVerifExActUltVersApp", Log.getStackTraceString(e));
                            }
                        }
                        // Runs on every call that reaches this point, so libPubliValid follows the
                        // current date and the licence file as they change.
                        try {
                            verifyLibPublicity();
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:CheckGApp 1", Log.getStackTraceString(e));
                        }
                        return 1;
                    } else {
                        loadObjects();
                        return -3;
                    }
                } else {
                    initDatabase();
                    return -2;
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:CheckGApp", Log.getStackTraceString(e));
        }
        return -10;
    }

    /**
     * Writes the options and the serialized ad settings to the row for refVersion, but only when
     * the database is ready; ad statistics go to analytics whether or not a database exists.
     */
    public void saveGuardData() {
        ErrorLogger.log("GuardDat");
        try {
            if (dbReady) {
                updateConfigInDb();
                ErrorLogger.log("ActBD_DatPubli");
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("DatPubli", AdManager.serializeSettings());
                    updateRecord(cv, refVersion);
                } catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ActBD_DatPubli", Log.getStackTraceString(e));
                }
            }
            if (analytics != null) {
                analytics.sendBannerStats("SeguiImprePubli", AdManager.getAnalyticsString());
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:GuardDat", Log.getStackTraceString(e));
        }
    }

    /**
     * Updates the row whose RefVersApp equals refVersion. The number is quoted, and it still
     * matches the INTEGER column because SQLite applies the column's affinity to the text literal
     * before comparing.
     */
    public final boolean updateRecord(ContentValues content, int refVersion) {
        boolean result = false; ErrorLogger.log("ActBD_Ini");
        try {
            if (dbReady) {
                try {
                    String selection = "RefVersApp" + "=" + "'" + refVersion + "'";
                    SQLiteDatabase database = db.database;
                    ErrorLogger.log("+++ UpdateBD +++");
                    try {
                        if (database != null) {
                            database.update("BDGestorApps_ConfigApp", content, selection, null);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_MyLibG_MLG_BD:UpdateBD", Log.getStackTraceString(e));
                    }
                    // result reports that an update was attempted: a null database, or an update
                    // that throws inside the inner try, still yields true.
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ActBD", Log.getStackTraceString(e));
        } ErrorLogger.log("ActBD_Fin(" + (result ? "True" : "False") + ")");
        return result;
    }

    /**
     * Stores the current ultVersion string, in the form "version;date", in the UltVersApp column
     * of the current row.
     */
    public void updateUltVersion() {
        ErrorLogger.log("ActBD_UltVersApp");
        try {
            ContentValues cv = new ContentValues();
            cv.put("UltVersApp", ultVersion);
            updateRecord(cv, refVersion);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ActBD_UltVersApp", Log.getStackTraceString(e));
        }
    }

    /**
     * Fills userConfig, the ad data, installDate and extAppData from storage and sets configLoaded
     * on success. With the database ready there are three cases: an empty or recreated table gets
     * a new row, a row with the same refVersion is read back, and a row from another refVersion is
     * migrated in place. Without the database, the ".config" file in dataDir is read instead.
     */
    public final boolean loadGuardConfig() {
        ErrorLogger.log("ObtConfigGuardApp");
        String configString = "";
        if (dbReady) {
        try {
            SQLiteDatabase database = db.database;
            ErrorLogger.log("+++ QueryBD +++");
            Cursor cursor;
            try {
                if (database != null) {
                    // A null projection returns every column in table order, so the indexes used
                    // below follow the CREATE TABLE in initDatabase: 3 RefVersApp, 4 UltVersApp, 6
                    // FechaInstalApp, 8 OpConfig, 9 DatPubli, 10 DatExtApp.
                    cursor = database.query("BDGestorApps_ConfigApp", null, null, null, null, null, null);
                } else {
                    cursor = null;
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibG_MLG_BD:QueryBD", Log.getStackTraceString(e));
                cursor = null;
            }
            // First-run path: records today as the install date and inserts a row built from the
            // loaded parameters, the current options or the joined defaults, and the ad settings.
            if (cursor.getCount() == 0 || dbRecreated) { ErrorLogger.log("ObtConfigGuardApp->IniPriVezBD");
                try {Calendar cal = Calendar.getInstance();
                    installDate = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/" +String.valueOf(cal.get(Calendar.MONTH)+1) + "/" +String.valueOf(cal.get(Calendar.YEAR)); dateSet = true;
                } catch (Exception e) {
                    dateSet = false;
                    // The literal "null" is what the read path later compares against to decide
                    // that no install date is known.
                    installDate = "null";} ContentValues cv = new ContentValues();
                    cv.put("NombApp", appName);
                    cv.put("VersApp", appVersion);
                    cv.put("RefVersApp", refVersion);
                    cv.put("UltVersApp", ultVersion);
                    cv.put("VersBD", dbVersion);
                    cv.put("FechaInstalApp", installDate);
                    cv.put("FechaUltVesion", lastVersionDate);
                    cv.put("DatExtApp", "");
                    if (userConfig != null) {
                        cv.put("OpConfig", userConfig.serialize());
                    } else {
                        // Without a userConfig object, the defaults are stored already joined, in
                        // the same ";"-terminated form that parseConfig receives elsewhere.
                        for (int i=0; i<configDefaults.length; i++) {
                            configString += configDefaults[i] + ";";
                        }
                        cv.put("OpConfig", configString);
                    }
                    cv.put("DatPubli", AdManager.serializeSettings());
                ErrorLogger.log("+++ InsertBD +++");
                try {
                    if (database != null) {
                        database.insert("BDGestorApps_ConfigApp", null, cv);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibG_MLG_BD:InsertBD", Log.getStackTraceString(e));
                }

                cursor.close();
                configLoaded = true;
                return true;
            } else if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                // The stored install date is kept across restarts, so promo checks keep measuring
                // from the first install.
                if (!cursor.getString(6).equals("null")) {
                    installDate = cursor.getString(6);
                    dateSet = true;
                } else {
                    dateSet = false;
                    installDate = "null";
                }
                // The row was written by this refVersion, so the stored ultVersion, options, ad
                // data and extra data are restored as they are.
                if (cursor.getInt(3) == refVersion) { ErrorLogger.log("ObtConfigGuardApp->BDAct");
                    ultVersion = cursor.getString(4);
                    if (userConfig != null) {
                        // A stored option string that parseConfig rejects is replaced by the
                        // joined defaults.
                        if (!userConfig.parseConfig(cursor.getString(8))) {
                            for (int i=0; i<configDefaults.length; i++) {
                                configString += configDefaults[i] + ";";
                            } userConfig.parseConfig(configString);
                        }
                    }
                    try {
                        AdManager.loadPubliData(cursor.getString(9));
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp->CargarDatPubli", Log.getStackTraceString(e));
                    } try {
                        extAppData = cursor.getString(10);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp->CargarDatExt", Log.getStackTraceString(e));
                    }
                    cursor.close();
                    configLoaded = true;
                    return true;
                } else { ErrorLogger.log("ObtConfigGuardApp->ActualizarBD");
                    if (userConfig != null) {
                        // A forced update replaces the stored options with the defaults
                        if (forceConfigUpdate || !userConfig.parseConfig(cursor.getString(8))) {
                            for (int i = 0; i < configDefaults.length; i++) {
                                configString += configDefaults[i] + ";";
                            }  userConfig.parseConfig(configString);
                        }
                        try {
                            AdManager.loadPubliData(cursor.getString(9));
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp->NuevaVers_CargarDatPubli", Log.getStackTraceString(e));
                        } try {
                            extAppData = cursor.getString(10);
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp->NuevaVers_CargarDatExt", Log.getStackTraceString(e));
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("NombApp", appName);
                        cv.put("VersApp", appVersion);
                        cv.put("RefVersApp", refVersion);
                        cv.put("UltVersApp", ultVersion);
                        cv.put("FechaUltVesion", lastVersionDate);
                        cv.put("OpConfig", userConfig.serialize());
                        cv.put("DatExtApp", extAppData);

                        // The update selects by the old RefVersApp read from column 3, so that
                        // same row now takes the new refVersion.
                        updateRecord(cv, (int) (cursor.getLong(3)));
                        cursor.close();
                        configLoaded = true;
                        return true;
                    }
                } cursor.close(); configLoaded = false;
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp 2", Log.getStackTraceString(e));
        }
        } else { if (fileConfigReady) { File localConfig = new File(dataDir + "/" + ".config");
            if (localConfig.isFile()) {
                ErrorLogger.log("ObtOpConfigApp->GuardBDArc");
                int tamArch = (int) (localConfig.length()); String opConfig = "";   String datPubli = "";
                try { String datFich = FileUtils.readFileFragment(localConfig, 0L, tamArch, 0);
                    // The file holds "{options}" and then "{ad data}"
                    int idx1s = datFich.indexOf("{"); int idx1f = datFich.indexOf("}"); if (idx1s != -1 && idx1f != -1 && idx1s<idx1f) {opConfig = datFich.substring(idx1s+1, idx1f);} int idx2s = datFich.indexOf("{", idx1f); int idx2f = datFich.indexOf("}", idx2s); if (idx2s != -1 && idx2f != -1 && idx2s<idx2f) {datPubli = datFich.substring(idx2s+1, idx2f);}
                } catch (Exception e) {
                    datPubli = ""; ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp 3", Log.getStackTraceString(e));
                } try { if (userConfig != null && !userConfig.parseConfig(opConfig)) {
                            for (int i = 0; i < configDefaults.length; i++) {
                                configString += configDefaults[i] + ";";
                            }  userConfig.parseConfig(configString);
                        } try { AdManager.loadPubliData(datPubli);
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp 4", Log.getStackTraceString(e)); }
                    } catch (Exception e) { e.printStackTrace();
                }  configLoaded = true;
                return true;
            }   }}configLoaded = false;
        return false;
    }

    /**
     * Fetches the latest version and the remote settings, and blocks the calling thread while each
     * request runs. The backup URL is tried when the primary request does not succeed. A usable
     * reply is applied field by field and sets serverDataLoaded; onUpdateChecked then posts
     * actUltVersApp.
     */
    public final void syncServerVersion() {
        ErrorLogger.log("SincroServUltVersApp");
        // values[i] receives the server field named keys[i]; fields absent from the reply stay ""
        // and fall through to the defaults applied further down.
        String[] keys = new String[]   {"UltVersApp","FechaUltVersApp","ConfigInfoError","ConfigPubliPosIni","ConfigPubli","ConfigPromo","ConfigVisualPromo"};
        String[] values = new String[] {      "",               "",             "",                  "",                 "",               "",                  ""};
        try {
            if (activity != null) {
                NetworkChecker.startVerification(activity);
            }
            if (NetworkChecker.isConnected()) {
                if ((   (primaryServerUrl != null && !primaryServerUrl.equals("") && primaryServerUrl.substring(0,7).equals("http://")   )
                    || (backupServerUrl != null && !backupServerUrl.equals("") && backupServerUrl.substring(0,7).equals("http://")   )   )) {

                    // The Host header is filled per request from whichever server URL is in use;
                    // the other two headers are fixed.
                    String[] httpHeaders = new String[]   {"Host"            ,"Connection","Accept-Encoding"};
                    String[] headValues = new String[]   {""                ,"keep-alive","gzip, deflate"};

                    boolean conPrimario = primaryServerUrl != null && !primaryServerUrl.equals(""); int idx2 = 0; if (conPrimario) {
                    // Everything up to and including the first ".one" is the base address and the
                    // rest is the path prefix. The scheme is stripped from the base to form the
                    // Host value. Without ".one", indexOf gives -1, the cut falls at index 3, and
                    // the Host value becomes "".
                    headValues[0] = primaryServerUrl.substring(0,primaryServerUrl.indexOf(".one") + 4); idx2 = headValues[0].indexOf("http://");   if (idx2 == 0) {headValues[0] = headValues[0].substring(idx2 + "http://".length());} else {  idx2 = headValues[0].indexOf("https://"); if (idx2 == 0) {headValues[0] = headValues[0].substring(idx2 + "https://".length());} else {headValues[0] = "";  } }   }

                    // The listener clears requestBusy on state 5 or on any negative state; those
                    // are the only values that end the wait loops below.
                    HttpSyncClient simpleSocketHTTP = new HttpSyncClient() {
                        @Override
                        public void onStateChanged(int stateHTTP) {
                            try { if (stateHTTP == 5 || stateHTTP < 0) { requestBusy = false;
                            }   } catch (Exception e) {
                                ErrorLogger.logError("Error_SeguiInfoApp:EnvInfoServErrores->ListenerSSHTTP", Log.getStackTraceString(e));
                        }   }   };   simpleSocketHTTP.setWorkerTimeout(10); simpleSocketHTTP.setSocketTimeout(10);

                    if (conPrimario) {
                    // The flag is raised before submitting, so a clear made by an early callback
                    // is not overwritten afterwards.
                    requestBusy = true;
                    simpleSocketHTTP.submitRequest(primaryServerUrl.substring(0, primaryServerUrl.indexOf(".one") + 4), primaryServerUrl.substring(primaryServerUrl.indexOf(".one") + 4) + appName + ".php", 1, null, null, httpHeaders, headValues);

                    // Wait until the listener reports completion or an error
                    while (requestBusy) {
                        // Polls every 333 ms; the loop ends only when the listener clears
                        // requestBusy, which relies on the client's timeouts to report a state.
                        SystemClock.sleep(333); }   }
                    // The backup server is used when the primary was skipped or did not reach
                    // state 5, returned nothing, or returned a reply starting with "-".
                    if (simpleSocketHTTP.state != 5 ||
                            simpleSocketHTTP.getResponseText() == null || simpleSocketHTTP.getResponseText().equals("") ||
                            simpleSocketHTTP.getResponseText().length() >= 1 && simpleSocketHTTP.getResponseText().substring(0,1).equals("-")) {
                        headValues[0] = backupServerUrl.substring(0, backupServerUrl.indexOf(".one") + 4); idx2 = headValues[0].indexOf("http://"); if (idx2 == 0) {
                            headValues[0] = headValues[0].substring(idx2 + "http://".length());} else { idx2 = headValues[0].indexOf("https://"); if (idx2 == 0) {headValues[0] = headValues[0].substring(idx2 + "https://".length());} else {headValues[0] = "";
                            }   } requestBusy = true; simpleSocketHTTP.submitRequest(backupServerUrl.substring(0, backupServerUrl.indexOf(".one") + 4), backupServerUrl.substring(backupServerUrl.indexOf(".one") + 4) + appName + ".php", 1, null, null, httpHeaders, headValues);
                        while (requestBusy) {
                            SystemClock.sleep(333);
                        }
                    } final String respServHTTP = simpleSocketHTTP.getResponseText();
                    // A reply starting with "-" is discarded as a whole. Any other non-empty reply
                    // sets syncConnected before it is parsed.
                    try {     if (respServHTTP != null && respServHTTP.length() >= 1 && !respServHTTP.substring(0, 1).equals("-")) { userConfig.syncConnected = true;
                    // Parses the reply into records of the element named xmlTag, each a map from
                    // the requested keys to their text.
                    XmlRecordList xmlParser = new XmlRecordList(xmlTag,keys); xmlParser.load(respServHTTP);
                            // Only the first record is used. A null record array leaves every
                            // value "", so the defaults below still apply and serverDataLoaded is
                            // still set.
                            HashMap<String, String>[] sbData = xmlParser.records;   if (sbData != null) { if (sbData.length >= 1) {
                                        try {
                                            values[0] = sbData[0].get(keys[0]);
                } catch (Exception e) {
                    values[0] = ""; ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 1", Log.getStackTraceString(e));
                } try {
                                    values[1] = sbData[0].get(keys[1]);
                } catch (Exception e) {
                    values[1] = ""; ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 2", Log.getStackTraceString(e));
                } try {
                                    values[2] = sbData[0].get(keys[2]);
                } catch (Exception e) {
                    values[2] = "";
                    ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 3", Log.getStackTraceString(e));
                }try {
                    values[3] = sbData[0].get(keys[3]);
                } catch (Exception e) {values[3] = "";
                    ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 4", Log.getStackTraceString(e));
                } try {
                    values[4] = sbData[0].get(keys[4]);
                } catch (Exception e) {
                    values[4] = ""; ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 5", Log.getStackTraceString(e));
                } try {
                                    values[5] = sbData[0].get(keys[5]);
                } catch (Exception e) {
                    values[5] = ""; ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 6", Log.getStackTraceString(e)); }   try {values[6] = sbData[0].get(keys[6]);
                } catch (Exception e) {
                                values[6] = ""; ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 7", Log.getStackTraceString(e));
                }} }   if (values[0] != null && !values[0].equals("") && ErrorLogger.checkNumeric(values[0]) == 1 && values[1] != null && !values[1].equals("")) { ultVersion = values[0] + ";" + values[1]; updateUltVersion();
                        }       if (values[2] != null && !values[2].equals("")) { if (values[2].equals("true")) {
                            ErrorLogger.setErrorReportEnabled(true);} else {
                            ErrorLogger.setErrorReportEnabled(false);
                    }} else { ErrorLogger.setErrorReportEnabled(false); }
                        if (values[3] != null && !values[3].equals("")) {
                  // ConfigPubliPosIni has the form "position:days". "3:10" sets promoPosIni 3 and
                  // promoDays 10 and then runs the promo check; without a numeric day count
                  // promoDays becomes -1 and the check is not run.
                  String[] parts = values[3].split(":");
        if (parts.length >= 1 && !parts[0].equals("") && ErrorLogger.checkNumeric(parts[0]) == 1) {
            promoPosIni = Integer.valueOf(parts[0]);
        } else {
            promoPosIni = 1;
        } if (parts.length >= 2 && !parts[1].equals("") && ErrorLogger.checkNumeric(parts[1]) == 1) {
                                promoDays = Integer.valueOf(parts[1]);
        verifyPromoWithoutInit();
        } else { promoDays = -1;
}
} else { promoPosIni = 1; promoDays = -1; }
if (values[4] != null && !values[4].equals("")) {
                    // ConfigPubli has the form "mode;seconds;points;blocks". "2;30;5;..." sets the
                    // interstitial mode to 2, the seconds limit to 30 and the point limit to 5,
                    // and passes the fourth part to setBlockPercentages. A non-numeric part leaves
                    // that setting unchanged.
                    String[] parts = values[4].split(";"); if (parts.length >= 1 && !parts[0].equals("") && ErrorLogger.checkNumeric(parts[0]) == 1) {
                        AdManager.InterstitialMode = Integer.valueOf(parts[0]);
        } if (parts.length >= 2 && !parts[1].equals("") && ErrorLogger.checkNumeric(parts[1]) == 1) {
                        AdManager.setSecondsLimit(Integer.valueOf(parts[1]));
    } if (parts.length >= 3 && !parts[2].equals("") && ErrorLogger.checkNumeric(parts[2]) == 1) {
                        AdManager.setPointLimit(Integer.valueOf(parts[2]));
    } if (parts.length >= 4 && !parts[3].equals("")) {
                        AdManager.setBlockPercentages(parts[3]);
}}if (values[5] != null && !values[5].equals("")) { String[] parts = values[5].split(";");
if (parts.length >= 1 && parts[0].equals("true")) { ratePromoEnabled = true;} else {
        ratePromoEnabled = false;
}
if (parts.length >= 2 && parts[1].equals("true")) { invitePromoEnabled = true;} else {
        invitePromoEnabled = false;
} if (parts.length >= 3 && parts[2].equals("true")) {
                            buyPromoEnabled = true;
} else {
        buyPromoEnabled = false;
                    } if (parts.length >= 4 && parts[3].equals("true")) {
                            codePromoEnabled = true;
} else {
        codePromoEnabled = false;
                    }}if (values[6] != null && !values[6].equals("")) {
                            // ConfigVisualPromo has the form "visible:mode". This method only sets
                            // promoVisible to true, and a mode other than 0, 1 or 2 leaves
                            // promoVisualMode unchanged.
                            String[] parts = values[6].split(":");
                            if (parts.length >= 1 && parts[0].equals("true")) { promoVisible = true;
} if (parts.length >= 2) {
                                if (parts[1].equals("0")) {
                                    promoVisualMode = 0;} else if (parts[1].equals("1")) {
                                    promoVisualMode = 1;
                                } else if (parts[1].equals("2")) {
                                    promoVisualMode = 2;
                                } } }   serverDataLoaded = true;
        }
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp_respServXml", Log.getStackTraceString(e));
            } }
            } } catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp", Log.getStackTraceString(e));
        }
    }

    /**
     * Requires loaded params. It opens the SQLite helper, creates or rebuilds the config table
     * according to the stored schema version, and sets dbReady. When that fails, it prepares the
     * ".config" file fallback and sets fileConfigReady instead.
     */
    public void initDatabase() {
        ErrorLogger.log("IniBDGApps");
        if (paramsLoaded) {
            try {
            if (activity != null) {
                db = new DatabaseHelper(activity.getApplicationContext(), appName);
            }    if (db != null) {
            ErrorLogger.log("+++ VerfBDOk +++");
            int dbState;
            try {
                // A helper whose database field is null counts as an unusable database, which
                // leads to the file fallback.
                if (db.database != null) {
                    dbState = 1;
                } else {
                    dbState = -1;
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibG_MLG_BD:VerfBDOk", Log.getStackTraceString(e));
                dbState = -1;
            }
            if (dbState == 1) {
                ErrorLogger.log("+++ VerifVersion +++");
                // 0: new database, 1: same version, 2: older version, -1: newer version or error
                int versionState;
                try {
                    // getVersion reads the SQLite user_version, which is 0 for a database whose
                    // version was never set; setDatabaseVersion stores dbVersion so the next start
                    // compares equal.
                    if (db.database.getVersion() == 0) {
                        versionState = 0;
                    } else if (db.database.getVersion() == dbVersion) {
                        versionState = 1;
                    } else if (db.database.getVersion() < dbVersion) {
                        versionState = 2;
                    } else {
                        versionState = -1;
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibG_MLG_BD:VerifVersion", Log.getStackTraceString(e));
                    versionState = -1;
                }
                // The column order fixed here is what loadGuardConfig relies on when it reads the
                // cursor by index.
                if (versionState == 0) { db.execCommand("CREATE TABLE " + "BDGestorApps_ConfigApp" + " (Id_Apps INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                 "NombApp TEXT, VersApp TEXT, RefVersApp INTEGER, UltVersApp TEXT, VersBD INTEGER, FechaInstalApp TEXT, FechaUltVesion TEXT, " +
                                 "OpConfig TEXT, DatPubli TEXT, DatExtApp TEXT)"); db.setDatabaseVersion(dbVersion);
                } else {
                // An older or newer schema drops the table, losing the stored options, ad data and
                // install date; dbRecreated then makes loadGuardConfig write a fresh row.
                if (versionState == 2 || versionState == -1) {
                  if (versionState == -1 && activity != null) { db = new DatabaseHelper(activity.getApplicationContext(), appName);  }
                  ErrorLogger.log("+++ EliminarBD +++");
                  try {
                      db.execCommand("DROP TABLE IF EXISTS BDGestorApps_ConfigApp");
                  } catch (Exception e) {
                      ErrorLogger.logError("Error_MyLibG_MLG_BD:UpdateBD", Log.getStackTraceString(e));
                  }
                  db.execCommand("CREATE TABLE " + "BDGestorApps_ConfigApp" + " (Id_Apps INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                 "NombApp TEXT, VersApp TEXT, RefVersApp INTEGER, UltVersApp TEXT, VersBD INTEGER, FechaInstalApp TEXT, FechaUltVesion TEXT, " +
                                 "OpConfig TEXT, DatPubli TEXT, DatExtApp TEXT)"); db.setDatabaseVersion(dbVersion); dbRecreated = true;
                }      }  dbReady = true;
            } else { dbReady = false;
        }
            } else { dbReady = false;
        }
            } catch (Exception e) {
                dbReady = false;
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:IniBDGApps 1", Log.getStackTraceString(e));
        }
            try {
                // Creates dataDir if needed and, when no ".config" exists, writes it as
                // "{defaults}", a newline and "{ad settings}", the layout loadGuardConfig parses
                // back.
                if (!dbReady) {
                File localDir = new File(dataDir); if (!localDir.isDirectory()) { localDir.mkdirs();
                 }  File localConfig = new File(dataDir + "/" + ".config"); if (!localConfig.isFile()) {
                    try {
                        localConfig.createNewFile();
                        String configString = ""; if (configDefaults != null) {
                            for (int i = 0; i < configDefaults.length; i++) {
                                configString += configDefaults[i] + ";";
                            }
                        }   FileUtils.writeTextFile("{" + configString + "}" + "\n" + "{" + AdManager.serializeSettings() + "}", localConfig, 0, false); fileConfigReady = true;
                    } catch (IOException e) {
                        fileConfigReady = false;
                        ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:IniBDGApps 2", Log.getStackTraceString(e));
                    }   } else { fileConfigReady = true;
                    }    } } catch (Exception e) {
                fileConfigReady = false;
                ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:IniBDGApps 2", Log.getStackTraceString(e));
            }   }
    }

    /**
     * Builds each of analytics, deviceInfo and userConfig once, when still null; objectsReady is
     * set only when all three exist.
     */
    public void loadObjects() {
        ErrorLogger.log("IniCargaObjGA");
        try {
            if (analytics == null) {
                try {
                    if (activity != null) {
                        analytics = new AnalyticsTracker(activity, appName, appVersion);
                    }
                } catch (Exception e) {analytics = null;
                    ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:IniSeguiAnalyApp", Log.getStackTraceString(e));
            }       }    if (deviceInfo == null) { try {
                    if (activity != null) {
                        deviceInfo = new DeviceInfo(activity);
                    }
                } catch (Exception e) {
                    deviceInfo = null;
                    ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:IniDatDisp", Log.getStackTraceString(e)); }
            } if (userConfig == null) {
                initUserConfig();} if (analytics != null && deviceInfo != null && userConfig != null) {
                objectsReady = true;
                // For each non-empty default, a stored value that checkNumeric rejects with -1 is
                // replaced by the default. configKeys is indexed over configDefaults.length, so it
                // needs at least as many entries.
                if (configDefaults != null) { for (int i = 0; i < configDefaults.length; i++) {
                        if (!configDefaults[i].equals("")) {
                            if (ErrorLogger.checkNumeric(userConfig.get(configKeys[i])) == -1) { userConfig.put(configKeys[i], configDefaults[i]);
                            }} }
                } else {
                    // Without defaults, paramsLoaded is cleared even though objectsReady was just
                    // set, so checkGuardStatus returns -1 from then on.
                    paramsLoaded = false;
                }
            } else {
                objectsReady = false;
            }
        } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:IniCargaObjGA", Log.getStackTraceString(e));
        }
    }

    /**
     * Builds userConfig from the keys and defaults and leaves it null on failure. Callers that
     * find it null call this and skip their own work on that call.
     */
    public final void initUserConfig() {
        try {
            userConfig = new AppConfig(appName, configKeys, configDefaults);
        } catch (Exception e) { userConfig = null;
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:IniConfigUsuApp", Log.getStackTraceString(e));
        }
    }

    public final void loadParams(AppParams params) {
        ErrorLogger.log("IniDat");
        try {
            // ultVersion starts as "refVersion;lastVersionDate", the same form the server sync
            // writes.
            appName = params.appName; appVersion = params.appVersion; refVersion = params.refVersion; dbVersion = params.dbVersion; forceConfigUpdate = params.forceConfigUpdate; lastVersionDate = params.releaseDate;  ultVersion = refVersion + ";" + lastVersionDate; configKeys = params.settingKeys;  configDefaults = params.settingDefaults;
            // An empty suffix uses the files directory itself; any other suffix is appended with
            // no separator added, so it must bring its own "/".
            if (params.dataDirSuffix.equals("")) {
                if (activity != null) {
                    dataDir = activity.getFilesDir().toString();} } else { if (activity != null) {
                    dataDir = activity.getFilesDir().toString() + params.dataDirSuffix;
                }
            } if (params.externalDirSuffix.equals("")) {
                if (activity != null) {
                    externalDir = activity.getExternalFilesDir(null).toString();} } else { if (activity != null) {
                    externalDir = activity.getExternalFilesDir(null).toString() + params.externalDirSuffix;
                }
            }
                // Each group of link decodings has its own empty catch, so a failing group leaves
                // its fields null without stopping the rest.
                try {decodedUrlK = params.encryptLink(params.appName, params.encodedUrlK);
                params.encryptLink(params.appName, params.encodedUrlL);
                } catch (Exception e) { }
                autoPublicGatewayPath = params.autoPublicGatewayPath; autoPublicDirName = params.autoPublicDirName;
                xmlTag = params.xmlFormatTag;
                try {primaryServerUrl = params.encryptLink(params.appName, params.encodedUrlO);
                backupServerUrl = params.encryptLink(params.appName, params.encodedUrlP);
                } catch (Exception e) { }
                try {decodedUrlQ = params.encryptLink(params.appName, params.encodedUrlQ);
                    decodedUrlR = params.encryptLink(params.appName, params.encodedUrlR);
} catch (Exception e) { }
            // Set even when some links could not be decoded; only a failure outside those inner
            // blocks clears it.
            paramsLoaded = true;
        } catch (Exception e) { paramsLoaded = false;
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:IniDat", Log.getStackTraceString(e));
        }
    }

    /**
     * Adds one to ValorarApp and saves the options to the current row. A non-numeric stored value
     * throws from Integer.valueOf and is only logged.
     */
    public final void incrementRating() {
        ErrorLogger.log("AumentarConfPuntuaApp");
        try {     if (userConfig != null) {   int valor = Integer.valueOf(userConfig.get("ValorarApp")) + 1;  userConfig.put("ValorarApp", String.valueOf(valor)); updateConfigInDb();
            } else {
                initUserConfig();
            }   } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:AumentarConfPuntuaApp", Log.getStackTraceString(e));
        } }

    /**
     * Subtracts one from ValorarApp and saves. At -100 or below the value wraps to 1, so -5
     * becomes -6 while -100 becomes 1 and the counter starts rising again.
     */
    public final void decrementRating() {
        ErrorLogger.log("ReducirConfPuntuaApp");
        try {
            if (userConfig != null) { if (Integer.valueOf(userConfig.get("ValorarApp")) <= -100) {
                    userConfig.put("ValorarApp", "1");
                } else {
                    int valor = Integer.valueOf(userConfig.get("ValorarApp")) - 1;
                    userConfig.put("ValorarApp", String.valueOf(valor));
                }
                updateConfigInDb();
            } else {
                initUserConfig();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ReducirConfPuntuaApp", Log.getStackTraceString(e));
    }}

    /**
     * Writes only the OpConfig column of the current row, through updateRecord.
     */
    public void updateConfigInDb() {
        ErrorLogger.log("ActBD_ConfApp");
        try {
            if (userConfig != null) {
                ContentValues cv = new ContentValues();  cv.put("OpConfig", userConfig.serialize());
                updateRecord(cv, refVersion);
            } else {
                initUserConfig();
            }   } catch (Exception e) {   ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:ActBD_ConfApp", Log.getStackTraceString(e));
        }   }

    /**
     * Returns true when ValorarApp is 7, 14 or above 21. Above 21 the counter is reset to -1 and
     * saved, so it falls with each load until it wraps from -100 to 1, then rises to 7 again.
     */
    public boolean shouldShowRatingDialog() {
        ErrorLogger.log("MostrarVentAutoValorarApp");
        try {     if (dbReady || fileConfigReady) {     if (userConfig != null) { if (      Integer.valueOf(userConfig.get("ValorarApp")) == 7
                            || Integer.valueOf(userConfig.get("ValorarApp")) == 14
                            || Integer.valueOf(userConfig.get("ValorarApp")) > 21) {
                    if (Integer.valueOf(userConfig.get("ValorarApp")) > 21) {
                        userConfig.put("ValorarApp", "-1"); updateConfigInDb();
                    } ErrorLogger.log("MostrarVentAutoValorarApp_Fin(True)");
                    return true;
            }}} } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:MostrarVentAutoValorarApp", Log.getStackTraceString(e));
        } ErrorLogger.log("MostrarVentAutoValorarApp_Fin(False)");
        return false;
    }

    /**
     * Sets libPubliValid from the encrypted "fLibPubliApp" file in dataDir. Any mismatch or
     * missing file sets it to false. An exception, for example from a null deviceInfo, leaves it
     * unchanged.
     */
    public final void verifyLibPublicity() {
        try {
            File libFile = new File(dataDir, "fLibPubliApp");
            if (libFile.exists()) {
                String encData = FileUtils.readFileFragment(libFile, 0L, (int) libFile.length(), 0);
                if (encData.length() > 0) {
                    String decData = new Encryptor().decrypt("YOUR_ENCRYPTION_KEY", encData);
                    if (decData != null && decData.length() > 0) {
                        // Expected content: ddMMyyyy;appName;deviceId;...
                        String[] parts = decData.split(";");
                        // The content must split into exactly four fields, name this app and this
                        // device's "Id", and start with an eight-character date.
                        if (parts.length == 4 && parts[1].equals(appName) && parts[2].equals(deviceInfo.get("Id")) && parts[0].length() == 8) {
                            String day = parts[0].substring(0, 2);
                            String month = parts[0].substring(2, 4);
                            String year = parts[0].substring(4, 8);
                            Calendar cal = Calendar.getInstance();
                            int curDay = cal.get(Calendar.DAY_OF_MONTH);
                            int curMonth = cal.get(Calendar.MONTH) + 1;
                            int curYear = cal.get(Calendar.YEAR);
                            // The licence holds through its expiry day inclusive: a stored day 15
                            // of month 6 is accepted on that day and rejected on day 16.
                            if (curYear < Integer.valueOf(year).intValue() || curYear == Integer.valueOf(year).intValue() && (curMonth
                                    < Integer.valueOf(month).intValue()
                                    || curMonth == Integer.valueOf(month).intValue() && curDay <= Integer.valueOf(day).intValue())) {
                                libPubliValid = true;
                                return;
                            }
                        }
                    }
                }
            }
            libPubliValid = false;
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:VerifAppLibPubli", Log.getStackTraceString(e));
        }
    }

    public final void verifyPromoWithoutInit() {
        try {
            // installDate is split as day/month/year. The promo applies only in the install year
            // and month, up to installDay + promoDays; installed on day 10 with promoDays 5, it
            // holds through day 15.
            if (dateSet) {
                String[] dateParts = installDate.split("/");
                Calendar cal = Calendar.getInstance();
                int curDay = cal.get(Calendar.DAY_OF_MONTH);
                int curMonth = cal.get(Calendar.MONTH) + 1;
                if (cal.get(Calendar.YEAR) == Integer.valueOf(dateParts[2]).intValue() && curMonth == Integer.valueOf(dateParts[1]).intValue()
                        && curDay <= Integer.valueOf(dateParts[0]).intValue() + promoDays) {
                    promoShown = true;
                } else {
                    promoShown = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:VerifPromoSinPubliIni", Log.getStackTraceString(e));
        }
    }

    public AppConfig getUserConfig() {
        return userConfig;
    }

    public GestorApp(Activity activity, AppParams params) {
        ErrorLogger.log("GestorApp_Ini"); try {
            // activity is assigned before loadParams because the data and external directories are
            // derived from it.
            this.activity = activity; loadParams(params);
        initDatabase();
        loadObjects();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorApps_GestorApp:GestorApp", Log.getStackTraceString(e));
        } ErrorLogger.log("GestorApp_Fin");
    }

    /**
     * Called by UpdateChecker once updateMode is known; posts actUltVersApp after a usable reply.
     */
    public void onUpdateChecked() {
        // Nothing is posted when no handler was created in checkGuardStatus or the server reply
        // was not applied.
        if (serverDataLoaded && handler != null) handler.post(actUltVersApp);
    }

    // Always fails with a NullPointerException.
    public void onServerSynced() {
        throw null;
    }


}
