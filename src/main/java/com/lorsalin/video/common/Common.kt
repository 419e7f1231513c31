package com.lorsalin.video.common

import android.app.Activity
import com.lorsalin.video.R
import com.lorsalin.video.dialog.RewardDialog
import com.lorsalin.video.ui.viewmodel.UserManager
import com.lorsalin.video.view.BalanceView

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
