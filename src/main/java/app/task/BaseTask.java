package app.task;

import org.json.JSONException;

/**
 * A job the engine (TaskContext) runs on its thread: every getInterval() ms while doWork()
 * succeeds, and after a failure at the next step of getIntervals().
 */
public abstract class BaseTask {
    public final TaskContext context;

    public BaseTask(TaskContext context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract long[] getIntervals();

    public abstract long getInterval();

    public abstract boolean isEnabled();

    public abstract boolean doWork() throws JSONException;
}
