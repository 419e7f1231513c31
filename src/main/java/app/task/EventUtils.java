package app.task;

import android.net.Uri;
import android.content.SharedPreferences;

import com.bytedance.applog.AppLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import config.UrlConfig;

public class EventUtils {
    /** Query params added to the config request's URL. */
    public static final Map<String, String> extraParams = new ConcurrentHashMap<>();
    /** Query params added to the event URLs. */
    public static final Map<String, String> urlParams = new ConcurrentHashMap<>();
    /** The running engine's store and URLs (set by TaskContext). */
    public static volatile ConfigStore configStore;
    public static volatile UrlConfig urlConfig;

    /** Adds the params whose keys the URL's query does not hold yet. */
    public static String withParams(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (uri.getQueryParameter(param.getKey()) == null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    public static String processUrl(String url, Map<String, String> params) {
        return withParams(url, params);
    }

    /** Applies the settings a log-server reply carries to the running engine. */
    public static void handleResponse(JSONObject response) {
        apply(response, configStore);
    }

    private static void apply(JSONObject response, ConfigStore store) {
        if (response.has("sample_rate")) {
            store.sampleRate = response.optInt("sample_rate");
        }
        if (response.has("max_count")) {
            store.maxCount = response.optInt("max_count");
        }
        SharedPreferences.Editor editor = store.prefs.edit();
        for (String key : new String[]{"throttle_interval", "abtest_fetch_interval"}) {
            if (response.has(key)) {
                editor.putLong(key, response.optLong(key));
            }
        }
        if (response.has("downgrade_enabled")) {
            editor.putBoolean("downgrade_enabled", response.optBoolean("downgrade_enabled"));
        }
        editor.apply();
    }

    /** Posts the batch to each URL until one takes it: 200, else the last HTTP code (-1: no answer). */
    public static int sendEvent(String[] urls, byte[] data, ConfigStore store) {
        int code = -1;
        for (String url : urls) {
            String response;
            try {
                response = AppLog.getNetClient().post(url, data, "application/json; charset=utf-8");
            } catch (AppLog.HttpError e) {
                code = e.code;
                continue;
            } catch (IOException e) {
                Logger.error("send " + url, e);
                continue;
            }
            try {
                apply(new JSONObject(response), store);
            } catch (JSONException e) {
                Logger.error("reply " + url, e);
            }
            return 200;
        }
        return code;
    }

    /** The server is overloaded: 429 or 503. */
    public static boolean shouldDowngrade(int code) {
        return code == 429 || code == 503;
    }
}
