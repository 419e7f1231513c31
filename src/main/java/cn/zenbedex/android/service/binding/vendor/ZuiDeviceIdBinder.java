/*
 * ServiceBinder for another device ID service, with the same bind, convert and report flow as the
 * other vendor binder. getAaid and getVaid pass the calling app's package name. The interface sits
 * in a static field, so all instances share it and the latest bind replaces it for each of them.
 * createIntent sets only a class name, and getDeviceDescriptor returns a value built through
 * DeviceIdHelper.
 */
package cn.zenbedex.android.service.binding.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import cn.zenbedex.android.common.device.DeviceIdHelper;
import cn.zenbedex.android.service.binding.ServiceBinder;
import cn.zenbedex.android.service.binding.ServiceListener;
import zui.ZuiDeviceIdInterface;
import zui.ZuiConstants;
import zui.ZuiDeviceIdProxy;

public class ZuiDeviceIdBinder extends ServiceBinder{

	/**
	 * Shared across instances: set by whichever instance bound last, and set to null by a null
	 * binder.
	 */
	private static ZuiDeviceIdInterface deviceIdInterface = null;

	public ZuiDeviceIdBinder(Context context, ServiceListener callback) {
		super(context, callback);
	}

	/**
	 * Decoded locally, then passed through DeviceIdHelper.decodeDescriptor, anew on each call.
	 */
	private String buildDescriptor() {
		return DeviceIdHelper.decodeDescriptor(decode("783f337d3a763b6f222e6034666a3e792978337e32", 126));
	}
	/**
	 * Uses constants of its own, so strings in this class decode only here.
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
			enter = (byte) (0x5C ^ enter);
			enterBytes[0] ^= 0x0a;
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
	public void onServiceBound(ComponentName name, IBinder service) {
		// Reading the field triggers class initialisation.
		int initMarker = ZuiConstants.initMarker;
		// A null binder clears the shared interface, and the listener is still notified below.
		if (service == null) {
			deviceIdInterface = null;
		} else {
			// An in-process service returns its own object; a remote one gets a marshalling proxy.
			IInterface iInterface = service
					.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
			if (iInterface != null
					&& (iInterface instanceof ZuiDeviceIdInterface)) {
				deviceIdInterface = (ZuiDeviceIdInterface) iInterface;
			} else {
				deviceIdInterface = new ZuiDeviceIdProxy(service);
			}
		}

		// Reports after the static field is set, so the listener's queries use this binding.
		listener.onResult(this);
	}

	
	@Override
	public boolean isSupported() {
		boolean isSupported = false;
		if (deviceIdInterface != null) {
			try {
				// A failed remote call leaves the result false.
				isSupported = deviceIdInterface.isSupported();
			} catch (Throwable t) {

			}
		}
		return isSupported;
	}

	@Override
	public String getOaid() {
		String oaid = null;
		if (deviceIdInterface != null) {
			try {
				oaid = deviceIdInterface.getOaid();
			} catch (Throwable t) {

			}
		}
		return oaid;
	}

	@Override
	public String getVendorName() {
		// Decoded anew on each call.
		return decode("464147405e59", 20);
	}

	@Override
	public String getAaid() {
		String aaid = null;
		if (deviceIdInterface != null) {
			try {
				// Asks the service for an identifier tied to this app's package name.
				aaid = deviceIdInterface
						.getAaid(context.getPackageName());
			} catch (Throwable t) {

			}
		}
		return aaid;
	}

	@Override
	public String getVaid() {
		String vaid = null;
		if (deviceIdInterface != null) {
			try {
				// Same package-scoped request as getAaid; failures give null.
				vaid = deviceIdInterface
						.getVaid(context.getPackageName());
			} catch (Throwable t) {

			}
		}
		return vaid;
	}

	@Override
	public Intent createIntent() {
		// Callers get null if building the Intent throws.
		Intent intent = null;

		try {
			intent = new Intent();
			intent.setClassName(decode("696c612f35202967636670797a7f767261647660696a6f", 60),
					decode("6939617a357529326333702c7a2a762761317635693f6f740555164a1c4c1041277730732f7929", 105));

		} catch (Exception e) {
			intent = null;
		}
		return intent;
	}

	@Nullable
	@Override
	public String getDeviceDescriptor() {
		// Built anew on each call through buildDescriptor.
		return buildDescriptor();
	}
}
