package cn.zenbedex.android.common.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdHelper {
    /**
     * The descriptor stays as the caller hands it in.
     */
    public static String decodeDescriptor(final String descriptor) {
        return descriptor;
    }

    /**
     * A vendor service's yes/no answer to code: a non-zero int.
     */
    public static boolean readBoolean(IBinder remote, String descriptor, int code) throws RemoteException {
        Parcel reply = call(remote, descriptor, code, null);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    /**
     * A vendor service's string answer to code; the package name goes along when not null.
     */
    public static String readString(IBinder remote, String descriptor, int code, String packageName)
            throws RemoteException {
        Parcel reply = call(remote, descriptor, code, packageName);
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
    private static Parcel call(IBinder remote, String descriptor, int code, String packageName)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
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
