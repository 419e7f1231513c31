package app.task;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The engine's stored settings, and the send throttle's state. */
public class ConfigStore {
    public final SharedPreferences prefs;

    /** Per 10000 of the items held back (0: no throttling); set by the log server's replies. */
    public volatile int sampleRate;
    /** Start of the current throttle window and the sends counted in it, at most maxCount. */
    public long windowStart;
    public int count;
    public volatile int maxCount;

    public ConfigStore(Context context) {
        prefs = context.getSharedPreferences("applog_config", Context.MODE_PRIVATE);
    }

    public JSONObject getAbConfig() {
        String config = prefs.getString("ab_config", null);
        try {
            return config == null ? null : new JSONObject(config);
        } catch (JSONException e) {
            Logger.error("ab_config", e);
            return null;
        }
    }

    public void setAbConfig(JSONObject config) {
        prefs.edit().putString("ab_config", config.toString()).apply();
    }

    /** The send interval, also the throttle window's length. */
    public long getThrottleInterval() {
        return prefs.getLong("throttle_interval", 60000L);
    }
}
