package com.lorsalin.video.common

import com.lorsalin.video.base.MmkvHolder
import core.LoadListener
import core.ShowListener

/**
 * Hears the reward slot's load and show: a failed load or show is onAdLoadFailed, every close
 * onAdClosed, and a close after a verified reward also onCloseAndRewardedSimple. Each rewarded
 * show counts under "action_reward_ad_count".
 */
open class RewardAdListener : LoadListener, ShowListener {
    val rewardParams = RewardParams()
    private var rewarded = false

    open fun onAdLoadFailed(error: String?) {}

    open fun onAdClosed() {}

    open fun onCloseAndRewardedSimple() {}

    override fun onLoaded(sid: String) {}

    override fun onError(sid: String, code: String) = onAdLoadFailed(code)

    override fun onShowStart(sid: String) {}

    override fun onShowFailed(sid: String) = onAdLoadFailed("show failed")

    override fun onShown(sid: String) {}

    override fun onClicked(sid: String) {}

    override fun onRewardResult(sid: String, success: Boolean) {
        if (success) {
            rewarded = true
            MmkvHolder.putInt("action_reward_ad_count", MmkvHolder.getInt("action_reward_ad_count") + 1)
        }
    }

    override fun onClosed(sid: String) {
        onAdClosed()
        if (rewarded) onCloseAndRewardedSimple()
    }
}
