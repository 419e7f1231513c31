package app.task;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OaidHeader extends BaseParam {

	public final Context context;

	public final ConfigStore params;

	public OaidHeader(Context context, ConfigStore params) {
		super(true, false);
		this.context = context;
		this.params = params;
	}

	@Override
	public boolean addOaid(JSONObject header) throws JSONException {
		SharedPreferences prefs = params.prefs;
		Map<String, String> oaidMap = OaidUtils.getOaid(context);
		if (oaidMap != null) {
			header.put("oaid", new JSONObject(oaidMap));
			return true;
		}
		return false;
	}
}
