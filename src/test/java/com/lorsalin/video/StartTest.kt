/*
 * Runs the app end to end under Robolectric against a BackendServer and a LogServer. After the
 * draw feed scrolls once and five seconds pass, the feed countdown reads 25s. The withdrawal
 * page's get-more-coins button then plays a rewarded ad whose payout reaches the backend. Finally
 * a flush sends queued log events, which the test checks by waiting for vp_1 at the log server.
 * screen turns a view tree into its visible texts for printing and lookups.
 */
package com.lorsalin.video

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPDrawFragment
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dmmm.ajfjfvc.`fun`.R
import com.lorsalin.video.dialog.GetCoinRewardDialog
import com.lorsalin.video.net.Api
import com.lorsalin.video.ui.WithdrawalFragment
import logserver.LogServer
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start, as README's start command runs it: Robolectric launches VideoApp and MainActivity
 * with the stand-in servers on 127.0.0.1 and the settings pointing at them, and prints the screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val looper = shadowOf(Looper.getMainLooper())

    private fun waitUntil(done: () -> Boolean) {
        // Ten seconds of wall-clock time bound the wait; each pass sleeps so server threads can
        // answer, then moves the looper clock 100 ms so timers and posted replies run.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(100))
        }
    }

    private fun screen(view: View): List<String> = when {
        // A hidden view drops its whole subtree; groups are walked depth-first in child order and
        // only non-empty TextView texts are kept.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { screen(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun appStartsPlaysCountsDownAndPaysForAVideo() {
        val backend = BackendServer().apply { circleCoins = 40; tasks.add(BackendServer.Task(1, "video", 300))
            options.add(BackendServer.Option(11, 0.3, 3000)); redBag = BackendServer.Option(1, 5.0, 5000) }
        val logServer = LogServer(JSONObject().put("feed_style", "draw"))
        // Committed before the activity is built so the app reads these URLs on start.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
            .putString("backend_url", backend.url()).putString("log_url", logServer.baseUrl).commit()
        backend.user(Api.userId()).coins = 1000
        var next = 0L
        // next is shared across calls, so each call yields five new group ids: 1 to 5, then 6 to
        // 10.
        DPSdk.feedSource = DPSdk.FeedSource { (1..5).map { mapOf<String, Any>("group_id" to ++next) } }
        TTAdSdk.outcome(AdConfig.CSJ_REWARD_PID).apply { fill = true; rewardVerified = true; playMs = 1000 }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = activity.supportFragmentManager.fragments.single() as DPDrawFragment
        feed.scrollTo(1)
        looper.idleFor(Duration.ofSeconds(5))
        println("feed: " + screen(activity.window.decorView))
        // The countdown is the first visible text of at most three characters ending in s, such as
        // 25s.
        assertEquals("25s", activity.window.decorView.let(::screen).first { it.endsWith("s") && it.length <= 3 })

        activity.findViewById<View>(R.id.withdraw_entry).performClick()
        looper.idle()
        val withdrawal = activity.supportFragmentManager.fragments.single() as WithdrawalFragment
        withdrawal.mBinding.getMoreCoinBtn.performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? GetCoinRewardDialog)?.isShowing == true }
        println("withdrawal: " + screen(withdrawal.mBinding.root))
        println("dialog: " + (ShadowDialog.getLatestDialog() as GetCoinRewardDialog).title)
        // 1300 is the 1000 set before launch plus the 300 of the backend's one task.
        assertEquals(1300, backend.user(Api.userId()).coins)

        AppLog.flush()
        // Events reach the log server only after the flush; the wait polls the batches it has
        // received.
        waitUntil { logServer.batches.any { it.toString().contains("vp_1") } }
        backend.stop()
        logServer.stop()
    }
}
