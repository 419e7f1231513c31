package asus;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the Asus device-ID service (a device service): a Binder answering
 * AsusDeviceIdProxy's transactions with the ids it was given. Register it with Robolectric for
 * the Intent that AsusDeviceIdBinder.createIntent() returns.
 */
public class AsusDeviceIdService extends Binder {
	private final boolean supported;
	private final String oaid;
	private final String vaid;
	private final String aaid;

	public AsusDeviceIdService(boolean supported, String oaid, String vaid, String aaid) {
		this.supported = supported;
		this.oaid = oaid;
		this.vaid = vaid;
		this.aaid = aaid;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		if (code < AsusDeviceIdProxy.IS_SUPPORTED || code > AsusDeviceIdProxy.GET_AAID) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(AsusDeviceIdProxy.DESCRIPTOR);
		reply.writeNoException();
		if (code == AsusDeviceIdProxy.IS_SUPPORTED) {
			reply.writeInt(supported ? 1 : 0);
		} else {
			reply.writeString(code == AsusDeviceIdProxy.GET_OAID ? oaid
					: code == AsusDeviceIdProxy.GET_VAID ? vaid : aaid);
		}
		return true;
	}
}
