package cn.zenbedex.android.common.device;

public final class DeviceIdHelper {
    /**
     * The descriptor stays as the caller hands it in.
     */
    public static String decodeDescriptor(final String descriptor) {
        return descriptor;
    }
}
