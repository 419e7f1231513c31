/*
 * Connects Android's ServiceConnection callbacks to a ServiceBinder. A connection goes to
 * onServiceBound, and any throwable there is turned into a result report so the listener still
 * hears back.
 */
package cn.zenbedex.android.service.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionAdapter implements ServiceConnection {
    public final ServiceBinder serviceBinder;

    public ServiceConnectionAdapter(final ServiceBinder binder) {
        this.serviceBinder = binder;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        try {
            serviceBinder.onServiceBound(name, service);
        } catch (final Throwable t) {
            if (serviceBinder.listener != null) {
                ServiceBinder.notifyFailed(serviceBinder);
            }
        }
    }

    /**
     * Disconnection does nothing here; the binder's interface field is not cleared.
     */
    @Override
    public void onServiceDisconnected(final ComponentName name) {
    }
}
