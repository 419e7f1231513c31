/*
 * A remote query that takes a package name and two values and answers with a string.
 */
package cn.zenbedex.android.service.binding.vendor;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteIdService extends IInterface {
	String query(String packageName, String firstValue, String secondValue) throws RemoteException;
}
