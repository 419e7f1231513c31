/*
 * The calls ZuiDeviceIdProxy sends over Binder; each may throw RemoteException when the remote
 * call fails.
 */
package zui;

import android.os.IInterface;
import android.os.RemoteException;

public interface ZuiDeviceIdInterface extends IInterface {
	boolean isSupported() throws RemoteException;

	String getOaid() throws RemoteException;

	String getVaid(String packageName) throws RemoteException;

	String getAaid(String packageName) throws RemoteException;
}
