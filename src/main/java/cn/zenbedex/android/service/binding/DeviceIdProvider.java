/*
 * Base for a vendor id client: keeps the context and listener, and leaves startBinding and the id
 * reads to subclasses. BaseServiceBinder casts the answered remote to this type to read the ids;
 * getDeviceDescriptor is null unless overridden.
 */
package cn.zenbedex.android.service.binding;

import android.content.Context;

public abstract class DeviceIdProvider implements ServiceRemote {
    public final Context context;
    public final ServiceListener listener;

    public DeviceIdProvider(final Context context, final ServiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract boolean isSupported();

    public abstract String getOaid();

    public abstract String getVaid();

    public abstract String getAaid();

    public abstract String getVendorName();

    public String getDeviceDescriptor() {
        return null;
    }
}
