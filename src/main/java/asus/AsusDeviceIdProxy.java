/*
 * Client side of the vendor id service. Each call hands the wrapped binder, the interface token
 * and a transaction code to DeviceIdHelper, which sends the call and reads the reply. The codes
 * run consecutively from FIRST_CALL_TRANSACTION in the order isSupported, getOaid, getVaid,
 * getAaid, so they must match the service's own numbering.
 */
package asus;

import android.os.IBinder;
import android.os.RemoteException;

import cn.zenbedex.android.common.device.DeviceIdHelper;

public class AsusDeviceIdProxy implements AsusDeviceIdInterface {
	static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";
	static final int IS_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
	static final int GET_OAID = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int GET_VAID = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int GET_AAID = IBinder.FIRST_CALL_TRANSACTION + 3;

	private final IBinder remote;

	public AsusDeviceIdProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public boolean isSupported() throws RemoteException {
		return DeviceIdHelper.readBoolean(remote, DESCRIPTOR, IS_SUPPORTED);
	}

	@Override
	public String getOaid() throws RemoteException {
		// Passes null as the package name, so the request carries only the interface token.
		return DeviceIdHelper.readString(remote, DESCRIPTOR, GET_OAID, null);
	}

	@Override
	public String getVaid() throws RemoteException {
		return DeviceIdHelper.readString(remote, DESCRIPTOR, GET_VAID, null);
	}

	@Override
	public String getAaid() throws RemoteException {
		return DeviceIdHelper.readString(remote, DESCRIPTOR, GET_AAID, null);
	}
}
