/*
 * Callback told which remote answered once its binding produced a result.
 */
package cn.zenbedex.android.service.binding;

public interface ServiceListener {
    void onResult(ServiceRemote remote);
}
