package com.lorsalin.video.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils2 {
    /**
     * True when the active network is connected.
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
