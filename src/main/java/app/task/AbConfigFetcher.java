/*
 * Periodically fetches A/B test configuration from a config URL built for the app and saves any
 * usable result. doWork needs a nonzero session id and a header from HeaderState, then posts a
 * compressed JSON body holding that header. It accepts the reply only when its "message" is
 * "success" and it carries a "data" object. That object is written to the header store, merged
 * into the header and passed to AbTestManager. The run interval comes from preferences, with a
 * floor of ten minutes.
 */
package app.task;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class AbConfigFetcher extends BaseTask {
    public AbConfigFetcher(TaskContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "abconfiger";
    }

    @Override
    public long[] getIntervals() {
        return TaskIntervals.INTERVALS;
    }

    @Override
    public long getInterval() {
        // A missing or small stored value is raised to 600000 ms, so a stored 0 yields a
        // ten-minute interval and 900000 stays as is.
        long val = context.configStore.prefs.getLong("abtest_fetch_interval", 0L);
        if (val < 10 * 60 * 1000) val = 10 * 60 * 1000;
        return val;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean doWork() throws JSONException {
        final ConfigStore configStore = context.configStore;
        final HeaderState headerState = context.headerState;

        JSONObject header = headerState.getHeader();
        // Without a session or header no request is built, and false reports that nothing was
        // fetched.
        if (headerState.getSessionId() == 0 || header == null) {
            return false;
        }
        long now = System.currentTimeMillis();

        JSONObject req = new JSONObject();
        req.put("header", headerState.getHeader());
        req.put("magic_tag", "ss_app_log");
        req.put("_gen_time", now);
        String url = EventUtils.withParams(ParamsBuilder.buildConfigUrl(context.appContext, headerState.getHeader(), context.getAppInfo().getAppId(), true, Level.L1), EventUtils.extraParams);
        String resp = null;
        try {
            // Network failures are only printed, so resp stays null and the method returns false
            // further down.
            resp = AppLog.getNetClient().post(url, Compressor.compress(req.toString()), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = null;
        if (resp != null) {
            try {
                jsonObject = new JSONObject(resp);
                // A reply that fails to parse leaves jsonObject null, which the success check
                // below treats as a failed fetch.
                EventUtils.handleResponse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        boolean isSuc = false;
        if (jsonObject != null && "success".equals(jsonObject.optString("message", ""))) {
            isSuc = true;
        }

        JSONObject abConfig = null;
        if (isSuc) {
            abConfig = jsonObject.optJSONObject("data");
        }
        if (abConfig == null) {
            return false;
        }

        // The comparison runs before the new config is stored, so needUpdate tells AbTestManager
        // whether the stored config actually changed.
        boolean needUpdate = !JsonUtils.isSame(configStore.getAbConfig(), abConfig);
        Logger.log(Logger.enabled ? "getAbConfig " + abConfig : "getAbConfig " + needUpdate, null);
        headerState.store.setAbConfig(abConfig);
        headerState.mergeAbConfig(abConfig);
        AbTestManager.getInstance().update(needUpdate, abConfig);
        return true;
    }
}
