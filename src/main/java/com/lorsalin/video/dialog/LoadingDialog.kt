package com.lorsalin.video.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A spinner with an optional message; a null message hides the text.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    private val messageView = TextView(context)

    init {
        setCancelable(false)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (24 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            addView(messageView)
        })
    }

    fun setMessage(msg: String?) {
        messageView.text = msg
        messageView.visibility = if (msg.isNullOrEmpty()) TextView.GONE else TextView.VISIBLE
    }
}
