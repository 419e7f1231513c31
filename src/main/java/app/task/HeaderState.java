package app.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** The log header sent with every request (the app's identity and the header params). */
public class HeaderState {
    public final Context context;
    public final ConfigStore store;
    private final JSONObject header = new JSONObject();
    private final ArrayList<BaseParam> params = new ArrayList<>();
    private volatile long sessionId;

    public HeaderState(Context context, ConfigStore store, AppInfo appInfo) {
        this.context = context;
        this.store = store;
        params.add(new OaidHeader(context, store));
        put("aid", String.valueOf(appInfo.getAid()));
        put("app_name", appInfo.getAppName());
        put("app_version", appInfo.getVersionName());
        put("version_code", appInfo.getVersionCode());
        put("manifest_version_code", appInfo.getManifestVersionCode());
        put("update_version_code", appInfo.getUpdateVersionCode());
        put("channel", appInfo.getChannel());
        put("tweaked_channel", appInfo.getTweakedChannel());
        put("ab_config", store.getAbConfig());
    }

    /** The header, with the header params added (again where they ask for it). */
    public synchronized JSONObject getHeader() {
        for (Iterator<BaseParam> it = params.iterator(); it.hasNext(); ) {
            BaseParam param = it.next();
            boolean added = false;
            try {
                added = param.addOaid(header);
            } catch (JSONException e) {
                Logger.error("header param", e);
            }
            if (added ? !param.refresh : !param.retry) {
                it.remove();
            }
        }
        return header;
    }

    /** 0 until a session starts. */
    public long getSessionId() {
        return sessionId;
    }

    public void startSession() {
        sessionId = System.currentTimeMillis();
    }

    /** Sets a header value; null removes it. */
    public synchronized void put(String key, Object value) {
        try {
            header.put(key, value);
        } catch (JSONException e) {
            Logger.error("header " + key, e);
        }
    }

    /** The server's A/B config goes into the header under "ab_config". */
    public void mergeAbConfig(JSONObject config) {
        put("ab_config", config);
    }
}
