package com.bytedance.sdk.dp.act;

import androidx.fragment.app.FragmentActivity;

/** Stand-in for the content SDK's news detail activity. */
public class DPNewsDetailActivity extends FragmentActivity {
}
