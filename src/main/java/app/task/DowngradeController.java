package app.task;

/**
 * The sender's downgrade level: each overload answer steps to a stricter row of levels, enough
 * successes step back. EventSender does the stepping and persists the index and time.
 */
public class DowngradeController {
    /** Per level: {window ms, successes to step back up, requests per window}; row 0 is unrestricted. */
    public static final long[][] levels = new long[][]{
            {0L, 0L, 0L},
            {60000L, 5L, 6L},
            {300000L, 10L, 3L},
            {900000L, 20L, 1L}
    };

    public final String prefix;
    public final ConfigStore configStore;
    public int downgradeIndex;
    public long windowStartTime;
    public int requestCount;
    public int successCount;
    public long lastChangeTime;

    public DowngradeController(String prefix, ConfigStore configStore) {
        this.prefix = prefix;
        this.configStore = configStore;
        downgradeIndex = configStore.prefs.getInt(StringHelper.concat(new StringBuilder(), prefix, "downgrade_index"), 0);
        lastChangeTime = configStore.prefs.getLong(StringHelper.concat(new StringBuilder(), prefix, "downgrade_time"), 0L);
    }

    /** On unless a log-server reply turned it off. */
    public boolean isDowngradeEnabled() {
        return configStore.prefs.getBoolean("downgrade_enabled", true);
    }
}
