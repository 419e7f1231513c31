package app.task;

import android.content.Context;

import java.util.Map;

public class OaidUtils {
    // The OAID SDK's result is handed on here; until it is wired in there is none (null), and
    // Lazy asks again on the next call.
    private static final Lazy<Map<String, String>> OAID = new Lazy<Map<String, String>>() {
        @Override
        public Map<String, String> create(Object... obj) {
            return null;
        }
    };

    public static Map<String, String> getOaid(Context context) {
        return OAID.get(context);
    }
}
