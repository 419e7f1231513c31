package com.lorsalin.video.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.lorsalin.video.R
import com.lorsalin.video.common.AppUtils
import com.lorsalin.video.ui.viewmodel.UserManager

/**
 * The coin balance floating at the top of a player; follows UserManager while attached.
 */
class BalanceView(context: Context) : TextView(context) {
    private val onUserChanged: () -> Unit = { setBalance(UserManager.getCoinBalance()) }

    init {
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(2 * pad, pad, 2 * pad, pad)
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            cornerRadius = 4f * pad
            setColor(0xB3000000.toInt())
        }
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START).apply {
            setMargins(2 * pad, 6 * pad, 0, 0)
        }
        setBalance(UserManager.getCoinBalance())
    }

    fun setBalance(balance: Int) {
        text = context.getString(R.string.balance_float, AppUtils.formatBalance(balance))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        UserManager.observe(onUserChanged)
        onUserChanged()
    }

    override fun onDetachedFromWindow() {
        UserManager.removeObserver(onUserChanged)
        super.onDetachedFromWindow()
    }
}
