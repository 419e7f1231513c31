/*
 * Logs under the single tag AdSdk, running each message through String.format before it reaches
 * android.util.Log.
 */
package util;

import android.util.Log;

public final class AdLog {
    private static final String TAG = "AdSdk";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }
}
