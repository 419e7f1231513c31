package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content SDK's entry point (the SDK and its renderer are not rebuilt): no
 * factory until init; its draw feeds take their items from the FeedSource the starter gives.
 */
public final class DPSdk {
    /** Answers one feed request: items with a Long "group_id" (videos) or an "ad_id" (ads); null or empty fails it. */
    public interface FeedSource {
        List<Map<String, Object>> request();
    }

    private static IDPWidgetFactory factory;

    public static void init(FeedSource source) {
        factory = params -> new DPDrawFragment(params, source);
    }

    public static IDPWidgetFactory factory() {
        return factory;
    }
}
