package app.task;

public class TaskIntervals {
    /** Retry steps after a failed run; the last one repeats. */
    public static final long[] INTERVALS = new long[]{15000L, 30000L, 60000L, 120000L, 300000L, 600000L};
}
