/*
 * A slot's loader: load() releases any previous handler and starts a fresh one from
 * createLoadHandler(), show() goes through the current handler, and reset() or destroy() release
 * it. A handler tells its LoadListener at most once, because notifyLoaded and notifyError clear
 * callback before calling out. pickWithBidding merges the loaded loaders of two lists and tries
 * them from the highest price down.
 */
package ad.serial;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.FunNativeAd2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.AdInfo;
import core.LoadListener;
import core.LoadRequest;
import core.ShowListener;
import pid.PidLoader;

/** A slot: each load runs in a new handler, which becomes the current one; shows go through it. */
public abstract class SlotLoader {
    public BaseLoadHandler currentHandler;

    public abstract BaseLoadHandler createLoadHandler();

    public void load(Context context, LoadListener listener, LoadRequest request) {
        // Released first, so the previous load tells nothing more once a new load begins.
        if (currentHandler != null) {
            currentHandler.release();
        }
        BaseLoadHandler loadHandler = createLoadHandler();
        // Set before startLoad, so the new handler is already current if its load finishes inside
        // that call.
        currentHandler = loadHandler;
        // Until this line callback is null, so isRecycled() would report the new handler as
        // recycled.
        loadHandler.callback = listener;
        loadHandler.slotParams = request;
        loadHandler.startLoad(context, listener, request);
    }

    /** Shows a loaded ad; the outcome reaches the listener. */
    public void show(Activity activity, ViewGroup container, ShowListener listener) {
        BaseLoadHandler loadHandler = currentHandler;
        // Ads loaded before a reset can still be shown.
        (loadHandler != null ? loadHandler : createLoadHandler()).showAd(activity, container, listener);
    }

    public void reset() {
        // Cleared before release, so currentHandler never names a handler that has been released.
        BaseLoadHandler loadHandler = currentHandler;
        currentHandler = null;
        if (loadHandler != null) {
            loadHandler.release();
        }
    }

    public void destroy() {
        reset();
    }

    public abstract List<AdInfo> collectAdInfos(String sid);

    public abstract FunNativeAd2 getNativeAd(Context context);

    public abstract boolean isReady();

    /** Among the loaded loaders of both lists, the highest price first: the first non-null pick. */
    public <N> N pickWithBidding(List<PidLoader> biddingLoaders, List<PidLoader> readyLoaders, LoaderPicker<N> picker, String sid) {
        List<PidLoader> loaded = new ArrayList<>();
        for (PidLoader loader : biddingLoaders) {
            if (loader.isLoaded()) loaded.add(loader);
        }
        for (PidLoader loader : readyLoaders) {
            if (loader.isLoaded()) loaded.add(loader);
        }
        // Sorts both lists together by price, highest first: prices 1.5 (bidding), 3.0 and 2.0
        // (ready) are tried as 3.0, 2.0, 1.5. The sort is stable, so at equal prices bidding
        // loaders stay ahead.
        Collections.sort(loaded, (o1, o2) -> Double.compare(o2.getPrice(), o1.getPrice()));
        for (PidLoader loader : loaded) {
            N picked = picker.pick(loader, sid);
            if (picked != null) {
                return picked;
            }
        }
        // null when no loader is loaded or when every pick returned null.
        return null;
    }

    public abstract static class BaseLoadHandler {
        public final String sid;
        public final String type;
        public final String mode;
        /** Told the load's outcome once; null once told or released. */
        public LoadListener callback;
        public LoadRequest slotParams;

        public BaseLoadHandler(String sid, String type, String mode) {
            this.sid = sid;
            this.type = type;
            this.mode = mode;
        }

        public abstract void startLoad(Context context, LoadListener listener, LoadRequest params);

        public abstract boolean showAd(Activity activity, ViewGroup container, ShowListener listener);

        /** Stops the load: nothing is told afterwards. */
        public abstract void release();

        /**
         * True once the outcome has been told, after release, and before load() has assigned
         * callback.
         */
        public boolean isRecycled() {
            return callback == null;
        }

        public void notifyLoaded() {
            LoadListener listener = callback;
            // Cleared before calling out, so a second notify, even one made from inside the
            // listener, finds null and tells nothing.
            callback = null;
            if (listener != null) {
                listener.onLoaded(sid);
            }
        }

        public void notifyError(String code) {
            LoadListener listener = callback;
            callback = null;
            if (listener != null) {
                listener.onError(sid, code);
            }
        }
    }
}
