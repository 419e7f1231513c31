/*
 * Anything whose binding to a remote service can be started.
 */
package cn.zenbedex.android.service.binding;

public interface ServiceRemote {
    void startBinding();
}
