/*
 * Builds the query parameters attached to request URLs. These come from device and OS facts,
 * values read from a header JSON (or from AppLog's header when the JSON is null), app info, and
 * optional provider params. fillParams gathers them into a map. appendParams merges that map into
 * a URL without touching keys already in it, and buildConfigUrl and buildUrls both go through
 * appendParams. Later puts in fillParams replace earlier ones.
 */
package app.task;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.Level;
import com.bytedance.common.utility.NetworkUtils;

import config.ParamsProvider;
import config.UrlConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ParamsBuilder {
	/**
	 * Maps each header key to its query name and expected type. For example, header "install_id"
	 * becomes query "iid", and "app_version" becomes "version_name".
	 */
	public static final HeaderField[] headerFields = new HeaderField[]{
			new HeaderField("aid", "aid", String.class),
			new HeaderField("google_aid", "google_aid", String.class),
			new HeaderField("carrier", "carrier", String.class),
			new HeaderField("mcc_mnc", "mcc_mnc", String.class),
			new HeaderField("sim_region", "sim_region", String.class),
			new HeaderField("device_id", "device_id", String.class),
			new HeaderField("bd_did", "bd_did", String.class),
			new HeaderField("install_id", "iid", String.class),
			new HeaderField("clientudid", "clientudid", String.class),
			new HeaderField("app_name", "app_name", String.class),
			new HeaderField("app_version", "version_name", String.class),
			new HeaderField("version_code", "version_code", Integer.class),
			new HeaderField("manifest_version_code", "manifest_version_code", Integer.class),
			new HeaderField("update_version_code", "update_version_code", Integer.class),
			new HeaderField("sdk_version_code", "sdk_version_code", Integer.class)
	};

	/**
	 * Read without locking on every fillParams call; when it is null, the provider step adds
	 * nothing.
	 */
	public static volatile ParamsProvider paramsProvider;

	/**
	 * Reads the key and casts it to clazz. It returns defValue when the key is absent, clazz is
	 * null, or the cast fails; a failed cast is also logged. For example, an Integer stored where
	 * String is asked for yields defValue. A null header hands the whole lookup to
	 * AppLog.getHeaderValue.
	 */
	@Nullable
	public static <T> T optValue(final JSONObject header, final String key, final T defValue, final Class<T> clazz) {
		if (header == null) {
			return AppLog.getHeaderValue(key, defValue, clazz);
		}
		T v = null;
		final Object obj = header.opt(key);
		try {
			if (obj != null && clazz != null) {
				v = clazz.cast(obj);
			}
		} catch (Throwable e) {
			Logger.error("U SHALL NOT PASS!", e);
		}
		return v != null ? v : defValue;
	}

	public static void fillParams(final Context ctx, final JSONObject header, boolean addCommonParams, final Map<String, String> builder, final Level level) {
		// Returns without changes when the context, target map or level is missing; the header may
		// be null.
		if (ctx == null || builder == null || level == null) {
			return;
		}

		builder.put("_rticket", String.valueOf(System.currentTimeMillis()));
		builder.put("device_platform", "android");

		if (addCommonParams) {
			builder.put("ssmix", "a");
		}

		// The first result is stored only when non-empty, and the second only when positive.
		final String resolution = com.bytedance.common.utility.c.c(ctx);
		if (!TextUtils.isEmpty(resolution)) {
			builder.put("resolution", resolution);
		}

		int dpi = com.bytedance.common.utility.c.a(ctx);
		if (dpi > 0) {
			builder.put("dpi", String.valueOf(dpi));
		}


		builder.put("device_type", Build.MODEL);
		builder.put("device_brand", Build.BRAND);
		builder.put("language", ctx.getResources().getConfiguration().locale.getLanguage());

		builder.put("os_api", String.valueOf(Build.VERSION.SDK_INT));

		String osVersion = Build.VERSION.RELEASE;
		// Keeps the first ten characters, so a 14-character release loses its last four. A null
		// release is stored as null, and appendParams later drops it.
		if (null != osVersion && osVersion.length() > 10) {
			osVersion = osVersion.substring(0, 10);
		}
		builder.put("os_version", osVersion);

		final String ac = NetworkUtils.c(ctx);
		if (!TextUtils.isEmpty(ac)) {
			builder.put("ac", ac);
		}


		// Fields that are missing or have the wrong type are skipped, because optValue then
		// returns the null default.
		for (HeaderField field : headerFields) {
			final Object v = optValue(header, field.key, null, field.type);
			if (v != null) {
				builder.put(field.paramName, v.toString());
			}
		}

		// A non-empty tweaked_channel wins over channel. App info below may still overwrite the
		// result.
		String channelValue = optValue(header, "tweaked_channel", "", String.class);
		if (TextUtils.isEmpty(channelValue)) {
			channelValue = optValue(header, "channel", "", String.class);
		}
		if (!TextUtils.isEmpty(channelValue)) {
			builder.put("channel", channelValue);
		}

		final String cdid = optValue(header, "cdid", null, String.class);
		if (!TextUtils.isEmpty(cdid)) {
			builder.put("cdid", cdid);
		}

		boolean permissionGranted = PermissionUtils.isGranted(ctx);
		// At L0, mac and udid are added only when the permission check passes, and udid must also
		// pass isValidUdid. The next identifier is added at L0 regardless of permission.
		if (level == Level.L0) {
			if (permissionGranted) {
				final String serverMac = optValue(header, "mc", null, String.class);
				final String serverUdid = optValue(header, "udid", null, String.class);
				if (!TextUtils.isEmpty(serverMac)) {
					builder.put("mac_address", serverMac);
				}
				if (JsonUtils.isValidUdid(serverUdid)) {
					builder.put("uuid", serverUdid);
				}
			}
			final String aliyun_uuid = optValue(header, "aliyun_uuid", null, String.class);
			if (!TextUtils.isEmpty(aliyun_uuid)) {
				builder.put("aliyun_uuid", aliyun_uuid);
			}
		}

		final String buildSerial = optValue(header, "build_serial", null, String.class);
		if (!TextUtils.isEmpty(buildSerial)) {
			builder.put("build_serial", buildSerial);
		}
		// openudid is added only at L0 and needs no permission check. build_serial above is added
		// at every level.
		if (level == Level.L0) {
			final String openUdid = optValue(header, "openudid", null, String.class);
			if (!TextUtils.isEmpty(openUdid)) {
				builder.put("openudid", openUdid);
			}
		}


		// App info overwrites the header-derived values. The aid and the numeric version codes are
		// always written; string fields are written only when non-empty, and abflag only when
		// positive.
		final AppInfo appInfo = AppLog.getAppContext();
		if (appInfo != null) {
			builder.put("aid", String.valueOf(appInfo.getAid()));
			channelValue = appInfo.getTweakedChannel();
			if (TextUtils.isEmpty(channelValue)) {
				channelValue = appInfo.getChannel();
			}
			if (!TextUtils.isEmpty(channelValue)) {
				builder.put("channel", channelValue);
			}
			String appNameStr = appInfo.getAppName();
			if (!TextUtils.isEmpty(appNameStr)) {
				builder.put("app_name", appNameStr);
			}
			builder.put("version_code", String.valueOf(appInfo.getVersionCode()));
			String versionNameStr = appInfo.getVersionName();
			if (!TextUtils.isEmpty(versionNameStr)) {
				builder.put("version_name", versionNameStr);
			}
			builder.put("manifest_version_code", String.valueOf(appInfo.getManifestVersionCode()));
			builder.put("update_version_code", String.valueOf(appInfo.getUpdateVersionCode()));
			String abVersionStr = appInfo.getAbVersion();
			if (!TextUtils.isEmpty(abVersionStr)) {
				builder.put("ab_version", abVersionStr);
			}
			String abClientStr = appInfo.getAbClient();
			if (!TextUtils.isEmpty(abClientStr)) {
				builder.put("ab_client", abClientStr);
			}
			String abGroupStr = appInfo.getAbGroup();
			if (!TextUtils.isEmpty(abGroupStr)) {
				builder.put("ab_group", abGroupStr);
			}
			String abFeatureStr = appInfo.getAbFeature();
			if (!TextUtils.isEmpty(abFeatureStr)) {
				builder.put("ab_feature", abFeatureStr);
			}
			long abFlag = appInfo.getAbFlag();
			if (abFlag > 0) {
				builder.put("abflag", String.valueOf(abFlag));
			}
		}

		// Provider params only fill keys that are absent and non-empty, so they never replace
		// values set above. A provider exception is logged, and the new-user step still runs.
		try {
			Map<String, String> svrParams = null;
			if (paramsProvider != null) {
				svrParams = paramsProvider.getParams(level);
			}
			if (svrParams != null && !svrParams.isEmpty()) {
				for (Map.Entry<String, String> e : svrParams.entrySet()) {
					if (e == null) {
						continue;
					}
					final String key = e.getKey();
					final String value = e.getValue();
					if (!TextUtils.isEmpty(key)
							&& !TextUtils.isEmpty(value)
							&& !builder.containsKey(key)) {
						builder.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("U SHALL NOT PASS!", e);
		}

		// putAll runs last, so new-user params overwrite any key set earlier.
		if (AppLog.isNewUserMode(ctx)) {
			builder.putAll(NewUserModeManager.getInstance(ctx).params);
		}
	}

	/**
	 * The engine's A/B config URL: the config URL with aid, then appendParams.
	 */
	public static String buildConfigUrl(Context ctx, JSONObject header, String appId, boolean addCommonParams, Level level) {
		// Because aid is already in the query, appendParams skips the aid that fillParams
		// produces.
		String url = Uri.parse(EventUtils.urlConfig.getConfigUrl()).buildUpon().appendQueryParameter("aid", appId).build().toString();
		return appendParams(ctx, header, url, addCommonParams, level);
	}

	/**
	 * Returns one URL per configured endpoint, in the same order; an empty configuration gives an
	 * empty array.
	 */
	public static String[] buildUrls(TaskContext task, JSONObject header, boolean isLog) {
		UrlConfig config = task.getUrlConfig();
		String[] rawUrls = isLog ? config.getLogUrls() : config.getOtherUrls();
		final int size = rawUrls.length;
		final String[] urls = new String[size];
		boolean encryptAndCompress = AppLog.getEncryptAndCompress();
		for (int i = 0; i < size; i++) {
			String url = rawUrls[i];
			urls[i] = url;
			if (encryptAndCompress) {
				// Appended as raw text, so a path "/p" becomes "/p?tt_data=a" before the common
				// parameters are merged.
				urls[i] += "?tt_data=a";
			}
			// Upload URLs always use level L1, so the L0-only identifiers are never included.
			urls[i] = appendParams(task.context, header, urls[i], true, Level.L1);
			urls[i] = EventUtils.processUrl(urls[i], EventUtils.urlParams);
		}
		return urls;
	}

	/**
	 * Returns url unchanged when the context is null or url is empty. Keys already in the query
	 * keep their values, and empty or null values are dropped. HashMap iteration leaves the order
	 * of appended parameters unspecified.
	 */
	public static String appendParams(final Context ctx, final JSONObject header, final String url, boolean addCommonParams, final Level level) {
		if (ctx == null || TextUtils.isEmpty(url)) {
			return url;
		}
		Uri uri = Uri.parse(url);
		final Set<String> querys = uri.getQueryParameterNames();
		Uri.Builder uriBuilder = uri.buildUpon();
		final Map<String, String> params = new HashMap<String, String>();
		fillParams(ctx, header, addCommonParams, params, level);
		for (Map.Entry<String, String> param : params.entrySet()) {
			String key = param.getKey();
			if (!querys.contains(key)) {
				String value = param.getValue();
				//丢弃空字符串
				if (TextUtils.isEmpty(value)) {
					continue;
				}
				uriBuilder.appendQueryParameter(key, value);
			}
		}
		return uriBuilder.build().toString();
	}


	/**
	 * Holds a header key, its query name, and the class optValue casts the value to.
	 */
	public static class HeaderField {
		public final String key;
		public final String paramName;
		public final Class type;

		public HeaderField(String key, String paramName, Class type) {
			this.key = key;
			this.paramName = paramName;
			this.type = type;
		}
	}
}
