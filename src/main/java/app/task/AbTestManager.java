/*
 * Singleton that keeps the last A/B config in a volatile field so any thread sees it; update()
 * replaces it every time and only logs when told it changed.
 */
package app.task;

import org.json.JSONObject;

/** Keeps the A/B config the log server gave last. */
public class AbTestManager {
    private static final AbTestManager INSTANCE = new AbTestManager();

    public volatile JSONObject config;

    public static AbTestManager getInstance() {
        return INSTANCE;
    }

    public void update(boolean changed, JSONObject config) {
        this.config = config;
        if (changed) {
            Logger.log("ab config changed", null);
        }
    }
}
