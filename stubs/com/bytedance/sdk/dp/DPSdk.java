package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content SDK's entry point (the SDK and its renderer are not rebuilt): no
 * factory until init; its draw feeds take their items from the FeedSource that whoever drives it
 * (a test, the launcher) sets: with none, every feed request fails.
 */
public final class DPSdk {
    /** Answers one feed request: items with a Long "group_id" (videos) or an "ad_id" (ads); null or empty fails it. */
    public interface FeedSource {
        List<Map<String, Object>> request();
    }

    private static IDPWidgetFactory factory;
    public static volatile FeedSource feedSource;

    public static void init() {
        factory = params -> new DPDrawFragment(params, () -> feedSource == null ? null : feedSource.request());
    }

    public static IDPWidgetFactory factory() {
        return factory;
    }
}
