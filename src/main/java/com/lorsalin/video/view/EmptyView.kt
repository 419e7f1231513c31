package com.lorsalin.video.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * The placeholder row of an empty list: an icon above a tip.
 */
class EmptyView(context: Context) : LinearLayout(context) {
    private val iconView = ImageView(context)
    private val tipsView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(iconView)
        addView(tipsView)
    }

    fun setIcon(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setTips(tips: String) {
        tipsView.text = tips
    }
}
