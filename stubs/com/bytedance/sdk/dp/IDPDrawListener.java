/*
 * Draw-feed paging, request and video playback callbacks for subclasses to override.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/** Stand-in for the content SDK's draw-feed listener: empty callbacks. */
public abstract class IDPDrawListener {
    public void onDPPageChange(int pos, Map<String, Object> map) {}

    public void onDPRequestStart(Map<String, Object> extraInfo) {}

    public void onDPRequestSuccess(List<Map<String, Object>> data) {}

    public void onDPRequestFail(int code, String message, Map<String, Object> extraInfo) {}

    public void onDPVideoPlay(Map<String, Object> groupData) {}

    public void onDPVideoPause(Map<String, Object> groupData) {}

    public void onDPVideoContinue(Map<String, Object> groupData) {}

    public void onDPVideoCompletion(Map<String, Object> groupData) {}
}
