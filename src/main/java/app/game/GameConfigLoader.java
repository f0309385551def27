/*
 * Loads a game's content description from files under localDir and fetches them from
 * serverUrl/serverPath when they are missing. loadLanguageConfig reads the global file named
 * filePrefix, which fills languages, elementLists and nomenclatures and picks languageIndex and
 * selectedIndex; the element loaders then index nomenclatures[languageIndex], so that load must
 * run first. Each element config lives in localDir/<nomenclature>/<filePrefix>_<nomenclature> and
 * lists entries whose keys, images and audios fill the public lists and resourceRefs. Blocking
 * downloads and size queries wait by polling flags that their callbacks clear, and verifyElement
 * compares local file sizes with sizes the server reports.
 */
package app.game;

import android.os.SystemClock;
import android.util.Log;

import app.collections.StringList;
import app.collections.StringMap;
import app.download.FileDownloader;
import app.download.HttpSyncClient;
import app.util.FileUtils;
import logging.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class GameConfigLoader {
    public String languageCode;
    public StringList languages;
    /**
     * One entry per language, parallel to languages: elementLists[i] and nomenclatures[i] belong
     * to languages.get(i), and both arrays are trimmed to languages.size after parsing.
     */
    public StringList[] elementLists;
    public StringList[] nomenclatures;
    /**
     * languageIndex picks the arrays above, and selectedIndex picks an entry inside them;
     * selectedIndex starts at 1, not 0.
     */
    public int languageIndex;
    public int selectedIndex;
    public String serverUrl;
    public String serverPath;
    public String filePrefix;
    public String localDir;
    /**
     * Set by downloadAndWait before the download starts and cleared by the download callback; the
     * waiting loop polls it.
     */
    public boolean downloadPending;
    /**
     * When true, verifyAllElements fetches every element config again and verifyElement fetches
     * every file, whatever the sizes.
     */
    public boolean forceDownload;
    /**
     * Counts started downloads whose path contains Img after its first character. Such a download
     * lowers the count when it reports state 5 or a negative state, and both changes lock this
     * object.
     */
    public int imageDownloads;
    public StringList primaryKeys;
    public StringList secondaryKeys;
    public StringList images;
    public StringList audios;
    /**
     * Maps a ref variable name to the image path it stands for. loadElement fills it and
     * getReference reads it.
     */
    public StringMap resourceRefs;
    /**
     * Either 0 or 1: verifyAllElements resets it and verifyElement sets 1 when it downloads
     * anything again.
     */
    public int updatesFound;
    /**
     * These flags are shared with the checkFileSize callback: downloading is polled until the
     * query ends, and downloadDone tells whether it ended with a 200 header.
     */
    public boolean downloading;
    public boolean downloadDone;

    /**
     * The path fields start empty and every built path uses them, so callers set serverUrl,
     * serverPath, filePrefix and localDir before loading. languageCode ends as the argument, and
     * loadConfig may still replace it with en.
     */
    public GameConfigLoader(String languageCode) {
        this.languageCode = "en";
        this.languageIndex = 0;
        this.selectedIndex = 1;
        this.serverUrl = "";
        this.serverPath = "";
        this.filePrefix = "";
        this.localDir = "";
        this.downloadPending = false;
        this.forceDownload = false;
        this.imageDownloads = 0;
        this.updatesFound = 0;
        this.downloading = false;
        this.downloadDone = false;
        this.languageCode = languageCode;
    }

    /**
     * Loads the element at selectedIndex of the current language. When the local copy is missing
     * or empty, it first downloads the config and blocks until that ends. Example: nomenclature n1
     * with filePrefix cfg reads localDir/n1/cfg_n1. Returns false on any exception, including when
     * loadConfig has not filled nomenclatures.
     */
    public final boolean loadCurrentElement() {
        try {
            String nomenclatura = this.nomenclatures[this.languageIndex].get(this.selectedIndex);
            File f = new File((this.localDir + "/" + nomenclatura) + "/" + this.filePrefix + "_" + nomenclatura);
            if (f.exists() && f.length() > 0) {
                return loadElement(this.localDir, nomenclatura, this.filePrefix + "_" + nomenclatura);
            }
            // If the download is skipped or fails, loadElement finds no file and returns false.
            downloadAndWait(nomenclatura + "/" + this.filePrefix + "_" + nomenclatura);
            return loadElement(this.localDir, nomenclatura, this.filePrefix + "_" + nomenclatura);
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:ObtConfigElemJuego", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Parses the global config. The text starts with one character, then an integer up to the
     * first semicolon. Each language then appears as a name two characters after a semicolon,
     * followed by [element,...] and {nomenclature,...}. Example: V1; en[One,Two]{a1,a2};
     * es[Uno,Dos]{a1,a2} gives languages en and es, each with two elements and nomenclatures a1,
     * a2. Returns false when the file is absent or anything throws.
     */
    public final boolean loadConfig(String configFile) {
        try {
            File fInfoGlobalJuego = new File(configFile);
            if (fInfoGlobalJuego.exists()) {
                this.languages = new StringList();
                this.elementLists = new StringList[3];
                this.nomenclatures = new StringList[3];
                String stringFInfoGlobalJuego;
                try {
                    // A read failure leaves the text null, so the header parse below throws and
                    // the method returns false through the outer catch.
                    stringFInfoGlobalJuego = FileUtils.readFileFragment(new File(configFile), 0, (int) fInfoGlobalJuego.length(), 0);
                } catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibG_MLG_Files:ObtFragCadFile 4", Log.getStackTraceString(e));
                    stringFInfoGlobalJuego = null;
                }
                // Code 59 is the semicolon. The text between the first character and it must parse
                // as an integer, or the whole load fails.
                int versionEncaFGame = Integer.valueOf(stringFInfoGlobalJuego.substring(1, stringFInfoGlobalJuego.indexOf(59))).intValue();
                int posIniSig = 0;
                boolean datos = false;
                while (!datos) {
                    // Code 91 is '['; a block is taken only when one is found after position 0,
                    // searching from posIniSig.
                    int posIniTemp = stringFInfoGlobalJuego.indexOf(91, posIniSig);

                    if (posIniTemp > 0) {
                        // Grows both arrays together once they are full: by 3 below 10 languages,
                        // 10 below 50, 25 below 100, 100 below 1000 and 300 from then on. Example:
                        // the fourth language finds size 3 equal to length 3 and raises the
                        // capacity to 6.
                        if (this.languages.size >= this.elementLists.length) {
                            if (this.languages.size < 10) {
                                this.elementLists = Arrays.copyOf(this.elementLists, this.elementLists.length + 3);
                                this.nomenclatures = Arrays.copyOf(this.nomenclatures, this.nomenclatures.length + 3);
                            } else if (this.languages.size < 50) {
                                this.elementLists = Arrays.copyOf(this.elementLists, this.elementLists.length + 10);
                                this.nomenclatures = Arrays.copyOf(this.nomenclatures, this.nomenclatures.length + 10);
                            } else if (this.languages.size < 100) {
                                this.elementLists = Arrays.copyOf(this.elementLists, this.elementLists.length + 25);
                                this.nomenclatures = Arrays.copyOf(this.nomenclatures, this.nomenclatures.length + 25);
                            } else if (this.languages.size < 1000) {
                                this.elementLists = Arrays.copyOf(this.elementLists, this.elementLists.length + 100);
                                this.nomenclatures = Arrays.copyOf(this.nomenclatures, this.nomenclatures.length + 100);
                            } else if (this.languages.size >= 1000) {
                                this.elementLists = Arrays.copyOf(this.elementLists, this.elementLists.length + 300);
                                this.nomenclatures = Arrays.copyOf(this.nomenclatures, this.nomenclatures.length + 300);
                            }
                        }

                        // Code 93 is ']'. The semicolon found here is the first at or after
                        // posIniSig, and the language name runs from two characters past it up to
                        // '['.
                        int posFinTemp = stringFInfoGlobalJuego.indexOf(93, posIniSig);
                        int posTemp = stringFInfoGlobalJuego.indexOf(";", posIniSig);
                        this.languages.add(stringFInfoGlobalJuego.substring(posTemp + 2, posIniTemp));
                        this.elementLists[this.languages.size - 1] = new StringList();
                        this.nomenclatures[this.languages.size - 1] = new StringList();
                        // The elements are the comma-separated text between '[' and ']'.
                        this.elementLists[this.languages.size - 1].setAll(stringFInfoGlobalJuego.substring(posIniTemp + 1, posFinTemp).split(","));

                        // Codes 123 and 125 are '{' and '}'. The next search resumes after '}', so
                        // each language block must close its braces before the next one begins.
                        posIniTemp = stringFInfoGlobalJuego.indexOf(123, posIniSig);
                        posFinTemp = stringFInfoGlobalJuego.indexOf(125, posIniSig);
                        this.nomenclatures[this.languages.size - 1].setAll(stringFInfoGlobalJuego.substring(posIniTemp + 1, posFinTemp).split(","));

                        posIniSig = posFinTemp + 1;
                    } else {
                        datos = true;
                    }
                }

                // Trims the spare capacity so that each array length equals the language count.
                this.elementLists = Arrays.copyOf(this.elementLists, this.languages.size);
                this.nomenclatures = Arrays.copyOf(this.nomenclatures, this.languages.size);

                // Keeps the requested language when it is listed; otherwise it switches to en and
                // takes the index of en.
                String nuevoIdioma = this.languageCode;
                try {
                    int idx = this.languages.indexOf(nuevoIdioma);
                    if (idx != -1) {
                        this.languageIndex = idx;
                        this.languageCode = nuevoIdioma;
                    } else {
                        // Default fallback
                        this.languageIndex = this.languages.indexOf("en");
                        this.languageCode = "en";
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_GestCargElemJuego:CambIdioApp", Log.getStackTraceString(e));
                }

                // Looks up the language code itself among the current language's nomenclatures. On
                // a match, selectedIndex points there; otherwise it keeps its earlier value, which
                // is 1 after construction.
                String nomenclatura = this.languageCode;
                try {
                    int idx = this.nomenclatures[this.languageIndex].indexOf(nomenclatura);
                    if (idx != -1) {
                        this.selectedIndex = idx;
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error_GestCargElemJuego:CambIdioSelecUsuAct(String)", Log.getStackTraceString(e));
                }

                return true;
            }
            return false;
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:CargarConfig", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Loads the global config named filePrefix inside localDir. When the local file is missing or
     * empty, it first downloads the file and blocks until the download ends.
     */
    public final boolean loadLanguageConfig() {
        try {
            String fConfigIdioma = this.filePrefix;
            if (new File(this.localDir + "/" + fConfigIdioma).exists() && new File(this.localDir + "/" + fConfigIdioma).length() > 0) {
                return loadConfig(this.localDir + "/" + fConfigIdioma);
            } else {
                downloadAndWait(fConfigIdioma);
                return loadConfig(this.localDir + "/" + fConfigIdioma);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:ObtConfigIdioJuego", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Accepts idx only from 0 to size-1 of the current language's element list. Anything else, or
     * an exception such as one thrown before loadConfig has run, returns false and leaves
     * selectedIndex unchanged.
     */
    public boolean setSelectedIndex(int idx) {
        try {
            if (idx >= 0 && idx < this.elementLists[this.languageIndex].size) {
                this.selectedIndex = idx;
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:CambIdioSelecUsuAct(Int)", Log.getStackTraceString(e));
            return false;
        }
        return false;
    }

    /**
     * Returns the nomenclature selected in the current language, or null when the lookup throws.
     */
    public String getNomenclature() {
        try {
            return this.nomenclatures[this.languageIndex].get(this.selectedIndex);
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:ObtNomenclaturaIdioSelecUsuAct", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Starts a download without waiting for it. Paths that resolve outside localDir are silently
     * ignored.
     */
    public final void downloadFile(final String filePath) {
        // The Img counter rises only after download() returns, and the callback lowers it on state
        // 5 or a negative state.
        try {
            if (!isWithinLocalDir(filePath)) {
                return;
            }
            new FileDownloader() {
                @Override
                public void onResult(int estado) {

                    if (estado == 5 || estado < 0) {
                        if (filePath.indexOf("Img") > 0) {
                            synchronized (GameConfigLoader.this) {
                                GameConfigLoader.this.imageDownloads--;
                            }
                        }
                    }
                }
            }.download(this.serverUrl, this.serverPath + "/" + filePath, this.localDir, filePath);
            // indexOf > 0 counts paths such as Generic/Img/a.png or n1/Img/b.png, but not a path
            // that starts with Img.
            if (filePath.indexOf("Img") > 0) {
                synchronized (this) {
                    this.imageDownloads++;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:DescFConfigJuego", Log.getStackTraceString(e));
        }
    }

    /**
     * Starts a download and blocks the calling thread, sleeping 333 ms between checks, until the
     * callback reports state 5 or a negative state. A path outside localDir returns at once
     * without downloading, and so does an exception, which is only logged.
     */
    public final void downloadAndWait(String filePath) {
        try {
            if (!isWithinLocalDir(filePath)) {
                return;
            }
            FileDownloader fileDownloader = new FileDownloader() {
                @Override
                public void onResult(int estado) {

                    if (estado == 5 || estado < 0)
                        GameConfigLoader.this.downloadPending = false;
                }
            };

            // Raised before download() so that a callback arriving before the loop starts still
            // ends the wait.
            this.downloadPending = true;
            fileDownloader.download(this.serverUrl, this.serverPath + "/" + filePath, this.localDir, filePath);
            while (this.downloadPending) {
                SystemClock.sleep(333);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:EspDescFConfigJuego", Log.getStackTraceString(e));
        }
    }

    /**
     * Resolves both paths canonically, so .. segments are resolved, and requires the target to lie
     * strictly below the base. The appended separator keeps a sibling such as /data/game2/x from
     * matching the base /data/game; the base directory itself also fails the test.
     */
    private boolean isWithinLocalDir(String relativePath) throws IOException {
        File base = new File(this.localDir).getCanonicalFile();
        File target = new File(base, relativePath).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getPath().startsWith(basePath);
    }

    /**
     * Returns null before any element has been loaded.
     */
    public String getReference(String resourceReferenced) {
        if (this.resourceRefs != null) {
            return this.resourceRefs.get(resourceReferenced);
        }
        return null;
    }

    /**
     * Reads one element config, directory/ficheroIdentificador/elementConfigFilename, and replaces
     * the key, image and audio lists and resourceRefs with fresh ones. Each [ ... ] entry holds
     * key:image:audio. A key a#b adds a as the primary key and b as the secondary key; a key
     * without # after its first character adds only a primary key. Referenced files that are
     * missing or empty are downloaded in the background without waiting. Returns false if the file
     * is absent or anything throws.
     */
    public final boolean loadElement(String directory, String ficheroIdentificador, String elementConfigFilename) {
        try {
            File fichero = new File(directory + "/" + ficheroIdentificador + "/" + elementConfigFilename);
            if (fichero.exists()) {
                String dataText;
                this.primaryKeys = new StringList();
                this.secondaryKeys = new StringList();
                this.images = new StringList();
                this.audios = new StringList();
                this.resourceRefs = new StringMap();

                dataText = FileUtils.readFileFragment(fichero, 0, (int) fichero.length(), 0);
                int posIniSig = 0;
                boolean datos = false;
                while (!datos) {
                    // Codes 91 and 93 are '[' and ']'. The ']' search also starts at posIniSig,
                    // and the next pass resumes after it.
                    int posIniTemp = dataText.indexOf(91, posIniSig);
                    if (posIniTemp >= 0) {
                        int posFinTemp = dataText.indexOf(93, posIniSig);
                        String[] cadena = dataText.substring(posIniTemp + 1, posFinTemp).split(":");

                        // Code 35 is '#'. A key that starts with it takes the else branch and is
                        // kept whole.
                        if (cadena[0].indexOf(35) > 0) {
                            String[] cad0 = cadena[0].split("#");

                            this.primaryKeys.add(cad0[0]);
                            this.secondaryKeys.add(cad0[1]);
                        } else {
                            this.primaryKeys.add(cadena[0]);
                        }

                        // Load Image (Graphics)
                        if (cadena[1].charAt(0) == 'g' && cadena[1].charAt(1) == 'n') {
                            // Prefix gn marks a shared image in directory/Generic/Img, named by
                            // the rest of the spec. A spec shorter than the characters these
                            // checks read throws and aborts the whole load.
                            String fileName = cadena[1].substring(2);
                            this.images.add(directory + "/Generic/Img/" + fileName);

                            File file1 = new File((directory + "/Generic/Img/") + fileName);
                            if (!file1.exists() || file1.length() == 0) {
                                downloadFile("Generic/Img/" + fileName);
                            }
                        } else if (cadena[1].charAt(0) == 'n' && cadena[1].charAt(1) == 'd') {
                            // Prefix nd stores the rest of the spec as given, with no file lookup
                            // or download.
                            this.images.add(cadena[1].substring(2));
                        } else if (cadena[1].charAt(0) == 'r' && cadena[1].charAt(1) == 'e' && cadena[1].charAt(2) == 'f') {
                            // Prefix ref puts a variable name into images and its path into
                            // resourceRefs. Example: refcat_1.png gives cat mapped to
                            // directory/<element>/Img/cat_1.png, while refdog.png has no
                            // underscore and gives dog mapped to directory/Generic/Img/dog.png.
                            // Without a dot after the first character, nothing is added.
                            String imageCode = cadena[1].substring(3);
                            int posPunto = imageCode.lastIndexOf(46);
                            int posGuion = imageCode.indexOf(95);
                            if (posPunto > 0) {
                                if (posGuion > 0) {
                                    String variableName = imageCode.substring(0, posGuion);
                                    this.images.add(variableName);
                                    this.resourceRefs.put(variableName, directory + "/" + ficheroIdentificador + "/Img/" + imageCode);

                                    File file1 = new File((directory + "/" + ficheroIdentificador + "/Img/") + imageCode);
                                    if (!file1.exists() || file1.length() == 0) {
                                        downloadFile(ficheroIdentificador + "/Img/" + imageCode);
                                    }
                                } else {
                                    String variableName = imageCode.substring(0, posPunto);
                                    this.images.add(variableName);
                                    this.resourceRefs.put(variableName, directory + "/Generic/Img/" + imageCode);

                                    File file1 = new File((directory + "/Generic/Img/") + imageCode);
                                    if (!file1.exists() || file1.length() == 0) {
                                        downloadFile("/Generic/Img/" + imageCode);
                                    }
                                }
                            }
                        } else {
                            // Any other spec names a file in the element's own Img directory.
                            this.images.add(directory + "/" + ficheroIdentificador + "/Img/" + cadena[1]);

                            File file1 = new File((directory + "/" + ficheroIdentificador + "/Img/") + cadena[1]);
                            if (!file1.exists() || file1.length() == 0) {
                                downloadFile(ficheroIdentificador + "/Img/" + cadena[1]);
                            }
                        }

                        // Load Audio
                        if (cadena[2].charAt(0) == 'n' && cadena[2].charAt(1) == 'd') {
                            // Audio specs work the same way: nd stores the rest as given, and
                            // anything else is a file in the element's Audio directory, fetched in
                            // the background when missing or empty.
                            this.audios.add(cadena[2].substring(2));
                        } else {
                            this.audios.add(directory + "/" + ficheroIdentificador + "/Audio/" + cadena[2]);

                            File file1 = new File((directory + "/" + ficheroIdentificador + "/Audio/") + cadena[2]);
                            if (!file1.exists() || file1.length() == 0) {
                                downloadFile(ficheroIdentificador + "/Audio/" + cadena[2]);
                            }
                        }

                        posIniSig = posFinTemp + 1;
                    } else {
                        datos = true;
                    }
                }

                // Returns true once the file is parsed, even while downloads it started are still
                // running.
                return true;
            }
            return false;
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:CargarElemSelec", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Empties the current lists in place before loading, so if the element file is missing the
     * caller sees no entries from the previous element. The element comes from the given index,
     * and selectedIndex is not changed.
     */
    public boolean reloadElement(int selectedIndex) {
        try {
            if (this.primaryKeys != null) this.primaryKeys.size = 0;
            if (this.secondaryKeys != null) this.secondaryKeys.size = 0;
            if (this.images != null) this.images.size = 0;
            if (this.audios != null) this.audios.size = 0;
            if (this.resourceRefs != null) {
                this.resourceRefs.pairs.clear();
                if (this.resourceRefs.keys != null) this.resourceRefs.keys.clear();
            }

            String nomenclatura = this.nomenclatures[this.languageIndex].get(selectedIndex);
            File f = new File((this.localDir + "/" + nomenclatura) + "/" + this.filePrefix + "_" + nomenclatura);
            if (f.exists() && f.length() > 0) {
                return loadElement(this.localDir, nomenclatura, this.filePrefix + "_" + nomenclatura);
            }

            // Blocks until the element config download ends, then parses whatever is on disk.
            downloadAndWait(nomenclatura + "/" + this.filePrefix + "_" + nomenclatura);
            return loadElement(this.localDir, nomenclatura, this.filePrefix + "_" + nomenclatura);
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:reCargElemSelecUsu", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Every nomenclature of the current language names an element directory. Returns 1 if any file
     * was downloaded again, 0 if none, and -1 on an exception. Blocks for every download and size query.
     */
    public int verifyAllElements() {
        try {
            this.updatesFound = 0;
            // Each element config that is missing, empty or forced by forceDownload is fetched and
            // waited for first; verifyElement then checks every file it names.
            for (int i = 0; i < this.nomenclatures[this.languageIndex].size; i++) {
                String nombreDir = this.nomenclatures[this.languageIndex].get(i);
                File f = new File((this.localDir + "/" + nombreDir) + "/" + this.filePrefix + "_" + nombreDir);
                if (f.exists() && f.length() > 0 && !this.forceDownload) {
                    verifyElement(this.localDir, nombreDir, this.filePrefix + "_" + nombreDir);
                } else {
                    downloadAndWait(nombreDir + "/" + this.filePrefix + "_" + nombreDir);
                    verifyElement(this.localDir, nombreDir, this.filePrefix + "_" + nombreDir);
                }
            }

            return this.updatesFound;
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:VerifDescTodosElemJuego", Log.getStackTraceString(e));
            return -1;
        }
    }

    /**
     * Walks the same entry format as loadElement, but compares each referenced file with the size
     * that ConsulTamFile.php reports in the file's server directory. A file is downloaded again,
     * and updatesFound set to 1, when it is missing locally, when the server gives a positive size
     * that differs from the local length, or when forceDownload is set. Example: a local file of
     * 1000 bytes against a server size of 1200 is fetched again; a server result of -2 with the
     * file present does nothing. The lists built here are local and leave the public ones
     * untouched.
     */
    public boolean verifyElement(String locDir, String identCarp, String elementConfigFilename) {
        try {
            File f = new File((locDir + "/" + identCarp) + "/" + elementConfigFilename);
            if (f.exists()) {
                StringList primaryKeys = new StringList();
                StringList secondaryKeys = new StringList();
                StringList images = new StringList();
                StringList audios = new StringList();

                String dataText;
                dataText = FileUtils.readFileFragment(f, 0, (int) f.length(), 0);
                int posIniSig = 0;
                boolean datos = false;
                while (!datos) {
                    int posIniTemp = dataText.indexOf(91, posIniSig);
                    if (posIniTemp >= 0) {
                        int posFinTemp = dataText.indexOf(93, posIniSig);
                        String[] cadena = dataText.substring(posIniTemp + 1, posFinTemp).split(":");

                        if (cadena[0].indexOf(35) > 0) {
                            String[] cad0 = cadena[0].split("#");

                            primaryKeys.add(cad0[0]);
                            secondaryKeys.add(cad0[1]);
                        } else {
                            primaryKeys.add(cadena[0]);
                        }

                        // Image check
                        if (cadena[1].charAt(0) == 'g' && cadena[1].charAt(1) == 'n') {
                            String fileName = cadena[1].substring(2);
                            images.add(locDir + "/Generic/Img/" + fileName);

                            File file1 = new File((locDir + "/Generic/Img/") + fileName);
                            // Each file other than an nd entry costs one blocking size query, plus
                            // a blocking download when it needs refreshing.
                            int tamFileO = checkFileSize("Generic/Img", fileName, "ConsulTamFile.php");
                            if (!file1.exists() || (file1.length() != tamFileO && tamFileO > 0) || this.forceDownload) {
                                this.updatesFound = 1;
                                downloadAndWait("Generic/Img/" + fileName);
                            }
                        } else if (cadena[1].charAt(0) == 'n' && cadena[1].charAt(1) == 'd') {
                            // An nd entry names no file, so it is neither queried nor downloaded.
                            images.add(cadena[1].substring(2));
                        } else if (cadena[1].charAt(0) == 'r' && cadena[1].charAt(1) == 'e' && cadena[1].charAt(2) == 'f') {
                            String imageCode = cadena[1].substring(3);
                            int posPunto = imageCode.lastIndexOf(46);
                            int posGuion = imageCode.indexOf(95);
                            if (posPunto > 0) {
                                if (posGuion > 0) {
                                    images.add(imageCode.substring(0, posGuion));

                                    File file1 = new File((locDir + "/" + identCarp + "/Img/") + imageCode);
                                    // The size query goes to the directory that holds the file,
                                    // here the element's Img directory, matching the path
                                    // downloaded below.
                                    int tamFileO = checkFileSize(identCarp + "/Img", imageCode, "ConsulTamFile.php");
                                    if (!file1.exists() || (file1.length() != tamFileO && tamFileO > 0) || this.forceDownload) {
                                        this.updatesFound = 1;
                                        downloadAndWait(identCarp + "/Img/" + imageCode);
                                    }
                                } else {
                                    images.add(imageCode.substring(0, posPunto));

                                    File file1 = new File((locDir + "/Generic/Img/") + imageCode);
                                    int tamFileO = checkFileSize("Generic/Img", imageCode, "ConsulTamFile.php");
                                    if (!file1.exists() || (file1.length() != tamFileO && tamFileO > 0) || this.forceDownload) {
                                        this.updatesFound = 1;
                                        downloadAndWait("/Generic/Img/" + imageCode);
                                    }
                                }
                            }
                        } else {
                            images.add(locDir + "/" + identCarp + "/Img/" + cadena[1]);

                            File file1 = new File((locDir + "/" + identCarp + "/Img/") + cadena[1]);
                            int tamFileO = checkFileSize(identCarp + "/Img", cadena[1], "ConsulTamFile.php");
                            if (!file1.exists() || (file1.length() != tamFileO && tamFileO > 0) || this.forceDownload) {
                                this.updatesFound = 1;
                                downloadAndWait(identCarp + "/Img/" + cadena[1]);
                            }
                        }

                        // Audio check
                        if (cadena[2].charAt(0) == 'n' && cadena[2].charAt(1) == 'd') {
                            audios.add(cadena[2].substring(2));
                        } else {
                            audios.add(locDir + "/" + identCarp + "/Audio/" + cadena[2]);

                            File file1 = new File((locDir + "/" + identCarp + "/Audio/") + cadena[2]);
                            int tamFileO = checkFileSize(identCarp + "/Audio", cadena[2], "ConsulTamFile.php");
                            if (!file1.exists() || (file1.length() != tamFileO && tamFileO > 0) || this.forceDownload) {
                                this.updatesFound = 1;
                                downloadAndWait(identCarp + "/Audio/" + cadena[2]);
                            }
                        }

                        posIniSig = posFinTemp + 1;
                    } else {
                        datos = true;
                    }
                }

                // Returns true once every entry is checked; failed queries or downloads do not
                // change the result.
                return true;
            }
            return false;
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:VerifDescElemJuego", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Asks <serverPath>/<path>/<urlPage> for the size of fileName, sending Host as serverUrl
     * without its scheme. Returns the size, -3 for a non-integer reply, -2 when the query fails or
     * its reply is not 200, and -1 on an exception.
     */
    public int checkFileSize(String path, final String fileName, String urlPage) {
        try {
            String response;
            // A single form field, nombFile, carries the file name to the size script.
            final String[] cpVarF = new String[]{"nombFile"};
            String[] cpValF = new String[]{fileName};

            final String[] cpV = new String[]{"Host", "Connection", "Accept-Encoding"};
            String[] cpC = new String[3];
            if (this.serverUrl.indexOf("http://") == 0) {
                cpC[0] = this.serverUrl.substring(7);
            } else if (this.serverUrl.indexOf("https://") == 0) {
                cpC[0] = this.serverUrl.substring(8);
            } else {
                cpC[0] = "";
            }
            cpC[1] = "keep-alive";
            cpC[2] = "gzip, deflate";

            // The callback sets downloadDone only for state 5 with an EstHeader that holds 200
            // after its first character. State 5 without that header, or any negative state, just
            // ends the wait; other states leave the loop polling.
            HttpSyncClient sizeQuery = new HttpSyncClient() {
                @Override
                public void onStateChanged(int state) {
                    try {
                        if (state == 5) {
                            if (this.responseHeaders.containsKey("EstHeader") && this.responseHeaders.get("EstHeader").indexOf("200") > 0) {
                                downloadDone = true;
                                downloading = false;
                            } else {
                                downloading = false;
                            }
                        } else if (state < 0) {
                            downloading = false;
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_GestCargElemJuego:ConsulTamFile->ListenerSSHTTP", Log.getStackTraceString(e));
                    }
                }
            };
            sizeQuery.setWorkerTimeout(10);
            sizeQuery.setSocketTimeout(10);
            // Both flags are fields shared by every call, so size queries on one loader must not
            // overlap. They are reset before the request so that an earlier result cannot count.
            this.downloading = true;
            this.downloadDone = false;
            sizeQuery.submitRequest(this.serverUrl, this.serverPath + "/" + path + "/" + urlPage, 1, cpVarF, cpValF, cpV, cpC);
            while (downloading) {
                SystemClock.sleep(333);
            }

            if (downloadDone) {
                response = sizeQuery.getResponseText();
                // Drops the reply's last character before the numeric check, so a reply of 2048
                // followed by one more character yields 2048. An empty reply makes substring
                // throw, and the method returns -1.
                response = response.substring(0, response.length() - 1);

                // checkNumeric must report 1 for the value to be parsed; any other reply gives -3.
                if (response.length() > 0 && ErrorLogger.checkNumeric(response) == 1) return Integer.valueOf(response);
                else return -3;
            } else return -2;
        } catch (Exception e) {
            ErrorLogger.logError("Error_GestCargElemJuego:ConsulTamFile", Log.getStackTraceString(e));
            return -1;
        }
    }
}
