package zui;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class ZuiDeviceIdProxy implements ZuiDeviceIdInterface {
	static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
	static final int IS_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
	static final int GET_OAID = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int GET_VAID = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int GET_AAID = IBinder.FIRST_CALL_TRANSACTION + 3;

	private final IBinder remote;

	public ZuiDeviceIdProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public boolean isSupported() throws RemoteException {
		Parcel reply = call(IS_SUPPORTED, null);
		try {
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
		}
	}

	@Override
	public String getOaid() throws RemoteException {
		return readString(GET_OAID, null);
	}

	@Override
	public String getVaid(String packageName) throws RemoteException {
		return readString(GET_VAID, packageName);
	}

	@Override
	public String getAaid(String packageName) throws RemoteException {
		return readString(GET_AAID, packageName);
	}

	private String readString(int code, String packageName) throws RemoteException {
		Parcel reply = call(code, packageName);
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}

	/**
	 * Sends the token (and the package name for the app-scoped ids) and returns the reply,
	 * positioned after the exception header.
	 */
	private Parcel call(int code, String packageName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			if (packageName != null) {
				data.writeString(packageName);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RuntimeException | RemoteException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}
}
