/*
 * Client-side Binder proxy for RemoteIdService. query writes the stub's interface token and three
 * strings into a Parcel, runs transaction code 1, and returns the single string reply.
 */
package cn.zenbedex.android.service.binding.vendor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ServiceProxy implements RemoteIdService {
	public IBinder remote;

	public ServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	public String query(String packageName, String firstValue, String secondValue)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteIdServiceStub.DESCRIPTOR);
			data.writeString(packageName);
			data.writeString(firstValue);
			data.writeString(secondValue);

			// The code and the write order must match what the stub reads; flag 0 makes the call
			// wait for the reply.
			this.remote.transact(1, data, reply, 0);
			// Rethrows any exception the service wrote into the reply before the string is read.
			reply.readException();
			return reply.readString();
		} finally {
			// Both parcels return to the pool even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
