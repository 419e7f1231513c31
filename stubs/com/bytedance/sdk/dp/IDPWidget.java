package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

/** Stand-in for the content SDK's widget. */
public interface IDPWidget {
    Fragment getFragment();

    boolean canBackPress();

    void destroy();

    void refresh();
}
