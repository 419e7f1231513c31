package app.task;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** Same keys with the same values (nested objects compared the same way); two nulls are the same. */
    public static boolean isSame(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.length() != b.length()) {
            return false;
        }
        for (Iterator<String> it = a.keys(); it.hasNext(); ) {
            String key = it.next();
            Object x = a.opt(key);
            Object y = b.opt(key);
            boolean same = x instanceof JSONObject && y instanceof JSONObject
                    ? isSame((JSONObject) x, (JSONObject) y)
                    : b.has(key) && String.valueOf(x).equals(String.valueOf(y));
            if (!same) {
                return false;
            }
        }
        return true;
    }

    /** A deep copy, or null for null. */
    public static JSONObject copy(JSONObject src) {
        if (src == null) {
            return null;
        }
        try {
            return new JSONObject(src.toString());
        } catch (JSONException e) {
            Logger.error("copy", e);
            return null;
        }
    }

    /** A udid counts when it holds more than zeros and dashes (placeholders are all zeros). */
    public static boolean isValidUdid(String udid) {
        return udid != null && !udid.replace("0", "").replace("-", "").isEmpty();
    }
}
