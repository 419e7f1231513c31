package app.task;

import android.content.Context;

import java.util.Map;

import cn.zenbedex.android.service.BaseServiceBinder;

public class OaidUtils {
    // The OAID SDK's reader, created and started once with the application context; its ids stay
    // null until the device's id service has answered.
    private static final Lazy<BaseServiceBinder> BINDER = new Lazy<BaseServiceBinder>() {
        @Override
        public BaseServiceBinder create(Object... obj) {
            BaseServiceBinder binder =
                new BaseServiceBinder(((Context) obj[0]).getApplicationContext());
            binder.start();
            return binder;
        }
    };

    public static Map<String, String> getOaid(Context context) {
        return BINDER.get(context).getIds();
    }
}
