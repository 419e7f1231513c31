package com.lorsalin.video.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A reward message (title and text) with one button that runs action.
 */
open class RewardDialog(
    context: Context,
    val title: String,
    val message: String,
    buttonText: String,
    private val action: (RewardDialog) -> Unit
) : Dialog(context) {
    val button = Button(context).apply {
        text = buttonText
        setOnClickListener { action(this@RewardDialog) }
    }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (24 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                text = title
                textSize = 20f
            })
            addView(TextView(context).apply { text = message })
            addView(button)
        })
    }
}
