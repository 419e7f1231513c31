/*
 * The vendor id service's calls: a support check and three id reads, each may throw
 * RemoteException.
 */
package asus;

import android.os.IInterface;
import android.os.RemoteException;

public interface AsusDeviceIdInterface extends IInterface {
	boolean isSupported() throws RemoteException;

	String getOaid() throws RemoteException;

	String getVaid() throws RemoteException;

	String getAaid() throws RemoteException;
}
