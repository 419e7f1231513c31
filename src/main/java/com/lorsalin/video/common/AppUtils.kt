package com.lorsalin.video.common

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object AppUtils {
    /** The application context; the app's start (or a test) calls init once. */
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    private val symbols = DecimalFormatSymbols(Locale.US)

    fun showToast(@StringRes resId: Int) = showToast(context.getString(resId))

    fun showToast(text: CharSequence?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /** A percentage with at most one decimal: 42.5, 100. */
    fun formatPercent(percent: Double): String = DecimalFormat("0.#", symbols).format(percent)

    /** A cash amount with at most two decimals: 0.3, 10. */
    fun formatAmount(amount: Double): String = DecimalFormat("0.##", symbols).format(amount)

    /** A coin balance with thousands grouped: 12,500. */
    fun formatBalance(coins: Int): String = DecimalFormat("#,##0", symbols).format(coins)
}
