/*
 * Reads ad prices from a private preferences file, where each price is stored as the raw long bits
 * of a double; a missing entry reads back as 0.0.
 */
package ad.serial;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppEnv;

public class PriceStore {
    public static final SharedPreferences prefs = AppEnv.getContext().getSharedPreferences("fun_ad_sdk_price", Context.MODE_PRIVATE);
    public static final SharedPreferences.Editor editor = prefs.edit();

    public static double getBasePrice() {
        return Double.longBitsToDouble(prefs.getLong("key_price_by_baseprice", 0L));
    }

    public static double getPrice(String key) {
        // A per-key price is stored under the given key with an underscore appended.
        return Double.longBitsToDouble(prefs.getLong(key + "_", 0L));
    }
}
