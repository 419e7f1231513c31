package cn.zenbedex.android.notify;

import java.lang.ref.WeakReference;
import java.util.Observer;

class ObserverDispatcher {
    /**
     * Tells the observer the name if it is still alive; does nothing once it has been collected.
     */
    static void dispatch(final String name, final WeakReference observerRef) {
        Object observer = observerRef.get();
        if (observer instanceof Observer) {
            ((Observer) observer).update(null, name);
        }
    }
}
