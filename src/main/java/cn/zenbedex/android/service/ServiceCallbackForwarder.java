/*
 * ServiceListener that passes each onResult callback, with the binder given at construction, to
 * the static BaseServiceBinder.dispatch.
 */
package cn.zenbedex.android.service;

import cn.zenbedex.android.service.binding.ServiceListener;
import cn.zenbedex.android.service.binding.ServiceRemote;

class ServiceCallbackForwarder implements ServiceListener {
    public final BaseServiceBinder binder;

    public ServiceCallbackForwarder(final BaseServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onResult(final ServiceRemote remote) {
        BaseServiceBinder.dispatch(binder, remote);
    }
}
