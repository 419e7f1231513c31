package com.lorsalin.video.net

import android.os.Bundle
import com.bytedance.applog.AppLog
import com.lorsalin.video.base.MmkvHolder

/** The app's analytics events, sent through AppLog. */
object EventTracker {
    private const val COIN_TOTAL_KEY = "coin_earned_total"

    @JvmStatic
    fun track(name: String) {
        AppLog.onEventV3(name, null)
    }

    private fun trackCoin(name: String, coin: Int, total: Int? = null) {
        AppLog.onEventV3(name, Bundle().apply {
            putInt("coin", coin)
            if (total != null) putInt("total", total)
        })
    }

    fun reportRewardCoin(coin: Int) = trackCoin("reward_coin", coin)

    fun reportCoinGain(coin: Int) = trackCoin("coin_gain", coin)

    /** Adds the coins to the running total of coins earned and reports both. */
    fun recordCoinEarned(coin: Int) {
        val total = MmkvHolder.getInt(COIN_TOTAL_KEY) + coin
        MmkvHolder.putInt(COIN_TOTAL_KEY, total)
        trackCoin("coin_earned", coin, total)
    }
}
