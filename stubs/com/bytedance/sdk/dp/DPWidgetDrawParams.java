package com.bytedance.sdk.dp;

import android.view.View;

/** Stand-in for the content SDK's draw-feed parameters. */
public class DPWidgetDrawParams {
    boolean hideClose;
    boolean showGuide;
    IDPAdListener adListener = new IDPAdListener() {};
    IDPDrawListener listener = new IDPDrawListener() {};

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    /**
     * This stub ignores onClose; the SDK calls it when the close button is tapped.
     */
    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener onClose) {
        hideClose = hide;
        return this;
    }

    public DPWidgetDrawParams showGuide(boolean show) {
        showGuide = show;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener l) {
        adListener = l;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener l) {
        listener = l;
        return this;
    }
}
