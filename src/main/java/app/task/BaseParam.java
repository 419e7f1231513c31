package app.task;

import org.json.JSONException;
import org.json.JSONObject;

/** One part of the log header, added by HeaderState. */
public abstract class BaseParam {
    /** Tried again on later header reads while it has added nothing. */
    public final boolean retry;
    /** Added again on every header read, also after it added something. */
    public final boolean refresh;

    public BaseParam(boolean retry, boolean refresh) {
        this.retry = retry;
        this.refresh = refresh;
    }

    /** Adds this part to the header; false when there was nothing to add. */
    public abstract boolean addOaid(JSONObject header) throws JSONException;
}
