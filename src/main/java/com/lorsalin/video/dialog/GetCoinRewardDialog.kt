package com.lorsalin.video.dialog

import android.app.Activity
import com.lorsalin.video.R

/** Coins earned from a reward video; its button runs action (e.g. watch another). */
class GetCoinRewardDialog(
    activity: Activity,
    coin: Int,
    action: (GetCoinRewardDialog) -> Unit
) : RewardDialog(activity, activity.getString(R.string.reward_coin, coin),
    activity.getString(R.string.get_more_coins_tips), activity.getString(R.string.get_more_coins),
    { action(it as GetCoinRewardDialog) })
