package com.lorsalin.video.ui.viewmodel

import com.lorsalin.video.net.Api
import com.lorsalin.video.net.CoinException
import java.util.concurrent.CopyOnWriteArrayList

/** The user's coin balance as last known from the back end, and who watches it. */
object UserManager {
    private var coinBalance = 0
    private val observers = CopyOnWriteArrayList<() -> Unit>()

    fun getCoinBalance(): Int = coinBalance

    fun setCoinBalance(balance: Int) {
        coinBalance = balance
    }

    fun addCoin(coin: Int) {
        coinBalance += coin
    }

    /** Tells the observers (on the calling thread, the main one) that the user changed. */
    fun notifyUserChanged() {
        observers.forEach { it() }
    }

    fun observe(observer: () -> Unit) {
        observers.add(observer)
    }

    fun removeObserver(observer: () -> Unit) {
        observers.remove(observer)
    }

    /** Reads the balance from the back end; false (keeping the last one) when that fails. */
    suspend fun refreshUser(): Boolean {
        val data = try {
            Api.get("/user")
        } catch (e: CoinException) {
            return false
        }
        setCoinBalance(data.getInt("coins"))
        notifyUserChanged()
        return true
    }
}
