/*
 * Runnable that starts binding again on a ServiceRemote when run, so a retry can be posted for
 * later; run reads only the remote field.
 */
package cn.zenbedex.android.service;

import cn.zenbedex.android.service.binding.ServiceRemote;

class BindRetryTask implements Runnable {
    public final BaseServiceBinder base;
    public final ServiceRemote remote;

    public BindRetryTask(final BaseServiceBinder base, final ServiceRemote remote) {
        this.base = base;
        this.remote = remote;
    }

    @Override
    public void run() {
        remote.startBinding();
    }
}
