package cn.zenbedex.android.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import cn.zenbedex.android.service.binding.DeviceIdProvider;
import cn.zenbedex.android.service.binding.ServiceRemote;
import cn.zenbedex.android.service.binding.vendor.AsusDeviceIdBinder;
import cn.zenbedex.android.service.binding.vendor.ZuiDeviceIdBinder;

/**
 * Reads the device ids from the vendor's id service. Binds run on the main thread; a bind that
 * gets no answer within ANSWER_TIMEOUT_MS, or is refused, or finds the service unsupported, is
 * tried again after RETRY_DELAY_MS, MAX_ATTEMPTS binds in all.
 */
public class BaseServiceBinder {
    static final int MAX_ATTEMPTS = 3;
    static final long RETRY_DELAY_MS = 2000;
    static final long ANSWER_TIMEOUT_MS = 5000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noAnswer = new Runnable() {
        @Override
        public void run() {
            retry();
        }
    };
    private DeviceIdProvider remote;
    private int attempts;
    private volatile Map<String, String> ids;

    public BaseServiceBinder(final Context context) {
        this.context = context;
    }

    /**
     * Starts reading the ids; does nothing on a device without a known id service.
     */
    public void start() {
        String manufacturer = Build.MANUFACTURER;
        ServiceCallbackForwarder forwarder = new ServiceCallbackForwarder(this);
        if ("ASUS".equalsIgnoreCase(manufacturer)) {
            remote = new AsusDeviceIdBinder(context, forwarder);
        } else if ("LENOVO".equalsIgnoreCase(manufacturer) || "ZUK".equalsIgnoreCase(manufacturer)
            || "MOTOROLA".equalsIgnoreCase(manufacturer)) {
            remote = new ZuiDeviceIdBinder(context, forwarder);
        } else {
            return;
        }
        bind(0);
    }

    /**
     * The non-null ids under "oaid", "vaid" and "aaid"; null until a supported service answered.
     */
    public Map<String, String> getIds() {
        return ids;
    }

    private void bind(final long delay) {
        attempts++;
        handler.postDelayed(new BindRetryTask(this, remote), delay);
        handler.postDelayed(noAnswer, delay + ANSWER_TIMEOUT_MS);
    }

    private void retry() {
        if (attempts < MAX_ATTEMPTS) {
            bind(RETRY_DELAY_MS);
        }
    }

    static void dispatch(final BaseServiceBinder binder, final ServiceRemote remote) {
        if (binder.ids != null) {
            return;
        }
        binder.handler.removeCallbacks(binder.noAnswer);
        DeviceIdProvider provider = (DeviceIdProvider) remote;
        if (!provider.isSupported()) {
            binder.retry();
            return;
        }
        Map<String, String> ids = new HashMap<>();
        put(ids, "oaid", provider.getOaid());
        put(ids, "vaid", provider.getVaid());
        put(ids, "aaid", provider.getAaid());
        binder.ids = ids;
    }

    private static void put(final Map<String, String> ids, final String key, final String value) {
        if (value != null) {
            ids.put(key, value);
        }
    }
}
