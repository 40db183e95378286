/*
 * Writes debug-level log lines, and a null message is logged as the text "null".
 */
package plobalapps.android.baselib.utils;

import android.util.Log;

public class Logger {

    protected Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
