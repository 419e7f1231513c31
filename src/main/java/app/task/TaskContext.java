/*
 * Builds the engine's shared state (config store, header, play session) from the application
 * context, and publishes the store, URLs and app info into static fields of EventUtils and
 * ParamsBuilder, so a newer TaskContext replaces them. start() runs loop() on a daemon thread that
 * checks the two tasks, runs each due one through run(), then waits until the earliest due time.
 * flush() and stop() wake that wait through this object's monitor.
 */
package app.task;

import android.content.Context;

import config.UrlConfig;

/**
 * The AppLog engine: the header, the stored config, the event dispatcher and the tasks, which
 * start() runs on a background thread, each every getInterval() ms and, after a failed run, at
 * the next step of its getIntervals().
 */
public class TaskContext {
    /**
     * Index of EventSender in tasks; flush() forces only this task.
     */
    private static final int SENDER = 1;

    public final Context appContext;
    public final Context context;
    public final ConfigStore configStore;
    public final HeaderState headerState;
    public final PlaySession playSession;
    private final AppInfo appInfo;
    private final UrlConfig urlConfig;
    private final EventDispatcher eventDispatcher = new EventDispatcher();
    private final BaseTask[] tasks;
    private final long[] nextRun;
    private final int[] failures;
    /**
     * Set by flush() and cleared when the sender is taken as due; both happen under the monitor.
     */
    private boolean flush;
    private volatile boolean stopped;
    private Thread thread;

    public TaskContext(Context context, AppInfo appInfo, UrlConfig urlConfig) {
        this.appContext = context.getApplicationContext();
        this.context = appContext;
        this.appInfo = appInfo;
        this.urlConfig = urlConfig;
        configStore = new ConfigStore(appContext);
        headerState = new HeaderState(appContext, configStore, appInfo);
        playSession = new PlaySession(System.currentTimeMillis());
        EventUtils.configStore = configStore;
        EventUtils.urlConfig = urlConfig;
        ParamsBuilder.paramsProvider = appInfo;
        tasks = new BaseTask[]{new AbConfigFetcher(this), new EventSender(this)};
        // nextRun starts at 0, so every task is due on the first pass.
        nextRun = new long[tasks.length];
        failures = new int[tasks.length];
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    /** Starts a session and the tasks; each runs at once, then by its intervals. */
    public synchronized void start() {
        // The session id is stamped before the thread starts, so the first runs of the tasks see
        // it.
        headerState.startSession();
        // As a daemon thread it does not keep the process alive.
        thread = new Thread(this::loop, "applog");
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the tasks' thread once its current run is done. */
    public void stop() {
        Thread t;
        synchronized (this) {
            stopped = true;
            notifyAll();
            t = thread;
        }
        try {
            if (t != null) {
                // Waits at most 30 s; a run that lasts longer leaves the thread going.
                t.join(30000L);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the event sender now. */
    public synchronized void flush() {
        flush = true;
        notifyAll();
    }

    private void loop() {
        try {
            // stopped is checked once per pass, so a stop takes effect after the tasks of the
            // current pass have finished.
            while (!stopped) {
                for (int i = 0; i < tasks.length; i++) {
                    boolean due;
                    synchronized (this) {
                        // A pending flush makes the sender due before its time, and clearing it
                        // here means one flush causes one extra run.
                        due = System.currentTimeMillis() >= nextRun[i] || i == SENDER && flush;
                        if (due && i == SENDER) {
                            flush = false;
                        }
                    }
                    if (due) {
                        // The task runs outside the lock, so flush() and stop() don't block behind
                        // a slow run; nextRun is touched only by this thread.
                        nextRun[i] = run(i);
                    }
                }
                synchronized (this) {
                    long next = Long.MAX_VALUE;
                    for (long time : nextRun) {
                        next = Math.min(next, time);
                    }
                    long wait = next - System.currentTimeMillis();
                    // With a flush pending, a stop requested or a due time already passed, the
                    // loop starts its next pass at once; otherwise wait releases the monitor until
                    // the earliest due time or a notifyAll.
                    if (!flush && !stopped && wait > 0) {
                        wait(wait);
                    }
                }
            }
        } catch (InterruptedException e) {
            Logger.log("engine stopped", null);
        }
    }

    /** Runs task i if enabled and answers when it is due again. */
    private long run(int i) {
        BaseTask task = tasks[i];
        long now = System.currentTimeMillis();
        if (!task.isEnabled()) {
            // A disabled task is checked again after its normal interval, and its failure count is
            // kept.
            return now + task.getInterval();
        }
        boolean ok = false;
        try {
            ok = task.doWork();
        } catch (Exception e) {
            // An exception counts as a failed run.
            Logger.error(task.getName(), e);
        }
        if (ok) {
            failures[i] = 0;
            return now + task.getInterval();
        }
        long[] steps = task.getIntervals();
        // Consecutive failures step through the intervals and stay on the last one: with {1000,
        // 5000, 30000}, the first three failures wait 1 s, 5 s and 30 s, and every later one waits
        // 30 s.
        return now + steps[Math.min(failures[i]++, steps.length - 1)];
    }
}
