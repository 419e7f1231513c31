/*
 * Runnable that passes a named event to ObserverDispatcher while holding the observer only weakly,
 * so a queued task does not keep it reachable.
 */
package cn.zenbedex.android.notify;

import java.lang.ref.WeakReference;
import java.util.Observer;

class WeakObserverTask implements Runnable {
    private WeakReference observerRef;
    private String name;

    public WeakObserverTask(final String name, final Observer observer) {
        this.name = name;
        this.observerRef = new WeakReference(observer);
    }

    @Override
    public void run() {
        // Any throwable from dispatch is dropped, so the running thread goes on.
        try {
            ObserverDispatcher.dispatch(name, observerRef);
        } catch (final Throwable e) {
        }
    }
}
