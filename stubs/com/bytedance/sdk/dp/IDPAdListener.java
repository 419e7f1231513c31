package com.bytedance.sdk.dp;

import java.util.Map;

/** Stand-in for the content SDK's ad listener: empty callbacks. */
public abstract class IDPAdListener {
    public void onDPAdPlayStart(Map<String, Object> map) {}

    public void onDPAdPlayPause(Map<String, Object> map) {}

    public void onDPAdPlayContinue(Map<String, Object> map) {}

    public void onDPAdPlayComplete(Map<String, Object> map) {}
}
