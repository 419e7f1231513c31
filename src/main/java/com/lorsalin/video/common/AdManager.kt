package com.lorsalin.video.common

import android.app.Activity
import android.view.ViewGroup
import ad.serial.SerialAdLoader
import ad.serial.SerialSlot
import com.lorsalin.video.AdConfig
import com.milavia.ad.sdk.channel.csj.CsjRewardVideoLoader
import core.LoadListener
import core.LoadRequest

/** The app's reward video slot: one CSJ reward video pid loaded through SerialAdLoader. */
object AdManager {
    private val rewardSlot by lazy {
        val pid = settings.AdConfig.Pid("csj", AdConfig.CSJ_REWARD_PID, "reward_video", 0.0, false)
        SerialAdLoader(SerialSlot(AdConfig.REWARD_SID, "reward_video", false,
            SerialSlot.Group(AdConfig.REWARD_GROUP_TIMEOUT, SerialSlot.Item(pid, 1)))) {
            if (it.platform.type == "csj") CsjRewardVideoLoader(it) else null
        }
    }

    private val preloadListener = object : LoadListener {
        override fun onLoaded(sid: String) {}

        override fun onError(sid: String, code: String) {}
    }

    /** Loads a reward video for the next show, unless one is ready (AppUtils.init must have run). */
    fun preloadRewardAd() {
        if (!rewardSlot.isReady()) rewardSlot.load(AppUtils.context, preloadListener, LoadRequest())
    }

    /** Shows a reward video, loading one first when none is ready; listener hears a failed load and the show. */
    fun showRewardAd(activity: Activity, listener: RewardAdListener) {
        if (rewardSlot.isReady()) return show(activity, listener)
        rewardSlot.load(activity, object : LoadListener {
            override fun onLoaded(sid: String) {
                listener.onLoaded(sid)
                show(activity, listener)
            }

            override fun onError(sid: String, code: String) = listener.onError(sid, code)
        }, LoadRequest())
    }

    private fun show(activity: Activity, listener: RewardAdListener) =
        rewardSlot.show(activity, activity.window.decorView as ViewGroup, listener)
}
