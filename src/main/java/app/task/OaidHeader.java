/*
 * Adds the device's OAID map to a header JSON under the "oaid" key when one is available, and
 * reports whether it did.
 */
package app.task;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OaidHeader extends BaseParam {

	public final Context context;

	public final ConfigStore configStore;

	public OaidHeader(Context context, ConfigStore configStore) {
		super(true, false);
		this.context = context;
		this.configStore = configStore;
	}

	@Override
	public boolean addOaid(JSONObject header) throws JSONException {
		// A null map leaves the header untouched and returns false.
		Map<String, String> oaidMap = OaidUtils.getOaid(context);
		if (oaidMap != null) {
			header.put("oaid", new JSONObject(oaidMap));
			return true;
		}
		return false;
	}
}
