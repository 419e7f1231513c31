package app.task;

import android.util.Log;

public class Logger {
    private static final String TAG = "AppLog";

    /** Verbose logging: callers log full payloads only when set. */
    public static volatile boolean enabled;

    public static void log(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
