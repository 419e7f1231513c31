/*
 * Base for binding to a vendor identifier service. Subclasses supply the Intent and turn the
 * returned IBinder into a usable interface, while this class owns the ServiceConnection and
 * reports to the listener. startBinding calls bind, which drops any earlier connection, binds with
 * BIND_AUTO_CREATE, and reports at once if the system refuses. On success,
 * ServiceConnectionAdapter calls onServiceBound, and the subclasses shown report from there.
 */
package cn.zenbedex.android.service.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public abstract class ServiceBinder extends DeviceIdProvider {
    /**
     * Evaluated once at class load and used as the Log.d tag.
     */
    private static final String TAG = decode("7e78507d5a6e", 107);
    private ServiceConnection connection;

    public ServiceBinder(final Context context, final ServiceListener listener) {
        super(context, listener);
    }

    /**
     * Passes this binder to the listener; a null listener means nothing is reported.
     */
    private void reportResult() {
        if (this.listener != null) {
            this.listener.onResult(this);
        }
    }

    @Override
    public void startBinding() {
        bind();
    }

    public abstract void onServiceBound(ComponentName name, IBinder service);

    public void bind() {
        // Any throwable here, from createIntent, unbindService or bindService, ends the attempt
        // without calling the listener.
        try {
            Intent intent = createIntent();
            // A retry first releases the connection of the bind before it, bound or refused.
            if (connection != null) {
                context.unbindService(connection);
            }
            connection = createConnection();
            // A false return means no connection callback will come, so the listener is told now
            // instead of waiting forever.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG,
                    decode("7a3a443e5b345d711e7d1f7d147b036605674b214c29492048", 1));

                reportResult();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Overridable factory; the default adapter sends connection callbacks back to this binder.
     */
    public ServiceConnection createConnection() {
        return new ServiceConnectionAdapter(this);
    }

    /**
     * Reads the string as lowercase hex, two characters per byte, so a trailing odd character is
     * ignored. It then reverses a chained XOR: the first byte is XORed with a fixed constant, and
     * each later byte with the previous input byte and a key derived from enter. The result is
     * read as UTF-8; on any exception the stack trace is printed and an empty string is returned.
     */
    public static String decode(String string, int enter) {
		try {
			int len = string.length() / 2;
			char[] ch = string.toCharArray();
			byte[] enterBytes = new byte[len];

			for (int i = 0; i < len; i++) {
				enterBytes[i] = (byte) ("0123456789abcdef"
						.indexOf(ch[(i * 2)]) << 4 | "0123456789abcdef"
						.indexOf(ch[(i * 2 + 1)]));
			}
			enter = (byte) (0xD ^ enter);
			enterBytes[0] ^= 41;
			// last keeps the undecoded byte, so each step depends only on the input, not on
			// earlier output.
			byte last = enterBytes[0];
			for (int i = 1; i < len; i++) {
				byte after = enterBytes[i];
				enterBytes[i] = (byte) (enterBytes[i] ^ (byte) last ^ enter);
				last = after;
			}
			return new String(enterBytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
    public abstract Intent createIntent();

    /**
     * Static entry that lets ServiceConnectionAdapter reach the private reportResult.
     */
    public static void notifyFailed(ServiceBinder binder) {
        binder.reportResult();
    }
}
