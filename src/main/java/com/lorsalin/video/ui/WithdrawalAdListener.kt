/*
 * A reward-ad listener tied to one withdrawal task. On a load failure it shows a toast; on close
 * it runs the optional onClosed callback and then preloads another reward ad. After a
 * closed-and-rewarded ad, it works in the fragment's lifecycle scope: it sets the task id and
 * scene on rewardParams, claims the reward, updates coins, tracking and tasks, and then shows a
 * reward dialog once the fragment is resumed.
 */
package com.lorsalin.video.ui

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.dmmm.ajfjfvc.`fun`.R
import com.lorsalin.video.common.AdManager
import com.lorsalin.video.common.AppUtils
import com.lorsalin.video.common.RewardAdListener
import com.lorsalin.video.common.loadRewardVideo
import com.lorsalin.video.dialog.GetCoinRewardDialog
import com.lorsalin.video.entity.AppTask
import com.lorsalin.video.net.EventTracker
import com.lorsalin.video.ui.viewmodel.TaskManager
import com.lorsalin.video.ui.viewmodel.UserManager
import kotlinx.coroutines.launch

class WithdrawalAdListener(
    private val onClosed: (() -> Unit)?,
    private val fragment: WithdrawalFragment,
    private val task: AppTask
) : RewardAdListener() {

    override fun onAdLoadFailed(error: String?) {
        super.onAdLoadFailed(error)
        AppUtils.showToast(R.string.failed_to_load_ad)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        onClosed?.invoke()
        // The preload runs after onClosed on every close, whether or not the ad paid out.
        AdManager.preloadRewardAd()
    }

    override fun onCloseAndRewardedSimple() {
        super.onCloseAndRewardedSimple()
        fragment.lifecycleScope.launch {
            rewardParams.taskId = task.id
            rewardParams.rewardScene = 4
            val data = loadRewardVideo(rewardParams, fragment.activity)
            // A null claim result adds no coins and shows only the failure toast.
            if (data != null) {
                val coin = data.coin
                EventTracker.reportRewardCoin(coin)
                EventTracker.reportCoinGain(coin)
                EventTracker.recordCoinEarned(coin)
                // The local balance is raised and observers are notified before the task list is
                // refreshed.
                UserManager.addCoin(coin)
                UserManager.notifyUserChanged()
                TaskManager.refreshTasks()
                // withResumed suspends until the fragment is resumed, so requireActivity is not
                // reached while it is backgrounded; the dialog's action reuses the get-more-coin
                // flow and dismisses itself.
                fragment.lifecycle.withResumed {
                    // 领取成功弹窗
                    GetCoinRewardDialog(fragment.requireActivity(), coin) { dialog ->
                        fragment.onGetMoreCoinClick { dialog.dismiss() }
                    }.show()
                }
            } else {
                AppUtils.showToast(R.string.failed_to_receive)
            }
        }
    }

}
