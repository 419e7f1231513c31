/*
 * Application start-up in a fixed order. The app context and the key-value store come first, then
 * AppUtils, since AdManager.preloadRewardAd reads AppUtils.context. The analytics start reads the
 * settings file, and a listener restarts it on each change of log_url. One callbacks object routes
 * each activity event by type: draw-play activities get the balance views and drive
 * CountDownManager, news detail activities get the circle view, and any other activity is left
 * alone.
 */
package com.lorsalin.video

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.task.AppInfo
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPSdk
import com.dmmm.ajfjfvc.`fun`.R
import com.lorsalin.video.common.AdManager
import com.lorsalin.video.common.AppUtils
import com.lorsalin.video.ui.CircleFloatHelper
import com.lorsalin.video.ui.FeedWidget.BalanceFloatHelper
import com.tencent.mmkv.MMKV
import config.UrlConfig
import core.AppEnv

/**
 * The app's start: sets up storage, the ad SDK, the analytics engine (pointed at the "log_url"
 * setting, restarted when it changes), the content SDK and the reward ad, and puts the floating
 * views on the content SDK's activities; the draw player's circle counts down while it is resumed.
 */
class VideoApp : Application() {
    /** Held here: SharedPreferences keeps its listeners weakly. */
    private val settingsListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key == "log_url") startAppLog(prefs)
    }

    override fun onCreate() {
        super.onCreate()
        AppEnv.setContext(this)
        MMKV.initialize(this)
        AppUtils.init(this)
        val settings = getSharedPreferences("settings", MODE_PRIVATE)
        startAppLog(settings)
        // Registered after the first start, so a value stored before launch is read once here and
        // later changes arrive through the listener.
        settings.registerOnSharedPreferenceChangeListener(settingsListener)
        DPSdk.init()
        AdManager.preloadRewardAd()
        registerActivityLifecycleCallbacks(FloatViewCallbacks)
    }

    private fun startAppLog(settings: SharedPreferences) {
        // Without a stored log_url the analytics engine is not started at all; a later write of
        // the key starts it through the listener.
        val logUrl = settings.getString("log_url", null) ?: return
        AppLog.init(this, AppInfo(APPLOG_APP_ID, CHANNEL, getString(R.string.app_name), VERSION_NAME, VERSION_CODE),
            UrlConfig(logUrl))
    }

    private object FloatViewCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The draw-play check comes first, so an activity matching both helpers is treated
            // only as a draw-play one.
            if (BalanceFloatHelper.isDrawPlayActivity(activity)) {
                BalanceFloatHelper.showFloatViews(activity)
            } else if (CircleFloatHelper.isNewsDetailActivity(activity)) {
                CircleFloatHelper.showFloatView(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (BalanceFloatHelper.isDrawPlayActivity(activity)) {
                BalanceFloatHelper.resumeFloatView(activity)
                // The cast requires draw-play activities to be FragmentActivity instances; any
                // other type would throw ClassCastException here.
                CountDownManager.resume(activity as FragmentActivity)
            } else if (CircleFloatHelper.isNewsDetailActivity(activity)) {
                CircleFloatHelper.resumeFloatView(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (BalanceFloatHelper.isDrawPlayActivity(activity)) {
                BalanceFloatHelper.hideFloatView()
                CountDownManager.pause(activity as FragmentActivity)
            } else if (CircleFloatHelper.isNewsDetailActivity(activity)) {
                CircleFloatHelper.hideFloatView(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        const val APPLOG_APP_ID = "10001"
        const val CHANNEL = "official"
        const val VERSION_NAME = "1.0.0"
        const val VERSION_CODE = 1
    }
}
