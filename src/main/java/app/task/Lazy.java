/*
 * Builds the value at most once per instance using double-checked locking. The volatile field
 * makes the stored value visible to other threads.
 */
package app.task;

public abstract class Lazy<T> {

    public volatile T value;

    public final T get(Object... obj) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(obj);
                }
            }
        }
        return value;
    }

    public abstract T create(Object... obj);
}
