/*
 * Opens or creates a private SQLite database by name in the constructor and keeps it in database.
 * Setting the version or running a statement does nothing if opening failed and database stayed
 * null. All failures are logged through ErrorLogger rather than thrown, so callers get no sign of
 * them.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import logging.ErrorLogger;

public class DatabaseHelper {
    public Context context;
    public SQLiteDatabase database = null;

    public DatabaseHelper(Context context, String databaseName) {
        ErrorLogger.log("+++ MLG_BD +++");
        try {
            this.context = context;
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_BD:MLG_BD", Log.getStackTraceString(e));
        }
    }

    public void setDatabaseVersion(int version) {
        ErrorLogger.log("+++ CambVersionAct +++");
        try {
            if (database != null)
                database.setVersion(version);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_BD:CambVersionAct", Log.getStackTraceString(e));
        }
    }

    /**
     * Runs one SQL statement through execSQL; no rows come back, so queries cannot be read through
     * this method.
     */
    public void execCommand(String sql) {
        ErrorLogger.log("+++ ComandBD +++");
        try {
            if (database != null)
                database.execSQL(sql);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_BD:ComandBD", Log.getStackTraceString(e));
        }
    }
}
