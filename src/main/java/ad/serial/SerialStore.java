/*
 * Holds a private preferences file and one shared editor, in which SerialAdLoader persists
 * per-group timeout counts and load ratios.
 */
package ad.serial;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppEnv;

public class SerialStore {
    public static final SharedPreferences prefs = AppEnv.getContext().getSharedPreferences("fun_ad_sdk_serial", Context.MODE_PRIVATE);
    public static final SharedPreferences.Editor editor = prefs.edit();
}
