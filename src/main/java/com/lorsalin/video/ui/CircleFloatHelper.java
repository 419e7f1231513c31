/*
 * Keeps one floating circle view in a static weak reference and ties it to CountDownManager.
 * Hiding the view pauses the countdown for the activity, and resuming it shows the view and
 * resumes the countdown. A reward granted by the view opens the reward dialog on the same
 * activity.
 */
package com.lorsalin.video.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.lorsalin.video.CountDownManager;
import com.lorsalin.video.common.CommonKt;
import com.lorsalin.video.entity.AppReward;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public class CircleFloatHelper {
    /**
     * The reference is weak, so the view can be collected; resumeFloatView builds a new one when
     * get() returns null.
     */
    private static WeakReference<CircleFloatView> floatViewRef;

    private static void createFloatView(Activity activity) {
        CircleFloatView floatView = new CircleFloatView(activity, true, appReward -> onRewardGranted(activity, appReward));
        floatViewRef = new WeakReference<>(floatView);
    }

    public static void showFloatView(Activity activity) {
        createFloatView(activity);
    }

    public static void hideFloatView(Activity activity) {
        if (floatViewRef != null && floatViewRef.get() != null) {
            floatViewRef.get().hide();
        }
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        CountDownManager.INSTANCE.pause((FragmentActivity) activity);

    }

    public static boolean isNewsDetailActivity(Activity activity) {
        return "com.bytedance.sdk.dp.act.DPNewsDetailActivity".equals(activity.getClass().getName());
    }

    private static Unit onRewardGranted(Activity activity, AppReward result) {
        // No dialog is shown when there is no reward or the activity is finishing or destroyed.
        if (result != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            CommonKt.showRewardDialog(activity, result.getAmount(), result.getBalance());
        }
        // The method returns Unit to match the view's reward callback type, and the value handed
        // back is null.
        return null;
    }

    public static void resumeFloatView(Activity activity) {
        if (floatViewRef == null || floatViewRef.get() == null) {
            createFloatView(activity);
        }
        floatViewRef.get().show();
        CountDownManager.INSTANCE.resume((FragmentActivity) activity);

    }
}
