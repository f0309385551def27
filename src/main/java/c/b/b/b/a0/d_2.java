package c.b.b.b.a0;

import logging.ErrorLogger;

/**
 * Short-named logging calls kept by several packages; each hands on to ErrorLogger.
 */
public final class d_2 {
    private d_2() {
    }

    public static void a(String msg) {
        ErrorLogger.log(msg);
    }

    public static void a(String tag, String msg) {
        ErrorLogger.log(tag, msg);
    }

    public static void b(String tag, String stack) {
        ErrorLogger.logError(tag, stack);
    }

    public static int b(String s) {
        return ErrorLogger.checkNumeric(s);
    }
}
