package com.lorsalin.video.common

import android.app.Activity
import com.lorsalin.video.R
import com.lorsalin.video.base.BaseActivity
import com.lorsalin.video.dialog.RewardDialog
import com.lorsalin.video.net.Api
import com.lorsalin.video.net.CoinException
import com.lorsalin.video.ui.viewmodel.UserManager
import com.lorsalin.video.view.BalanceView
import org.json.JSONObject

/** Takes the back end's balance after a reward and shows the coins gained. */
fun showRewardDialog(activity: Activity, amount: Int, balance: Int) {
    UserManager.setCoinBalance(balance)
    UserManager.notifyUserChanged()
    RewardDialog(activity, activity.getString(R.string.reward_coin, amount),
        activity.getString(R.string.reward_balance, AppUtils.formatBalance(balance)),
        activity.getString(R.string.ok)) { it.dismiss() }.show()
}

/** The same over a player with a balance float, which shows the new balance at once. */
fun showBalanceRewardDialog(activity: Activity, amount: Int, balance: Int, balanceView: BalanceView) {
    showRewardDialog(activity, amount, balance)
    balanceView.setBalance(balance)
}

/** What a reward video is paid for: the task and the scene it was watched in. */
class RewardParams {
    var taskId = 0
    var rewardScene = 0
}

class RewardVideoResult(val coin: Int)

/** Asks the back end for a watched reward video's coins; null when it fails. */
suspend fun loadRewardVideo(params: RewardParams, activity: Activity?): RewardVideoResult? {
    val base = activity as? BaseActivity
    base?.showLoading()
    return try {
        val data = Api.post("/reward/video", JSONObject().put("taskId", params.taskId).put("scene", params.rewardScene))
        RewardVideoResult(data.getInt("coin"))
    } catch (e: CoinException) {
        null
    } finally {
        base?.hideLoading()
    }
}
