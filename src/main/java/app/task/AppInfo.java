/*
 * Carries the app's fixed identity (id, channel, name, version) from the constructor, and public
 * mutable fields for the tweaked channel, the version codes and the A/B values, which HeaderState
 * reads through the getters when it builds the header. As a ParamsProvider it hands out the same
 * custom map at every level, and as a HeaderCallback it copies that map into a batch header.
 */
package app.task;

import com.bytedance.applog.Level;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.HeaderCallback;
import config.ParamsProvider;

/**
 * The app's identity for AppLog. Its custom values go onto request URLs (only where a key is
 * still absent) and into each event batch's header under "custom".
 */
public class AppInfo implements ParamsProvider, HeaderCallback {
    private final String appId;
    private final String channel;
    private final String appName;
    private final String versionName;
    private final int versionCode;
    public String tweakedChannel;
    public int manifestVersionCode;
    public int updateVersionCode;
    public String abVersion;
    public String abClient;
    public String abGroup;
    public String abFeature;
    public long abFlag;
    public final Map<String, String> custom = new HashMap<>();

    public AppInfo(String appId, String channel, String appName, String versionName, int versionCode) {
        this.appId = appId;
        this.channel = channel;
        this.appName = appName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        // Both codes start equal to versionCode and can be changed later through the public
        // fields.
        manifestVersionCode = versionCode;
        updateVersionCode = versionCode;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The same value as getAppId().
     */
    public String getAid() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getTweakedChannel() {
        return tweakedChannel;
    }

    public String getAppName() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getManifestVersionCode() {
        return manifestVersionCode;
    }

    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    public String getAbVersion() {
        return abVersion;
    }

    public String getAbClient() {
        return abClient;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public String getAbFeature() {
        return abFeature;
    }

    public long getAbFlag() {
        return abFlag;
    }

    @Override
    public Map<String, String> getParams(Level level) {
        // Returns the custom map itself rather than a copy, so later edits to it reach the next
        // requests.
        return custom;
    }

    @Override
    public void onCustomHeader(JSONObject header) {
        try {
            // new JSONObject(custom) takes a snapshot of the map, and it replaces any earlier
            // "custom" entry in the header.
            header.put("custom", new JSONObject(custom));
        } catch (JSONException e) {
            // On failure the error is logged and the header keeps whatever it held before.
            Logger.error("custom header", e);
        }
    }
}
