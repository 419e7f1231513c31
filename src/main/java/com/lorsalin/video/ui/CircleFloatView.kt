package com.lorsalin.video.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.lorsalin.video.CountDownManager
import com.lorsalin.video.R
import com.lorsalin.video.entity.AppReward
import com.lorsalin.video.net.Api
import com.lorsalin.video.net.CoinException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The floating reward circle on the activity's decor view: shows the countdown's seconds; at the
 * round's end asks the back end for the reward and hands it (null when the call failed) to
 * onReward. Shown at once when showNow.
 */
class CircleFloatView(
    private val activity: Activity,
    showNow: Boolean,
    private val onReward: (AppReward?) -> Unit
) : TextView(activity), CountDownManager.Listener {
    private val density = resources.displayMetrics.density
    private val scope = MainScope()

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0xFFE53935.toInt())
        }
        if (showNow) show()
    }

    fun show() {
        if (parent == null) {
            val size = (64 * density).toInt()
            (activity.window.decorView as FrameLayout).addView(this,
                FrameLayout.LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
        }
        visibility = VISIBLE
        CountDownManager.attach(this)
    }

    fun hide() {
        visibility = GONE
        CountDownManager.detach(this)
    }

    override fun onCountDown(remainingMillis: Long, totalMillis: Long) {
        text = context.getString(R.string.count_down, (remainingMillis / 1000).toInt())
    }

    override fun onCountDownFinish() {
        scope.launch {
            val reward = try {
                val data = Api.post("/reward/circle", JSONObject())
                AppReward(data.getInt("amount"), data.getInt("balance"))
            } catch (e: CoinException) {
                null
            }
            onReward(reward)
        }
    }

    override fun onDetachedFromWindow() {
        scope.cancel()
        CountDownManager.detach(this)
        super.onDetachedFromWindow()
    }
}
