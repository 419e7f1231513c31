package zui;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the ZUI device-ID service (a device service): a Binder answering
 * ZuiDeviceIdProxy's transactions with the ids it was given; the app-scoped VAID and AAID only
 * for the package they were given for. Register it with Robolectric for the Intent that
 * ZuiDeviceIdBinder.createIntent() returns.
 */
public class ZuiDeviceIdService extends Binder {
	private final boolean supported;
	private final String oaid;
	private final String packageName;
	private final String vaid;
	private final String aaid;

	public ZuiDeviceIdService(boolean supported, String oaid, String packageName, String vaid,
			String aaid) {
		this.supported = supported;
		this.oaid = oaid;
		this.packageName = packageName;
		this.vaid = vaid;
		this.aaid = aaid;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		if (code < ZuiDeviceIdProxy.IS_SUPPORTED || code > ZuiDeviceIdProxy.GET_AAID) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(ZuiDeviceIdProxy.DESCRIPTOR);
		reply.writeNoException();
		if (code == ZuiDeviceIdProxy.IS_SUPPORTED) {
			reply.writeInt(supported ? 1 : 0);
		} else if (code == ZuiDeviceIdProxy.GET_OAID) {
			reply.writeString(oaid);
		} else {
			boolean forPackage = packageName.equals(data.readString());
			reply.writeString(!forPackage ? null : code == ZuiDeviceIdProxy.GET_VAID ? vaid : aaid);
		}
		return true;
	}
}
