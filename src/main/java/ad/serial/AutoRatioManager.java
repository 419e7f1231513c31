/*
 * Every INTERVAL_MS (ten minutes) on the main looper, recover() walks the group ratios of each
 * registered loader and raises each one below GroupRatio.FULL by one, holding the class lock and
 * then each ratio's lock. Loaders are held weakly, so a loader that has been garbage-collected
 * drops out of the set. schedule() starts the cycle, and recover() calls it again at its end.
 * Calling schedule() a second time restarts the delay instead of queuing a second callback.
 */
package ad.serial;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Raises the lowered group ratios of the registered loaders by one every INTERVAL_MS, back up to full. */
public final class AutoRatioManager {
    public static final long INTERVAL_MS = 10 * 60 * 1000L;

    private static final Set<SerialAdLoader> loaders = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable recover = AutoRatioManager::recover;

    public static synchronized void register(SerialAdLoader loader) {
        loaders.add(loader);
    }

    public static void schedule() {
        handler.removeCallbacks(recover);
        handler.postDelayed(recover, INTERVAL_MS);
    }

    private static void recover() {
        synchronized (AutoRatioManager.class) {
            for (SerialAdLoader loader : new ArrayList<>(loaders)) {
                for (GroupRatio ratio : loader.groupRatios.values()) {
                    synchronized (ratio) {
                        if (ratio.ratio < GroupRatio.FULL) {
                            ratio.ratio++;
                            // Each step is stored right away, so a restart resumes from the raised
                            // value; for example, a ratio of 7 reaches FULL after three runs,
                            // which is 30 minutes.
                            SerialStore.editor.putInt(ratio.ratioKey, ratio.ratio).apply();
                        }
                    }
                }
            }
        }
        schedule();
    }
}
