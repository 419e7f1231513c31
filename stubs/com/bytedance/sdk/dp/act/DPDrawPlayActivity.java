package com.bytedance.sdk.dp.act;

import androidx.fragment.app.FragmentActivity;

/** Stand-in for the content SDK's full-screen draw player activity. */
public class DPDrawPlayActivity extends FragmentActivity {
}
