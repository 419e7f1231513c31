/*
 * Holds the process-wide stats: one static PidStats table and one static Reporter. PidStats keeps
 * a PidStat per pid and ad type, made on first lookup.
 */
package stats;

import java.util.HashMap;
import java.util.Map;

public final class AdStats {
    public static final PidStats pidStats = new PidStats();
    public static final Reporter reporter = new Reporter();

    public static final class PidStats {
        private final Map<String, PidStat> stats = new HashMap<>();

        /** The stat of a pid and ad type, made on first use. */
        public synchronized PidStat find(String pidId, String adType) {
            // The key joins both with a slash, e.g. "s4b/rv", so one pid under another ad type
            // gets its own count.
            String key = pidId + "/" + adType;
            PidStat stat = stats.get(key);
            if (stat == null) {
                stat = new PidStat();
                stats.put(key, stat);
            }
            return stat;
        }
    }
}
