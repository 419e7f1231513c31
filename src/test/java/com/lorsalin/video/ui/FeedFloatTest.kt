/*
 * UI tests for FeedWidget and the floating views the app puts on activity windows. The draw feed
 * takes its items from DPSdk.feedSource. A circle countdown float pays a round through the
 * backend, set before each test to 40 coins per round with the user at 1000, and then shows a
 * RewardDialog. The tests follow the countdown across pause, resume and activity changes, and
 * check the play counter and events the widget records. They also check the balance float over the
 * draw player and that a round after the settings are cleared shows no dialog.
 */
package com.lorsalin.video.ui

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.dp.DPDrawFragment
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.act.DPDrawPlayActivity
import com.bytedance.sdk.dp.act.DPNewsDetailActivity
import com.lorsalin.video.MainActivity
import com.lorsalin.video.base.MmkvHolder
import com.lorsalin.video.dialog.RewardDialog
import com.lorsalin.video.ui.FeedWidget.BalanceFloatHelper
import com.lorsalin.video.ui.viewmodel.UserManager
import com.lorsalin.video.view.BalanceView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class FeedFloatTest : AppTestBase() {
    /**
     * A subclass used to show that the draw-player check matches only the exact class.
     */
    class PlaySubclass : DPDrawPlayActivity()

    @Before
    fun backEnd() {
        server.circleCoins = 40
        user.coins = 1000
    }

    /**
     * Returns the decor view's direct children of type T, where the float views sit.
     */
    private inline fun <reified T : View> FragmentActivity.floats() =
        (window.decorView as ViewGroup).let { d -> (0 until d.childCount).map(d::getChildAt) }.filterIsInstance<T>()

    @Test
    fun feedWidgetForwardsPlayerEventsAndCountsPages() {
        // The first batch is ad 9, videos 1 and 2, then ad 8; two one-video batches follow for
        // later loads, and once the queue is empty the source returns null.
        val batches = ArrayDeque(listOf(
            listOf(mapOf("ad_id" to 9L), mapOf("group_id" to 1L), mapOf("group_id" to 2L), mapOf("ad_id" to 8L)),
            listOf(mapOf<String, Any>("group_id" to 5L)), listOf(mapOf<String, Any>("group_id" to 6L))))
        DPSdk.feedSource = DPSdk.FeedSource { batches.removeFirstOrNull() }
        val calls = mutableListOf<String>()
        val cb = object : FeedWidget.AdCallback, FeedWidget.VideoCallback {
            override fun onAdPlayStart() { calls += "adStart" }
            override fun onAdPlayPause() { calls += "adPause" }
            override fun onAdPlayContinue() { calls += "adContinue" }
            override fun onAdPlayComplete() { calls += "adComplete" }
            override fun onVideoStart() { calls += "start" }
            override fun onVideoCompleted() { calls += "complete" }
            override fun onVideoResume() { calls += "resume" }
            override fun onVideoPause() { calls += "pause" }
        }
        val widget = FeedWidget(cb, cb)
        val feed = widget.fragment as DPDrawFragment
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        feed.pause(); feed.resume()
        feed.scrollTo(1) // the ad left pauses after video 1 started: dropped
        feed.scrollTo(2) // video 1 pauses after video 2 started: dropped
        feed.pause(); feed.resume(); feed.complete()
        feed.scrollTo(3); feed.pause(); feed.complete()
        assertEquals(listOf("adStart", "adPause", "adContinue", "start", "start", "pause", "resume",
            "complete", "adStart", "adComplete"), calls)
        // Four items were shown, positions 0 to 3, each counted once.
        assertEquals(4, MmkvHolder.getInt("action_play_count"))
        assertEquals(listOf("dp_req_start", "dp_req_succ", "vp_1", "vp_1", "vp_3"), events())

        MmkvHolder.putInt("action_play_count", 50)
        feed.scrollTo(4)
        assertEquals(51, MmkvHolder.getInt("action_play_count"))
        // At a count of 50 the next item is still counted, reaching 51, but no further vp_ event
        // is logged.
        assertFalse(events().drop(5).any { it.startsWith("vp_") })

        assertTrue(widget.canGoBack())
        widget.refresh()
        // refresh goes back to position 0 and the item shown there counts as one more play, 51 to
        // 52.
        assertEquals(0, feed.position)
        assertEquals(52, MmkvHolder.getInt("action_play_count"))
        widget.destroyWidget()
        feed.scrollTo(1)
        assertEquals(0, feed.position)
    }

    @Test
    fun circleOnANewsPageThenTheLaunchersOwn() {
        DPSdk.feedSource = DPSdk.FeedSource { listOf(mapOf<String, Any>("group_id" to 1L)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        val news = Robolectric.buildActivity(DPNewsDetailActivity::class.java).setup()
        val circle = news.get().floats<CircleFloatView>().single()
        // The circle text is the seconds left with an s suffix, such as 25s; the number is parsed
        // for the waits below.
        val left = circle.text.toString().removeSuffix("s").toLong()
        idleSeconds(1)
        assertEquals("${left - 1}s", circle.text.toString())
        news.pause()
        // While the news page is paused its circle is hidden and the countdown holds for a full
        // minute.
        idleSeconds(60)
        assertEquals(View.GONE, circle.visibility)
        assertEquals("${left - 1}s", circle.text.toString())

        news.resume()
        // The remaining left - 1 seconds, plus the 500 ms idleSeconds adds, finish the round.
        idleSeconds(left - 1)
        val dialog = dialog<RewardDialog>()
        assertEquals("+40 coins", dialog.title)
        // 1,040 is the 1000 set in backEnd plus 40 for the round, shown with a thousands
        // separator.
        assertEquals("Coin balance: 1,040", dialog.message)
        assertEquals(1040, UserManager.getCoinBalance())
        dialog.dismiss()

        // closed: back on the launcher, its own circle shows and a round pays
        news.pause().stop().destroy()
        launcher.resume()
        val own = launcher.get().floats<CircleFloatView>().single()
        assertEquals(View.VISIBLE, own.visibility)
        idleSeconds(30)
        assertEquals("Coin balance: 1,060", dialog<RewardDialog>().message)

        launcher.get().finish()
        idleSeconds(30)
        // After finish the backend still receives a payment and reaches 1073 coins, while the
        // latest dialog keeps the 1,060 balance.
        waitUntil { user.coins == 1073 }
        // The sleep gives the server reply time to arrive, and idle runs what it posted before the
        // dialog is checked.
        Thread.sleep(50); looper.idle()
        assertEquals("Coin balance: 1,060", (ShadowDialog.getLatestDialog() as RewardDialog).message)
    }

    @Test
    fun balanceFloatOverTheDrawPlayer() {
        UserManager.setCoinBalance(1000)
        val activity = Robolectric.buildActivity(DPDrawPlayActivity::class.java).setup().get()
        val balance = activity.floats<BalanceView>().single()
        assertEquals("Coins: 1,000", balance.text.toString())
        assertEquals(View.VISIBLE, activity.floats<CircleFloatView>().single().visibility)

        idleSeconds(30)
        val dialog = dialog<RewardDialog>()
        assertEquals("+40 coins", dialog.title)
        // The same balance view picks up the paid round without being rebuilt.
        assertEquals("Coins: 1,040", balance.text.toString())

        assertTrue(BalanceFloatHelper.isDrawPlayActivity(activity))
        assertFalse(BalanceFloatHelper.isDrawPlayActivity(Robolectric.buildActivity(PlaySubclass::class.java).get()))
    }

    @Test
    fun launcherCountdownFollowsTheFeedAndAFailedRewardShowsNothing() {
        var next = 0L
        DPSdk.feedSource = DPSdk.FeedSource { listOf(mapOf<String, Any>("group_id" to ++next)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        val feed = launcher.get().feedWidget.fragment as DPDrawFragment
        val circle = launcher.get().floats<CircleFloatView>().single()
        feed.pause()
        // The countdown text as frozen by the user's pause of the feed.
        val left = circle.text.toString()
        launcher.pause().stop()
        idleSeconds(5)
        launcher.restart().resume()
        idleSeconds(60)
        assertEquals(left, circle.text.toString()) // the user's pause held
        feed.resume()
        // Five steps of 900 ms are 4.5 s of playing, which the countdown shows as 4 whole seconds
        // down.
        repeat(5) { looper.idleFor(Duration.ofMillis(900)); feed.scrollTo(it + 1) }
        assertEquals("${left.removeSuffix("s").toLong() - 4}s", circle.text.toString())
        // Clearing the settings removes backend_url before the next round ends; no dialog of any
        // kind then appears.
        context.getSharedPreferences("settings", 0).edit().clear().commit()
        idleSeconds(30)
        Thread.sleep(100); looper.idle()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
