package com.bytedance.applog;

/** Stand-in for the analytics SDK's (not served) request level: L0 sends the most device fields. */
public enum Level {
    L0,
    L1
}
