/*
 * Writes tagged debug lines to the Android log under one fixed tag when bit 0x2 of logFlags is
 * set; the default 0x70 leaves that bit clear.
 */
package debug.log;

import android.util.Log;

/**
 * Log日志打印工具，通过logFlags开关控制log日志
 */

public class DebugLog {

    // 0x2 位打开时输出 d 日志
    public static int logFlags = 0x70;

    public static final void d(final String tag, final String msg) {
        if ((logFlags >> 1 & 1) == 1)
            Log.d("TTVideoLog",  String.format("<%s>%s", tag, msg));
    }


}
