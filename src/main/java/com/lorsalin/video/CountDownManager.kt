package com.lorsalin.video

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The reward countdown shared by every floating circle: one round lasts ROUND_MILLIS, ticking each
 * second only while it is resumed for an activity that is itself resumed; the remaining time is
 * kept across pauses and activities. The attached listener (the shown circle) hears each tick and
 * each round's end, after which the next round starts.
 */
object CountDownManager {
    const val ROUND_MILLIS = 30_000L
    private const val TICK_MILLIS = 1_000L

    interface Listener {
        fun onCountDown(remainingMillis: Long, totalMillis: Long)

        fun onCountDownFinish()
    }

    private var listener: Listener? = null
    private var remaining = ROUND_MILLIS
    private var job: Job? = null
    private var owner: WeakReference<FragmentActivity>? = null

    fun attach(l: Listener) {
        listener = l
        l.onCountDown(remaining, ROUND_MILLIS)
    }

    fun detach(l: Listener) {
        if (listener === l) listener = null
    }

    /** Runs the countdown for this activity; one that already runs for it goes on as it is. */
    fun resume(activity: FragmentActivity) {
        if (job?.isActive == true && owner?.get() === activity) return
        job?.cancel()
        owner = WeakReference(activity)
        job = activity.lifecycleScope.launch {
            while (true) {
                delay(TICK_MILLIS)
                if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) continue
                remaining -= TICK_MILLIS
                if (remaining <= 0) {
                    remaining = ROUND_MILLIS
                    listener?.onCountDownFinish()
                }
                listener?.onCountDown(remaining, ROUND_MILLIS)
            }
        }
    }

    /** Stops the countdown when it runs for this activity. */
    fun pause(activity: FragmentActivity) {
        if (owner?.get() === activity) {
            job?.cancel()
            job = null
        }
    }
}
