/*
 * A function object for a RewardDialog action that starts the fragment's get-more-coin flow,
 * handing it a lambda that dismisses that dialog.
 */
package com.lorsalin.video.ui

import com.lorsalin.video.dialog.RewardDialog

class RewardDialogActionHandler(
    private val fragment: WithdrawalFragment
) : (RewardDialog) -> Unit {

    override fun invoke(dialog: RewardDialog) {
        onRewardDialogAction(dialog)
    }

    private fun onRewardDialogAction(dialog: RewardDialog) {
        fragment.onGetMoreCoinClick { dialog.dismiss() }
    }
}
