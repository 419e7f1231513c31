package pid;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.FunNativeAd2;

import ad.serial.PidLoaderListener;
import core.LoadListener;
import core.LoadRequest;
import settings.AdConfig;

/** Loads and shows the ads of one pid on its platform; reports through its PidLoaderListener. */
public abstract class PidLoader {
    protected final AdConfig.Pid pid;
    protected PidLoaderListener listener;

    protected PidLoader(AdConfig.Pid pid) {
        this.pid = pid;
    }

    public AdConfig.Pid getPid() {
        return pid;
    }

    public String getAdType() {
        return pid.type;
    }

    public void setListener(PidLoaderListener listener) {
        this.listener = listener;
    }

    public abstract void load(Context context, LoadListener loadListener, LoadRequest request);

    public abstract boolean isLoaded();

    /** Starts showing a loaded ad; false when there is none. */
    public abstract boolean show(Activity activity, ViewGroup container, String sid, LoadRequest request);

    /** The price of the loaded ad, as its platform answered. */
    public abstract double getPrice();

    /** result: 1 the ad won the slot's bidding, 2 it lost. */
    public abstract void notifyBiddingResult(double price, double secondPrice, int result);

    public abstract int getAdCount();

    public abstract FunNativeAd2 getNativeAd(Context context, String sid);

    public abstract void destroy();
}
