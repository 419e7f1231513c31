package com.lorsalin.video.entity

/** A reward the back end granted: coins added and the coin balance after it. */
data class AppReward(val amount: Int, val balance: Int)
