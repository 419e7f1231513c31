/*
 * Binds a red-bag entry to the withdrawal fragment by storing it as the selected red item,
 * refreshing the withdrawal button, and then filling the condition panel with progress and one
 * description line. The description follows a fixed priority: any required ad count, then unmet
 * sign-in days, too few coins, unmet login days, and unmet level. If none of these applies, it
 * falls back to the amount-and-balance text.
 */
package com.lorsalin.video.ui

import android.view.View
import com.dmmm.ajfjfvc.`fun`.R
import com.lorsalin.video.base.MmkvHolder
import com.lorsalin.video.common.AppUtils
import com.lorsalin.video.ui.viewmodel.TaskManager
import com.lorsalin.video.ui.viewmodel.UserManager
import withdrawalmodel.RedBagInfo

class RedBagConditionAction(
    private val fragment: WithdrawalFragment
) : (RedBagInfo) -> Unit {

    override fun invoke(model: RedBagInfo) {
        bindRedBagCondition(model)
    }

    private fun bindRedBagCondition(model: RedBagInfo) {
        fragment.mWithdrawalRedItem = model
        fragment.updateWithdrawalBtn()
        with(fragment.mBinding) {
            redBagCondition.visibility = View.VISIBLE
            val progress = model.progress()
            // The bar gets the truncated integer while the label keeps the formatted value; for
            // example, a progress of 42.7 fills the bar to 42 and labels it formatPercent(42.7)
            // followed by "%".
            redBagProgress.progress = progress.toInt()
            redBagProgressValue.text = AppUtils.formatPercent(progress) + "%"
            // The watched-ad count comes from MmkvHolder under this key, not from the model, and
            // is shown beside the required count.
            val rewardCount = MmkvHolder.getInt("action_reward_ad_count")
            val requiredAdCount = model.requiredAdCount()
            // This branch wins whenever ads are required, even if the stored count already meets
            // the requirement, so later conditions are never described for such items.
            if (requiredAdCount > 0) {
                // 需要观看广告的任务
                redBagConditionDesc.text =
                    fragment.getString(R.string.condition_red_bag_with_ad, requiredAdCount, rewardCount)
            } else if (model.requiredSignDays() > 0 && TaskManager.getSignInDays() < model.requiredSignDays()) {
                // 需要签到的任务
                redBagConditionDesc.text =
                    fragment.getString(R.string.condition_red_bag_with_sign, model.requiredSignDays(), TaskManager.getSignInDays())
            } else if (UserManager.getCoinBalance() < model.requiredCoin) {
                // This is reached when the balance is below requiredCoin; for example, a balance
                // of 500 against 1000 required lands here.
                redBagConditionDesc.text =
                    fragment.getString(R.string.condition_red_bag, AppUtils.formatAmount(model.amount), AppUtils.formatBalance(UserManager.getCoinBalance()))
            } else if (model.requiredLoginDays > 0 && model.loginDays < model.requiredLoginDays) {
                // 登录次数未达要求
                redBagConditionDesc.text = fragment.getString(R.string.condition_red_bag_with_login, model.requiredLoginDays, model.loginDays)
            } else if (model.requiredLevel > 0 && model.level < model.requiredLevel) {
                // 用户等级
                redBagConditionDesc.text =
                    fragment.getString(R.string.condition_red_bag_with_level, model.requiredLevel, model.level)
            } else {
                // This is reached only when every checked condition passes, and it reuses the
                // amount-and-balance text so the panel is never left empty.
                redBagConditionDesc.text =
                    fragment.getString(R.string.condition_red_bag, AppUtils.formatAmount(model.amount), AppUtils.formatBalance(UserManager.getCoinBalance()))
            }
        }
    }

}
