package cn.zenbedex.android.service.binding.vendor;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service side of ServiceProxy: code 1 reads the package name and the two values in the order
 * ServiceProxy writes them and answers with query's result.
 */
public abstract class RemoteIdServiceStub extends Binder implements RemoteIdService {
	public static final String DESCRIPTOR = RemoteIdService.class.getName();

	public RemoteIdServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		if (code != 1) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		String result = query(data.readString(), data.readString(), data.readString());
		reply.writeNoException();
		reply.writeString(result);
		return true;
	}
}
