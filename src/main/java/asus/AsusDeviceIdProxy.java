package asus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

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
		Parcel reply = call(IS_SUPPORTED);
		try {
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
		}
	}

	@Override
	public String getOaid() throws RemoteException {
		return readString(GET_OAID);
	}

	@Override
	public String getVaid() throws RemoteException {
		return readString(GET_VAID);
	}

	@Override
	public String getAaid() throws RemoteException {
		return readString(GET_AAID);
	}

	private String readString(int code) throws RemoteException {
		Parcel reply = call(code);
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}

	/**
	 * Sends the token alone and returns the reply, positioned after the exception header.
	 */
	private Parcel call(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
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
