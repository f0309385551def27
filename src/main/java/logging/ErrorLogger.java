/*
 * Groups static helpers shared by every package: debug and error output through android.util.Log
 * with a System.err fallback, a report sender that runs on a new thread, an integer check,
 * elapsed-time formatting and an RSA signature check for purchases. Its only state is the public
 * static flags and the last report arguments, which all callers share with no synchronization.
 */
package logging;

import android.util.Base64;
import android.util.Log;

import app.sdk.info.EnvInfoSender;
import app.sdk.info.EnvInfoTask;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's one logger and the small helpers every package shares. Nothing here throws.
 */
public final class ErrorLogger {
    public static boolean debugEnabled = false;   //Activa las trazas
    public static boolean errorReportEnabled = false;

    //Ultimo informe pedido con logReport
    public static String reportApp, reportInfo, reportUrl, reportAltUrl;

    private ErrorLogger() {
    }

    // <editor-fold defaultstate="collapsed" desc="  Trazas  ">

    public static void log(String msg) {
        // Debug traces are dropped unless debugEnabled is set; errors are always written.
        if (debugEnabled) write(Log.DEBUG, "Traza", msg);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="  Errores  ">

    public static void logError(String tag, String stack) {
        write(Log.ERROR, tag, stack);
    }

    private static void write(int priority, String tag, String msg) {
        try {
            // String.valueOf turns a null tag or message into the text "null"; any failure of Log
            // falls back to standard error.
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        } catch (Throwable t) {
            System.err.println(tag + ": " + msg);
        }
    }

    public static void setErrorReportEnabled(boolean enabled) {
        errorReportEnabled = enabled;
    }

    /**
     * Sends the app's info line to the report server on a worker thread: url is a full URL
     * (host and path), altUrl the backup. Nothing is sent while either is empty.
     */
    public static void logReport(String app, String info, String url, String altUrl) {
        try {
            // The arguments are stored before the empty check, so the last request is kept even
            // when nothing is sent.
            reportApp = app;
            reportInfo = info;
            reportUrl = url;
            reportAltUrl = altUrl;
            if (url == null || url.isEmpty() || altUrl == null || altUrl.isEmpty()) return;
            EnvInfoSender sender = new EnvInfoSender();
            sender.appInfo = app;
            sender.infoExtra = info;
            // Splits at the first slash after the host: for a URL made of scheme, "://", host and
            // "/a/b.php", primaryUrl gets everything before "/a/b.php" and primaryPath gets
            // "/a/b.php"; with no slash after the host, the whole URL is kept and the path is "/".
            // With no "://", indexOf gives -1, so the search starts at index 2.
            int slash = url.indexOf('/', url.indexOf("://") + 3);
            sender.primaryUrl = slash < 0 ? url : url.substring(0, slash);
            sender.primaryPath = slash < 0 ? "/" : url.substring(slash);
            sender.backupUrl = altUrl;
            new Thread(new EnvInfoTask(sender, "InfoApp", "")).start();
        } catch (Throwable t) {
            logError("Error_ErrorLogger:logReport", Log.getStackTraceString(t));
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="  Numeros  ">

    /** 1 when the text is an int (negatives included), -1 otherwise and for null. */
    public static int checkNumeric(String s) {
        try {
            // parseInt accepts an optional sign and rejects blanks, decimals and values outside
            // int range, so "2147483648" gives -1.
            Integer.parseInt(s);
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    // </editor-fold>

    /** A duration as m:ss, or h:mm:ss from one hour on. */
    public static String formatElapsed(long ms) {
        // Negative durations count as zero; e.g. 125000 ms gives "02:05" and 3725000 ms gives
        // "1:02:05".
        long s = Math.max(0, ms) / 1000;
        if (s >= 3600) return String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** SHA1withRSA check of data against a Base64 X.509 public key and a Base64 signature. */
    public static boolean verifyPurchase(String key64, String data, String sig64) {
        try {
            // Missing or empty input returns false before any key work, and every exception, from
            // bad Base64 to an invalid key, also gives false, so callers only ever get a yes or a
            // no.
            if (key64 == null || key64.isEmpty() || data == null || data.isEmpty()
                    || sig64 == null || sig64.isEmpty()) return false;
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the UTF-8 bytes of data, so the signed text must match byte for
            // byte.
            sig.update(data.getBytes("UTF-8"));
            return sig.verify(Base64.decode(sig64, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
