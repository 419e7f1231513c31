package com.bytedance.common.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/** Stand-in for the SDK's display helper (not served). */
public class c {
    /** The screen resolution "WxH" in pixels. */
    public static String c(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** The screen density in dpi. */
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
