package app.task;

import android.os.Bundle;

/** The time the app has been played, reported as "play_session" events. */
public class PlaySession {
    private long start;

    public PlaySession(long start) {
        this.start = start;
    }

    /** The event's params once the session has lasted minMillis (a new one then starts), else null. */
    public Bundle toBundle(long now, long minMillis) {
        if (now - start < minMillis) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("start_time", start);
        bundle.putLong("duration", now - start);
        start = now;
        return bundle;
    }
}
