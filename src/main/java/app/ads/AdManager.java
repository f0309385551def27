/*
 * Runs a Google Mobile Ads banner and interstitial. When the banner fails to load, it falls back
 * to the app's own rotating images. It also keeps view and click counters that decide when an
 * interstitial is requested. The constructor starts InitTask on a new thread, which runs initAds:
 * it reads the cached URL list, then either reuses it offline or fetches an XML list over HTTP,
 * downloads images not yet cached into cacheDir and rewrites the list file. Limits and counters
 * are static, so all instances share them; loadPubliData restores them from the string
 * serializeSettings builds, and getAnalyticsString reports growth since that restore.
 * refreshAdView and showInterstitial act on the adView and interstitial that loadAdView and
 * loadInterstitial create, so those must be called first.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import app.collections.StringList;
import app.collections.XmlRecordList;
import app.download.FileDownloader;
import app.download.HttpSyncClient;
import app.sdk.verify.NetworkChecker;
import app.util.FileUtils;
import logging.ErrorLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.HashMap;

public class AdManager {

    //----------------------------
    // Control de Publicidad
    //----------------------------
    //0)Tipo x Defecto
    //1)Tipo 1
    //2)Tipo 2
    //3)Tipo 3
    //4)Tipo 4
    //5)Tipo 5
    //6)Tipo 6
    public static int InterstitialMode = 2;
    /**
     * Threshold on pendingViews in modes 2 to 6, and the weight of each pending interstitial view
     * in the score used by modes 3 to 6. setSecondsLimit accepts only 1 to 200, but loadPubliData
     * writes any value that checkNumeric rates positive.
     */
    public static int secondsLimit = 30;
    /**
     * Limit on the score pendingViews + secondsLimit * pendingInterstitialViews in modes 3 to 6.
     * With the defaults 30 and 300, ten pending interstitial views alone reach it.
     */
    public static int pointLimit = 300;

    /**
     * Target shares of the two plans that evaluateCentAssignment alternates between. assignedA and
     * assignedB count how many of each were handed out in the current cycle.
     */
    public static int percentA = 50;
    public static int percentB = 50;
    /**
     * In this class these four text settings are only stored by setBlockPercentages and
     * loadPubliData and written back out by serializeSettings.
     */
    public static String settingR = "";
    public static String settingS = "";
    public static String settingT = "";
    public static String settingU = "";
    public static int assignedA =0;
    public static int assignedB =0;

    /**
     * Only restored by loadPubliData and written by serializeSettings in this class.
     */
    public static int bonusCount = 0;
    /**
     * Banner views are split in two. onAdLoaded adds to pendingViews, and a click, or in modes 2
     * to 6 an interstitial load, moves the pending count into accumulatedViews.
     * autoShowInterstitial tests only the pending part, so a flush restarts its thresholds.
     */
    public static long accumulatedViews = 0;
    public static long pendingViews = 0;    //vistas actuales no acumuladas
    /**
     * Banner clicks only; clicks on the interstitial are counted in interstitialClicks.
     */
    public static long clickCount = 0;
    /**
     * Same pending and accumulated split for interstitial loads. The pending part counts toward
     * the score in modes 3 to 6.
     */
    public static long accumulatedInterstitialViews = 0;//vistas para aplicar al interstit
    public static long pendingInterstitialViews = 0;     //vistas enlace actuales no acumuladas
    public static long interstitialClicks = 0;
    /**
     * Set only in modes 5 and 6 once the point limit is reached, and cleared by either
     * onAdClicked() callback.
     */
    public static boolean interstitialBlocked = false;

    /**
     * Snapshots taken at the end of loadPubliData. getAnalyticsString subtracts them so it reports
     * only what happened after that load.
     */
    public static long baseViews = 0;
    public static long baseClicks = 0;
    public static long baseInterstitialViews = 0;//vistas para aplicar al interstit
    public static long baseInterstitialClicks = 0;


    /**
     * Set by loadAdView; setAdVisible does nothing until both it and adView exist.
     */
    public FrameLayout adContainer;
    public Activity activity = null;
    public Context context = null;
    public AdView adView = null;
    /**
     * True after a banner loads and false after failure codes 0 to 3. While false, the banner
     * shows the app's own image and taps open the matching redirect URL.
     */
    public boolean adOpened = false;
    public boolean interstitialOpened = false;
    /**
     * When true, refreshAdView hides the banner instead of loading it, setAdVisible refuses to
     * show it and showInterstitial skips the request.
     */
    public boolean adsDisabled = false;
    public boolean visible = true;
    /**
     * Parallel lists filled by initAds from the same XML records, so index i of one pairs with
     * index i of the other. When offline, only imageUrls is rebuilt, from the cache file.
     */
    public StringList imageUrls;
    public StringList redirectUrls;
    /**
     * Position in imageUrls of the image currently shown; updateBannerImage advances it and wraps
     * it back to 0.
     */
    public int imageIndex = 1;
    /**
     * Time in milliseconds of the last image rotation, 0 until updateBannerImage first runs.
     */
    public long lastRotateTime = 0;
    /**
     * Last failure code from the banner's onAdFailedToLoad. lastInterstitialCode holds the
     * interstitial's code, reset to -1 after an interstitial loads.
     */
    public int lastErrorCode;
    public int lastInterstitialCode;
    /**
     * Decoded image now used as the banner background; it is recycled before the next one is
     * decoded.
     */
    public Bitmap currentBitmap;

    public InterstitialAd interstitial;
    /**
     * Address of the list server. initAds also derives the Host header from it.
     */
    public String url = "";
    public String requestPath = "";
    /**
     * Record tag passed to XmlRecordList when parsing the list; listFileName names the cache file
     * in cacheDir that holds the image URLs joined by ';'.
     */
    public String xmlTag = "IAPXML";
    public String listFileName = "GestAP";
    /**
     * Set true by initAds just before the request and cleared by AdHttpListener on a final state.
     * It is volatile so the polling thread sees the listener's write.
     */
    public volatile boolean waiting = false;
    /**
     * Directory holding both the list file and the downloaded images, each image addressed only by
     * the last segment of its URL.
     */
    public String cacheDir = "";
    /**
     * URLs read from the cache file by loadCachedList; hasCachedList tells whether that file was
     * found.
     */
    public String[] cachedUrls;
    public boolean hasCachedList = false;

    // Constructor
    public AdManager(Activity act, String urlSrc, String path, String directorio) {
        this.activity = act;
        this.url = urlSrc;
        this.requestPath = path;
        this.cacheDir = directorio;

        // initAds polls in a sleep loop for the HTTP response and does file and network work, so
        // it runs on its own thread rather than the caller's.
        try {
            //carga la lista de publicidad (hilo)
            (new Thread(new InitTask(this))).start();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:Hilo_Espera", Log.getStackTraceString(e));
        }
    }

    // ----------------------------------------------
    // Cargar lista de imagenes de publicidad
    // UrlAutoPubli;RedirUrlAutoPubli
    // ----------------------------------------------
    public static void initAds(AdManager adm) {
        // Loads the cached list first, so both the offline branch and verifyAdImage can compare
        // against it. If offline, imageUrls is rebuilt from the cache and the method returns. If
        // online, it downloads the XML list, replaces both URL lists, fetches the images not yet
        // cached and saves the new list.
        try {
            int i;
            int num;
            adm.loadCachedList();

            // Determinar origen
            if (adm.activity != null) {
                // Starts connectivity verification with whichever Android context is set before
                // isConnected is read.
                NetworkChecker.startVerification(adm.activity);
            } else if (adm.context != null) {
                NetworkChecker.startVerification(adm.context);
            }

            // Si no hay conexion, usar la lista de cache
            if (!NetworkChecker.isConnected()) {
                // With no cache file, imageUrls keeps its current value, null on a fresh instance,
                // and nothing else is loaded.
                if (adm.hasCachedList) {
                    num = adm.cachedUrls.length;
                    adm.imageUrls = new StringList();
                    for (i = 0; i < num; i++) {
                        try {
                            adm.imageUrls.add(adm.cachedUrls[i]);
                        } catch (Exception e) {
                            // continuar
                        }
                    }
                }
                return;
            }

            // --------------------------
            // Descargar la lista bruta
            // --------------------------
            // Tags para la busqueda
            String _XmlTags[] = {"UrlAutoPubli", "RedirUrlAutoPubli"};

            // Obtener Url sin Http://
            int o = 0;
            String UrlHost = "";
            String aURL = adm.url;
            if ((o = aURL.indexOf("http://")) == 0) {
                o = o + 7;
                UrlHost = aURL.substring(o);
            } else if ((o = aURL.indexOf("https://")) == 0) {
                o = o + 8;
                UrlHost = aURL.substring(o);
            }
            String headerFields[] = {"Host", "Connection", "Accept-Encoding"};
            String headerValues[] = {UrlHost, "keep-alive", "gzip, deflate"};

            // This listener clears adm.waiting once the request reaches a final state, which ends
            // the polling loop below.
            HttpSyncClient http 					= new AdHttpListener(adm);
            http.setWorkerTimeout(10);
            http.setSocketTimeout(10);
            // Set before submitting, so a callback that fires quickly and clears the flag cannot
            // be overwritten afterwards.
            adm.waiting = true;
            http.submitRequest(adm.url, adm.requestPath, 1, null, null, headerFields, headerValues);

            // Esperar respuesta
            while (adm.waiting) {
                // Polls about three times a second on this background thread; the loop ends only
                // when the listener clears waiting.
                android.os.SystemClock.sleep(333);
            }
            String response = http.getResponseText();
            // A null, empty or '-'-prefixed response ends the method here and leaves the earlier
            // lists and the cache file untouched.
            if (response == null) {
                return;
            }
            try {
                if (response.length() < 1) {
                    return;
                }
                if (response.substring(0, 1).equals("-")) {
                    return;
                }

                // --------------------------
                // Parsear la lista bruta
                // --------------------------
                XmlRecordList LXML = new XmlRecordList(adm.xmlTag, _XmlTags);
                // Parses the reply into records, each a map from the two tags to their text.
                LXML.load(response);

                // -----------------------------------------
                // Descargar cada imagen de la lista Parseada
                // -----------------------------------------
                HashMap<String, String> aRec[] = LXML.records;
                if (aRec != null) {
                    if (aRec.length >= 1) {
                        num = LXML.records.length;
                        // Both lists are replaced only when at least one record parsed, so a reply
                        // with no records keeps the old lists.
                        adm.imageUrls = new StringList();
                        adm.redirectUrls = new StringList();
                        for (i = 0; i < num; i++) {
                            // A record that throws is skipped without stopping the loop over the
                            // others.
                            try {
                                // Añadir a la lista
                                adm.imageUrls.add(aRec[i].get(_XmlTags[0]));
                                // The record index i is passed on so verifyAdImage can compare
                                // with the URL at the same position in the old cached list.
                                adm.redirectUrls.add(aRec[i].get(_XmlTags[1]));

                                // Verificar si descargar o no
                                adm.verifyAdImage(i, aRec[i].get(_XmlTags[0]));
                            } catch (Exception e) {
                                // ignorar registro invalido
                            }
                        }

                        // Only image URLs are saved, so a later offline start rebuilds imageUrls
                        // but not redirectUrls.
                        adm.saveImageList();
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:IniCargGestAutoPubli 1", Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:IniCargGestAutoPubli", Log.getStackTraceString(e));
        }
    }

    // ---------------------
    // Ver un banner con img
    // ---------------------
    public static void updateBannerImage(AdManager adm) {
        // Moves to the next image once more than 15 seconds have passed since the last rotation,
        // then decodes that image from cacheDir and sets it as the banner background. It runs on
        // banner load failures, so images rotate only as failures arrive, not on a timer.
        try {
            //Rotar imagenes
            if (adm.lastRotateTime != 0 && (System.currentTimeMillis() - adm.lastRotateTime) > 15000) {
                adm.imageIndex++;
                if (adm.imageIndex >= adm.imageUrls.size) {
                    adm.imageIndex = 0;
                }
                adm.lastRotateTime = System.currentTimeMillis();
            } else if (adm.lastRotateTime == 0) {
                // The first call only records the time, so the starting image stays for at least
                // 15 seconds of failures.
                adm.lastRotateTime = System.currentTimeMillis();
            }
            //fin rotar imgs


            String imgUrl = adm.imageUrls.get(adm.imageIndex);
            // The file name is the URL's last path segment, the same name downloadAd saves the
            // image under.
            int last = imgUrl.lastIndexOf('/');
            String fileName = imgUrl.substring(last + 1);

            //ruta archivo
            String cache = adm.cacheDir;
            // Cargar imagen
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the image at full resolution.
                options.inSampleSize = 1;
                // Liberar imagen anterior
                if (adm.currentBitmap != null) {
                    // Frees the previous image's pixel memory before decoding the next one.
                    adm.currentBitmap.recycle();
                }
                // img nueva
                adm.currentBitmap = BitmapFactory.decodeFile(cache + "/" + fileName, options);
            } catch (Exception ex) {
                ErrorLogger.logError("Error_MyLibJuegos:MyImagenView->CambImagen", Log.getStackTraceString(ex));
            }


            // Establecer imagen
            if (adm.activity != null) {
                // Resources come from whichever of activity or context is set; with neither, the
                // background is left as it was.
                adm.adView.setBackground(new BitmapDrawable(adm.activity.getResources(), adm.currentBitmap));
            } else if (adm.context != null) {
                adm.adView.setBackground(new BitmapDrawable(adm.context.getResources(), adm.currentBitmap));
            } else {
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:AutoPublic", Log.getStackTraceString(e));
        }
    }

    // ---------------------------------
    // Metodo para cargar AdView en layout
    // ---------------------------------
    public void loadAdView(FrameLayout adLayout, String adUnitId) {
        // Replaces any existing AdView with a new one for adUnitId inside adLayout. It wires
        // listeners for view counting, the fallback image and taps on that image, then sizes the
        // view as an anchored adaptive banner. It does not request an ad; refreshAdView does that.
        try {
            if (adView != null) {
                // Releases the old view before dropping it, so only the new one stays live.
                adView.destroy();
                adView = null;
            }
            // Built from activity, so a null activity throws here and the rest of the method is
            // skipped and logged.
            adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);

            adContainer = adLayout;
            // Clearing the container keeps at most one ad view in it across repeated calls.
            adLayout.removeAllViews();
            adLayout.addView(adView);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    adOpened = true;
                    // Each banner load counts as one pending view, which autoShowInterstitial
                    // compares with its thresholds.
                    pendingViews++;
                }

                // A banner click flushes both pending counters into the accumulated ones,
                // restarting every threshold autoShowInterstitial tests, and clears
                // interstitialBlocked.
                public void onAdClicked() {
                    accumulatedViews = accumulatedViews + pendingViews;
                    pendingViews = 0;

                    accumulatedInterstitialViews = accumulatedInterstitialViews + pendingInterstitialViews;
                    pendingInterstitialViews = 0;

                    clickCount++;

                    interstitialBlocked = false;
                }

                //Error al cargar
                @Override
                public void onAdFailedToLoad(int i) {
                    // Only codes 0 to 3 switch to the app's own image; any other code is just
                    // recorded.
                    lastErrorCode = i;

                    if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR   //0
                            || i == AdRequest.ERROR_CODE_INVALID_REQUEST  //1
                            || i == AdRequest.ERROR_CODE_NETWORK_ERROR  //2
                            || i == AdRequest.ERROR_CODE_NO_FILL  //3
                            ) {
                        adOpened = false;

                        //Si hay error, mostrar imagen propia
                        updateBannerImage(AdManager.this);
                    }

                }

                //Otros
                public void onAdClosed() {
                }

                public void onAdOpened() {
                }
            });


            //Crear listener para clic
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are handled here only while the banner shows the app's own image; when
                    // adOpened is true this listener ignores them.
                    if (!adOpened) {
                        //abrir url en nav web nativo
                        AdManager adm = AdManager.this;
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Opens the redirect URL at the same index as the shown image. If
                            // redirectUrls is null or shorter, the exception is logged and nothing
                            // opens.
                            i.setData(Uri.parse(adm.redirectUrls.get(adm.imageIndex)));
                            adm.activity.startActivity(i);
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:RedirUrlAutoPubli", Log.getStackTraceString(e));
                        }
                    }
                }
            });
            //fin click

            // ----------------------
            // Tamaño Banner
            // ----------------------
            //tamaño por defecto
            int anchoDP = 360;
            // Width in dp is pixels divided by density: a 1080-pixel container at density 3.0
            // gives 360 dp. A container not yet laid out reports width 0, so the full screen width
            // is used; if the lookup throws, the default of 360 dp stays.
            try {
                // Obtener tamaño de pantalla
                Display display = activity.getWindowManager().getDefaultDisplay();

                // Obtener Densidad
                DisplayMetrics disMetrics = new DisplayMetrics();
                display.getMetrics(disMetrics);
                float density = disMetrics.density;

                // Obtener ancho del contenedor en pixeles
                float anchoPX = adContainer.getWidth();

                //ancho en DP (maximo teorico)
                if (anchoPX == 0.0F) {
                    //ancho en DP teo, de pantalla completa
                    anchoDP = (int) (disMetrics.widthPixels / density);
                } else {
                    //ancho en DP teo, del container
                    anchoDP = (int) (anchoPX / density);
                }
            } catch (Exception ex) {
                ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:CargarAdView", Log.getStackTraceString(ex));
            }

            //Carga el tamaño del banner segun las proporciones ancho DP
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, anchoDP));

        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:CargarAdView", Log.getStackTraceString(e));
        }
    }
    //fin metodo cargar AdView


    // ----------------------------------------------
    // Cargar y abrir anuncio Interstitial
    // ----------------------------------------------
    public void loadInterstitial(String adUnitId) {
        // Creates a fresh interstitial with a listener that shows it as soon as it loads, so
        // showInterstitial only has to request a load. With neither activity nor context set, the
        // field keeps its old value and the calls below throw into the log if it is null.
        try {
            // Crear un nuevo anuncio Interstitial
            if (activity != null) {
                interstitial = new InterstitialAd(activity);
            } else if (context != null) {
                interstitial = new InterstitialAd(context);
            }
            // A null adUnitId leaves the unit id unset.
            if (adUnitId != null) {
                interstitial.setAdUnitId(adUnitId);
            }

            // Especificar listener
            interstitial.setAdListener(new AdListener() {
                // Counts an interstitial view, and shows the interstitial only once it is loaded.
                public void onAdLoaded() {
                    interstitialOpened = true;
                    pendingInterstitialViews++;

                    try {
                        if (interstitial != null) {
                            // Mostrar si ya esta cargado
                            if (interstitial.isLoaded()) interstitial.show();
                        }

                        // Mode 2 flushes both pending counters on each interstitial load, so its
                        // check pendingViews >= secondsLimit starts again from 0 after every
                        // interstitial.
                        if (InterstitialMode == 2) {
                            //cuenta todos los anteriores
                            accumulatedViews = accumulatedViews + pendingViews;
                            pendingViews = 0;

                            accumulatedInterstitialViews = accumulatedInterstitialViews + pendingInterstitialViews;
                            pendingInterstitialViews = 0;
                        }

                        // Modes 3 to 6 flush only banner views. pendingInterstitialViews keeps
                        // growing, so each loaded interstitial adds secondsLimit points to the
                        // score until a click flushes it.
                        if (InterstitialMode == 3 || InterstitialMode == 4 || InterstitialMode == 5 || InterstitialMode == 6) {
                            //vistas layout
                            accumulatedViews = accumulatedViews + pendingViews;
                            pendingViews = 0;
                        }
                    } catch (Exception ex) {
                        ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:MostrarAdInters", Log.getStackTraceString(ex));
                    }

                    // Reset after a load so lastInterstitialCode no longer reports an earlier
                    // failure.
                    lastInterstitialCode = -1;
                }

                //error al cargar
                @Override
                public void onAdFailedToLoad(int i) {
                    // Codes 0 to 3 mark the interstitial as not open; other codes are only stored.
                    lastInterstitialCode = i;

                    if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR   //0
                            || i == AdRequest.ERROR_CODE_INVALID_REQUEST  //1
                            || i == AdRequest.ERROR_CODE_NETWORK_ERROR  //2
                            || i == AdRequest.ERROR_CODE_NO_FILL  //3
                            ) {
                        interstitialOpened = false;
                    }
                }

                //Otros
                public void onAdClicked() {

                    //cuenta todos los anteriores
                    accumulatedViews = accumulatedViews + pendingViews;
                    pendingViews = 0;

                    accumulatedInterstitialViews = accumulatedInterstitialViews + pendingInterstitialViews;
                    pendingInterstitialViews = 0;

                    // Counted apart from banner clicks, after the same flush a banner click does.
                    interstitialClicks++;

                    interstitialBlocked = false;
                }

                public void onAdClosed() {
                    // interstitialOpened is true from a load until it closes or a later load
                    // fails.
                    interstitialOpened = false;
                }

                public void onAdOpened() {
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:CargarAdInters", Log.getStackTraceString(e));
        }
    }
    //end



    public void setAdVisible(boolean show) {
        // Showing is refused while adsDisabled is set, but hiding always goes ahead; visible
        // records the state last applied. Does nothing until loadAdView has set adView and
        // adContainer.
        try {
            if (adView == null || adContainer == null) {
                return;
            }

            if (show && !adsDisabled) {
                adContainer.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                visible = true;
            } else if (!show) {
                adContainer.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                visible = false;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:VerPubli", Log.getStackTraceString(e));
        }
    }
    //fin metodo


    // ----------------------------------------------
    // Iniciar interstitial segun el tipo y las vistas
    // ----------------------------------------------
    public boolean autoShowInterstitial() {
        // Picks a rule by InterstitialMode and the pending counters. When a threshold is met it
        // calls showInterstitial and returns true; otherwise, or on an exception, it returns
        // false. It resets no counter itself: counts drop only when a click, or in modes 2 to 6 an
        // interstitial load, flushes them.
        try {

            //-------------------
            //Publicidad intest
            //-------------------
            if (InterstitialMode == 1) {
                //vistas del layout filtradas
                if (pendingViews >= 75 && pendingViews < 91 && pendingViews % 5 == 0) {
                    // Mode 1 triggers more often as pendingViews grows: every 5th count from 75 to
                    // 90, every 3rd from 91 to 114, every 2nd from 115 to 149, then on every call
                    // from 150. For example, 80 and 93 trigger, but 81 and 92 do not.
                    showInterstitial(); return true;
                } else if (pendingViews >= 91 && pendingViews < 115 && pendingViews % 3 == 0) {
                    showInterstitial(); return true;
                } else if (pendingViews >= 115 && pendingViews < 150 && pendingViews % 2 == 0) {
                    showInterstitial(); return true;
                } else if (pendingViews >= 150) {
                    showInterstitial(); return true;
                }
            } else if (InterstitialMode == 2) {
                // Mode 2 clears interstitialBlocked and triggers on pendingViews alone.
                interstitialBlocked = false;

                //vistas del layout filtradas
                if (pendingViews >= secondsLimit) {
                    showInterstitial();
                    return true;
                }
            } else if (InterstitialMode == 3 || InterstitialMode == 4) {
                // Modes 3 and 4 trigger when pendingViews reaches secondsLimit, or when the score
                // reaches pointLimit.
                interstitialBlocked = false;

                //vistas del layout filtradas
                if (pendingViews >= secondsLimit) {
                    showInterstitial();
                    return true;
                }

                //vistas acumuladas con enlace y layout enlace activo
                long viAcum = pendingViews + (secondsLimit * pendingInterstitialViews);
                //vistas acumuladas limite
                if (viAcum >= pointLimit) {
                    // For example, with secondsLimit 30 and pointLimit 300, 120 pending views plus
                    // 6 pending interstitial views give 120 + 30 * 6 = 300, which triggers.
                    showInterstitial();
                    return true;
                }
            } else if (InterstitialMode == 5 || InterstitialMode == 6) {
                //seg - limite punto

                //vistas acumuladas con enlace y layout enlace activo
                long viAcum = pendingViews + (secondsLimit * pendingInterstitialViews);

                //vistas acumuladas limite
                if (viAcum >= pointLimit) {
                    // Once set, the flag stays true, so every later call requests an interstitial
                    // until an onAdClicked() callback clears it.
                    interstitialBlocked = true;
                }

                //vistas del layout filtradas
                if (pendingViews >= secondsLimit || interstitialBlocked) {
                    // Unlike modes 3 and 4, reaching the score does not trigger directly; it sets
                    // interstitialBlocked, and either condition here then triggers.
                    showInterstitial();
                    return true;
                }
            } else {
                //Estableser limite x defecto
                if (pendingViews >= 30) {
                    // Any other mode, 0 included, uses a fixed threshold of 30 pending views and
                    // ignores secondsLimit.
                    showInterstitial();
                    return true;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:AutoIniciarAdInters", Log.getStackTraceString(ex));
        }

        return false;
    }


    // -----------------------------
    // Leer lista anterior de cache
    // -----------------------------
    public final void loadCachedList() {
        // Reads the whole cache file and splits it on ';' into cachedUrls. A missing file leaves
        // cachedUrls and hasCachedList as they were.
        try {
            File cachedListFile = new File(cacheDir + "/" + listFileName);
            if (cachedListFile.exists()) {
                String listRaw = FileUtils.readFileFragment(cachedListFile, 0, (int) cachedListFile.length(), 0);
                cachedUrls = listRaw.split(";");
                hasCachedList = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:ExtListAP", Log.getStackTraceString(e));
        }
    }

    public final void saveImageList() {
        // Writes imageUrls to the cache file as one string in the format loadCachedList splits,
        // with no trailing separator; for example, [a, b, c] becomes "a;b;c". Creates cacheDir
        // first if it is missing.
        try {
            // Guardar lista en disco
            File LcFile = new File(cacheDir);
            if (!LcFile.exists()) {
                LcFile.mkdirs();
            }
            LcFile = new File(cacheDir + "/" + listFileName);
            String urlsCombined = "";

            for (int i = 0; i < imageUrls.size; i++) {
                if (i == (imageUrls.size - 1)) {
                    urlsCombined = urlsCombined + imageUrls.get(i);
                } else {
                    urlsCombined = urlsCombined + imageUrls.get(i) + ";";
                }
            }
            FileUtils.writeTextFile(urlsCombined, LcFile, 0, false);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:GuardListAP", Log.getStackTraceString(e));
        }
    }

    // ---------------------------------------
    // Verificar si la imagen ya esta en cache
    // ---------------------------------------
    public final void verifyAdImage(int index, String imgUrl) {
        // Skips the download only when the old cached list holds the same URL at the same index
        // and the file named after its last segment exists in cacheDir; otherwise downloadAd runs.
        // A reordered list therefore downloads images again even when their files exist.
        try {

            if (hasCachedList && cachedUrls.length > index && imgUrl.equals(cachedUrls[index])) {
                // Buscar el archivo
                boolean existe = false;
                try {
                    int last = imgUrl.lastIndexOf('/');
                    String fileName = imgUrl.substring(last + 1);

                    //ruta archivo
                    File file = new File(cacheDir + "/" + fileName);
                    // A failure while building the path counts as a missing file, so it falls
                    // through to the download.
                    existe = file.exists();
                } catch (Exception ex) {
                }

                if (existe) {
                    return;
                }
            }


            downloadAd(imgUrl);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:VerifDescAP", Log.getStackTraceString(e));
        }
    }

    // ---------------------
    // Descargar una imagen
    // ---------------------
    public final void downloadAd(String imgUrl) {
        try {
            // Obtener Host
            String UrlHost = imgUrl.substring(0, imgUrl.lastIndexOf(".one/") + 4);
            String UrlPath = imgUrl.substring(imgUrl.lastIndexOf(".one/") + 4, imgUrl.lastIndexOf('/'));
            String UrlFile = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);

            // Descargar imagen
            FileDownloader descargador = new FileDownloader();
            descargador.download(UrlHost, UrlPath + "/" + UrlFile, cacheDir, UrlFile);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:DescAP", Log.getStackTraceString(e));
        }
    }


    // ----------------------------------------------
    // Asignar bloque de porcentaje
    // ----------------------------------------------
    public static void setBlockPercentages(String data) {
        // Reads up to six ':'-separated fields: the two percentages, then settingR to settingU.
        // Missing trailing fields keep their values. A non-numeric percentage throws from
        // Integer.valueOf, which is logged and skips the rest, including the assignment step.
        try {

            // Obtener datos
            String Tvalues[] = data.split(":");
            if (Tvalues.length >= 1) {
                percentA = Integer.valueOf(Tvalues[0]);
            }
            if (Tvalues.length >= 2) {
                percentB = Integer.valueOf(Tvalues[1]);
            }
            if (Tvalues.length >= 3) {
                settingR = Tvalues[2];
            }
            if (Tvalues.length >= 4) {
                settingS = Tvalues[3];
            }
            if (Tvalues.length >= 5) {
                settingT = Tvalues[4];
            }
            if (Tvalues.length >= 6) {
                settingU = Tvalues[5];
            }

            //Evaluar asignacion de bloque
            evaluateCentAssignment();

            if (percentA > 0 || percentB > 0) {

            }
        } catch (Exception ex) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:setBloquePorcentPubli", Log.getStackTraceString(ex));
        }
    }

    // ---------------------------
    // Evaluar asignación de plan
    // ---------------------------
    public static void evaluateCentAssignment() {
        // Hands out one slot to plan A or B so the counts follow percentA to percentB. It gives
        // the slot to the lagging plan while that plan has room, and restarts the cycle once the
        // sum reaches percentA + percentB. For example, with 2 and 1 from 0/0: A (1/0), B (1/1), A
        // (2/1); then the sum 3 reaches the total, and the next call resets to 0/0 and gives A.
        try {
            // Ya alcanzo el numero total de centenas, reiniciar
            if ((assignedA + assignedB) >= (percentA + percentB)) {
                assignedA = 0;
                assignedB = 0;
            }
            if (assignedA <= assignedB) {
                if (assignedA < percentA) {
                    // Asignar plan 1
                    assignedA++;
                } else {
                    // Asignar plan 2
                    assignedB++;
                }
            } else {
                if (assignedB < percentB) {
                    // Asignar plan 2
                    assignedB++;
                } else {
                    // Asignar plan 1
                    assignedA++;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:EvaluarAsigXCentPubli", Log.getStackTraceString(ex));
        }
    }
    //end


    // ----------------------------------------------
    // Establecer limite de puntos
    // ----------------------------------------------
    public static void setPointLimit(int num) {
        // Values outside 1 to 10000 are ignored and the current limit stays.
        if (num > 0 && num <= 10000) {
            pointLimit = num;
        }
    }

    public static void setSecondsLimit(int sg) {
        // Only 1 to 200 is accepted; anything else keeps the current value.
        if (sg > 0 && sg <= 200) {
            secondsLimit = sg;
        }
    }


    // -------------------------------------
    // Cargar datos de publicidad
    // -------------------------------------
    public static void loadPubliData(String dat) {
        // Restores state from up to three ';'-separated bracket groups, the format
        // serializeSettings writes. The first holds mode, secondsLimit and pointLimit. The second
        // holds the percentages, the four text settings and the two assignment counts. The third
        // holds bonusCount and the view and click counters. A missing group or field keeps the
        // current value.
        try {
            // Obtener datos
            // [0:40:2];[50:50:A:B:C:D:0:0]

            if (dat.length() > 0) {
                // For an empty string nothing is read, and the baselines are not retaken.
                String Tvalues[] = dat.split(";");

                if (Tvalues.length >= 1) {
                    // Takes the text between the first '[' and the first ']'. A group without ']'
                    // throws, and the logged exception skips every later group and the baselines.
                    String values1[] = Tvalues[0].substring(Tvalues[0].indexOf('[') + 1, Tvalues[0].indexOf(']')).split(":");
                    if (values1.length >= 1) {
                        // Numeric fields are replaced only when checkNumeric gives a positive
                        // result for them; otherwise the current value stays.
                        if (ErrorLogger.checkNumeric(values1[0]) > 0) {
                            InterstitialMode = Integer.valueOf(values1[0]);
                        }
                    }
                    if (values1.length >= 2) {
                        if (ErrorLogger.checkNumeric(values1[1]) > 0) {
                            secondsLimit = Integer.valueOf(values1[1]);
                        }
                    }
                    if (values1.length >= 3) {
                        if (ErrorLogger.checkNumeric(values1[2]) > 0) {
                            pointLimit = Integer.valueOf(values1[2]);
                        }
                    }
                    //fin 1
                }
                if (Tvalues.length >= 2) {
                    String values1[] = Tvalues[1].substring(Tvalues[1].indexOf('[') + 1, Tvalues[1].indexOf(']')).split(":");
                    if (values1.length >= 1) {
                        if (ErrorLogger.checkNumeric(values1[0]) > 0) {
                            percentA = Integer.valueOf(values1[0]);
                        }
                    }
                    if (values1.length >= 2) {
                        if (ErrorLogger.checkNumeric(values1[1]) > 0) {
                            percentB = Integer.valueOf(values1[1]);
                        }
                    }
                    if (values1.length >= 3) {
                        settingR = values1[2];
                    }
                    if (values1.length >= 4) {
                        settingS = values1[3];
                    }
                    if (values1.length >= 5) {
                        settingT = values1[4];
                    }
                    if (values1.length >= 6) {
                        settingU = values1[5];
                    }
                    if (values1.length >= 7) {
                        if (ErrorLogger.checkNumeric(values1[6]) > 0) {
                            assignedA = Integer.valueOf(values1[6]);
                        }
                    }
                    if (values1.length >= 8) {
                        if (ErrorLogger.checkNumeric(values1[7]) > 0) {
                            assignedB = Integer.valueOf(values1[7]);
                        }
                    }
                }
                if (Tvalues.length >= 3) {
                    // The third group is split on ',' rather than ':'.
                    String values1[] = Tvalues[2].substring(Tvalues[2].indexOf('[') + 1, Tvalues[2].indexOf(']')).split(",");
                    if (values1.length >= 1) {
                        if (ErrorLogger.checkNumeric(values1[0]) > 0) {
                            bonusCount = Integer.valueOf(values1[0]);
                        }
                    }
                    if (values1.length >= 2) {
                        if (ErrorLogger.checkNumeric(values1[1]) > 0) {
                            accumulatedViews = Long.valueOf(values1[1]);
                        }
                    }
                    if (values1.length >= 3) {
                        if (ErrorLogger.checkNumeric(values1[2]) > 0) {
                            clickCount = Long.valueOf(values1[2]);
                        }
                    }
                    if (values1.length >= 4) {
                        if (ErrorLogger.checkNumeric(values1[3]) > 0) {
                            pendingViews = Long.valueOf(values1[3]);
                        }
                    }
                    if (values1.length >= 5) {
                        if (ErrorLogger.checkNumeric(values1[4]) > 0) {
                            accumulatedInterstitialViews = Long.valueOf(values1[4]);
                        }
                    }
                    if (values1.length >= 6) {
                        if (ErrorLogger.checkNumeric(values1[5]) > 0) {
                            interstitialClicks = Long.valueOf(values1[5]);
                        }
                    }
                    if (values1.length >= 7) {
                        if (ErrorLogger.checkNumeric(values1[6]) > 0) {
                            pendingInterstitialViews = Long.valueOf(values1[6]);
                        }
                    }
                }

                //Guardar base para calcular la diferencia de vistas
                baseViews = accumulatedViews + pendingViews;
                // The baselines are taken after all fields are read, so getAnalyticsString reports
                // 0 for each figure right after a load.
                baseClicks = clickCount;

                baseInterstitialViews = accumulatedInterstitialViews + pendingInterstitialViews;
                baseInterstitialClicks = interstitialClicks;
            }
        } catch (Exception ex) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:CargarDatPubli", Log.getStackTraceString(ex));
        }
    }


    /**
     * Builds the string loadPubliData reads. With default settings and zero counters it gives
     * "[2:30:300];[50:50:::::0:0];[0,0,0,0,0,0,0]".
     */
    public static String serializeSettings() {
        return "[" + InterstitialMode + ":" + secondsLimit + ":" + pointLimit + "];"
                        + "[" + percentA + ":" + percentB + ":" + settingR + ":" + settingS + ":" + settingT + ":" + settingU + ":" + assignedA + ":" + assignedB + "];"
                        + "[" + bonusCount + "," + accumulatedViews + "," + clickCount + "," + pendingViews + "," + accumulatedInterstitialViews + "," + interstitialClicks + "," + pendingInterstitialViews + "]";
    }

    public static String getAnalyticsString() {
        try {
            // Reports deltas since the last loadPubliData as
            // "views,clicks,interstitialViews,interstitialClicks". Sums are used so that moving
            // counts between pending and accumulated changes nothing.
            long viewsToSend = (accumulatedViews + pendingViews) - baseViews;					//vistas layouts   (ADLayout)
            long clsToSend = clickCount - baseClicks;
            long fViewsToSend = (accumulatedInterstitialViews + pendingInterstitialViews) - baseInterstitialViews;	//vistas AdInterstit
            long fclsToSend = interstitialClicks - baseInterstitialClicks;

            // For example, baseViews 100 with accumulatedViews 90 and pendingViews 25 gives 15
            // views; on an exception an empty string is returned.
            return viewsToSend + "," + clsToSend + "," + fViewsToSend + "," + fclsToSend;
        } catch (Exception ex) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:ObtCadDatPublixAnalytics", Log.getStackTraceString(ex));
        }

        return "";
    }


    // ----------------------------------------------
    // Iniciar AdView solo si no ha sido desactivado
    // ----------------------------------------------
    public void refreshAdView() {
        // Requests a new banner and shows the container when an AdView exists and ads are enabled;
        // when disabled, it hides the banner instead. Each request ends in onAdLoaded or
        // onAdFailedToLoad on the listener from loadAdView.
        try {
            if (adView != null && !adsDisabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                setAdVisible(true);
            } else if (adsDisabled) {
                setAdVisible(false);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:IniciarAdView", Log.getStackTraceString(e));
        }
    }


    // ----------------------------------------------
    // Iniciar Anuncio Interstitial si no ha sido
    // desactivado
    // ----------------------------------------------
    public void showInterstitial() {
        // Only requests a load; the listener from loadInterstitial shows the ad when onAdLoaded
        // fires. Before loadInterstitial, interstitial is null and the call throws into the log.
        try {
            if (!adsDisabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGestorPubli_AdPubli:IniciarAdInters", Log.getStackTraceString(e));
        }
    }
}
