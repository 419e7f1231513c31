package app.callback;

import org.json.JSONObject;

/** Edits the header an event batch is sent with. */
public interface HeaderCallback {
    void onCustomHeader(JSONObject header);
}
