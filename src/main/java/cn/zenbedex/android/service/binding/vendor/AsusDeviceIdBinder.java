/*
 * ServiceBinder for a supplementary device ID service. It binds with an explicit Intent, turns the
 * IBinder into an AsusDeviceIdInterface held per instance, and answers identifier queries through
 * it. Until onServiceBound sets the interface, and after a null binder, every getter returns null
 * and isSupported returns false. Each remote call is wrapped, so a failure reads as an absent
 * value.
 */
package cn.zenbedex.android.service.binding.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import asus.AsusDeviceIdInterface;
import asus.AsusConstants;
import asus.AsusDeviceIdProxy;
import cn.zenbedex.android.service.binding.ServiceBinder;
import cn.zenbedex.android.service.binding.ServiceListener;

public class AsusDeviceIdBinder extends ServiceBinder {
	private AsusDeviceIdInterface deviceIdInterface;

	public AsusDeviceIdBinder(Context context, ServiceListener callback) {
		super(context, callback);
	}

	@Override
	public void onServiceBound(ComponentName componentName, IBinder service) {
		// Reading the field triggers class initialisation.
		int initMarker = AsusConstants.initMarker;
		// A null binder clears the interface, yet the listener is still told, so it sees the
		// unsupported state.
		if (service == null) {
			this.deviceIdInterface = null;
		} else {
			// queryLocalInterface returns the object itself when the service runs in this process;
			// otherwise a proxy is built that sends calls across the binder.
			IInterface iInterface = service
					.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
			if (iInterface != null
					&& (iInterface instanceof AsusDeviceIdInterface)) {
				this.deviceIdInterface = (AsusDeviceIdInterface) iInterface;
			} else {
				this.deviceIdInterface = new AsusDeviceIdProxy(service);
			}
		}
		// Runs after the field is set, so getters called from the listener see the new interface.
		this.listener.onResult(this);
	}

	@Override
	public boolean isSupported() {
		boolean isSupported = false;
		if (this.deviceIdInterface != null) {
			try {
				// A dead service or RemoteException falls back to the default false.
				isSupported = this.deviceIdInterface.isSupported();
			} catch (Throwable t) {

			}
		}
		return isSupported;
	}

	@Nullable
	@Override
	public String getOaid() {
		String oaid = null;
		if (this.deviceIdInterface != null) {
			try {
				oaid = this.deviceIdInterface.getOaid();
			} catch (Throwable t) {

			}
		}
		return oaid;
	}

	@Override
	public String getVendorName() {
		// Decoded anew on each call.
		return decode("36354733", 62);
	}

	@Nullable
	@Override
	public String getVaid() {
		String vaid = null;
		if (this.deviceIdInterface != null) {
			try {
				vaid = this.deviceIdInterface.getVaid();
			} catch (Throwable t) {

			}
		}
		return vaid;
	}
	/**
	 * Hides ServiceBinder.decode with different constants, so this class's strings decode only
	 * through this method.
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
			enter = (byte) (0x19 ^ enter);
			enterBytes[0] ^= 0x77;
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
	@Override
	public Intent createIntent() {
		// Both an action and an explicit component are set, since bindService needs an explicit
		// Intent on current Android.
		Intent intent = new Intent(decode("141c615f2e4d284b75086b1a245526423b443a045506550043004f1b4216", 9));
		intent.setComponent(new ComponentName(decode("146161222e30283675756b67241a021f02030b0b030019150a1e37133a", 116),
							decode("147d613e2e2c282a75696b7b24060203021f0b17031c19090a02370f3a65474342435e4a56425d58484b43764e7b594d4e49514357", 104)));
		return intent;
	}

	@Nullable
	@Override
	public String getAaid() {
		// Stays null when unbound or when the remote call fails.
		String aaid = null;
		if (this.deviceIdInterface != null) {
			try {
				aaid = this.deviceIdInterface.getAaid();
			} catch (Throwable t) {

			}
		}
		return aaid;
	}
}
