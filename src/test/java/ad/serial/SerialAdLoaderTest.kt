/*
 * Runs SerialAdLoader under Robolectric: each test scripts fake network answers through
 * TTAdSdk.outcome, builds a slot of Groups that each pair a timeout in ms with pids, then moves
 * the main looper's clock with run() and checks the ordered strings the shared listener records.
 * The tests cover waterfall timeouts, bidding windows, auto ratios, show callbacks and stats,
 * native picks, reset and destroy, and price storage. setUp empties SerialStore and resets TTAdSdk
 * so stored ratios and scripted answers don't carry over.
 */
package ad.serial

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import ad.serial.SerialSlot.Group
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.milavia.ad.sdk.FunNativeAd2
import com.milavia.ad.sdk.channel.csj.CsjRewardVideoLoader
import core.LoadListener
import core.LoadRequest
import core.ShowListener
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.AdConfig
import stats.AdStats
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SerialAdLoaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    /**
     * One object serves as both load and show listener, so both kinds of event land in one list in
     * order; error codes such as "af" or "g_empty" are recorded as they come.
     */
    private val listener = object : LoadListener, ShowListener {
        override fun onLoaded(sid: String) { events += "loaded" }
        override fun onError(sid: String, code: String) { events += code }
        override fun onShowStart(sid: String) { events += "start" }
        override fun onShowFailed(sid: String) { events += "showFailed" }
        override fun onShown(sid: String) { events += "shown" }
        override fun onClicked(sid: String) { events += "click" }
        override fun onRewardResult(sid: String, success: Boolean) { events += "reward $success" }
        override fun onClosed(sid: String) { events += "close" }
    }
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).get() }

    @Before
    fun setUp() {
        // commit() writes at once, so ratio keys from an earlier test can't change the starting
        // ratio of the next.
        SerialStore.editor.clear().commit()
        TTAdSdk.reset()
    }

    /**
     * Every test pid is on platform "csj" with ad type "rv"; base price defaults to 0 and weight
     * to 1.
     */
    private fun item(id: String, base: Double = 0.0, bidding: Boolean = false, weight: Int = 1) =
        SerialSlot.Item(AdConfig.Pid("csj", id, "rv", base, bidding), weight)

    /**
     * Scripts what the fake network answers for id after delay ms; ids left unscripted, such as
     * "e", are expected to fail, "e" doing so within 300 ms.
     */
    private fun fill(id: String, ecpm: Double = 1.0, delay: Long = 100, fill: Boolean = true) =
        TTAdSdk.outcome(id).also { it.fill = fill; it.ecpm = ecpm; it.loadDelayMs = delay }

    /**
     * The default factory builds one CsjRewardVideoLoader per pid; a test may pass its own to swap
     * one loader.
     */
    private fun slot(vararg groups: Group, auto: Boolean = false, factory: PidLoaderFactory = PidLoaderFactory { CsjRewardVideoLoader(it) }) =
        SerialAdLoader(SerialSlot("s1", "rv", auto, *groups), factory)

    /**
     * Events are cleared first so each assertion sees only what that call caused.
     */
    private fun SerialAdLoader.load() { events.clear(); load(app, listener, LoadRequest()) }
    private fun SerialAdLoader.show() { events.clear(); show(activity, FrameLayout(activity), listener) }
    /**
     * Finds the loader whose pid has this id and asks whether it holds an ad.
     */
    private fun SerialAdLoader.loaded(id: String) = loaders.keys.first { it.id == id }.let { loaders[it]!!.isLoaded }
    /**
     * The scripted delays and group timeouts fire only as this moves the paused main looper
     * forward.
     */
    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun waterfallMovesOnAndFails() {
        fill("a", fill = false); fill("b"); fill("c", delay = 3000); fill("d")
        slot(Group(1000, item("a")), Group(1000, item("b"))).apply { load(); run(150) }
        assertEquals(listOf<String>(), events) // a failed at 100, b answers at 200
        run(100); assertEquals(listOf("loaded"), events)
        slot(Group(1000, item("c")), Group(1000, item("d"))).apply { load(); run(1050) }
        assertEquals(listOf<String>(), events) // c timed out at 1000, d answers at 1100
        run(100); assertEquals(listOf("loaded"), events)
        // With no groups the error comes at once, before any looper time passes.
        slot().load(); assertEquals(listOf("g_empty"), events)
        slot(Group(1000, item("a")), Group(1000, item("e"))).apply { load(); run(300) }
        // "a" fails at 100 and "e" soon after, so both groups are spent well before their
        // timeouts.
        assertEquals(listOf("af"), events)
    }

    @Test
    fun bidAboveBasePriceEndsWaterfall() {
        fill("w1", delay = 500, fill = false); fill("b1", 12.0); fill("b2", 8.0, 200); fill("w2")
        val sal = slot(Group(1000, item("w1", 5.0), item("b1", bidding = true), item("b2", bidding = true)),
            Group(1000, item("w2", 10.0)))
        // w1 fails at 500 while b1 bids 12 at 100 and b2 bids 8 at 200; the load waits for w1 to
        // end.
        sal.load(); run(450)
        assertEquals(listOf<String>(), events) // the bid waits for the waterfall
        run(100)
        assertEquals(listOf("loaded"), events)
        // The 12 bid beats w2's base price of 10, so the second group never loads.
        assertFalse(sal.loaded("w2"))
        // The loser's notice carries the winning price, 12.0, not its own 8.
        assertEquals(mapOf("b1" to "win 12.0", "b2" to "loss 12.0"), TTAdSdk.bidNotices)
        // a load that replaces another releases it: the first listener hears nothing
        val first = mutableListOf<String>()
        fill("rb", delay = 80)
        val s2 = slot(Group(400, item("rw"), item("rb", bidding = true)))
        s2.load(app, object : LoadListener {
            override fun onLoaded(sid: String) { first += "loaded" }
            override fun onError(sid: String, code: String) { first += code }
        }, LoadRequest())
        // The second load 10 ms in replaces the first, so only the second listener hears "loaded".
        run(10); s2.load(); run(500)
        assertEquals(listOf<String>() to listOf("loaded"), first to events)
    }

    @Test
    fun autoRatioTimeoutsLowerResetAndRecover() {
        fill("a", delay = 1500, fill = false)
        val group = { Group(1000, item("a")) }
        val sal = slot(group(), auto = true)
        val ratio = sal.groupRatios.values.single()
        // a fails at 1500, after the 1000 ms timeout; run(2000) covers both, and each load ends in
        // "af".
        fun timeouts() = repeat(10) { sal.load(); run(2000); assertEquals(listOf("af"), events) }
        fun stored() = SerialStore.prefs.getInt(ratio.ratioKey, -1) to SerialStore.prefs.getInt(ratio.countKey, -1)
        timeouts()
        // Ten timeouts lower the stored ratio from 10 to 9 and reset the timeout count to 0.
        assertEquals(9 to 0, stored())
        // A new slot reads the stored ratio rather than starting fresh.
        assertEquals(9, slot(group(), auto = true).groupRatios.values.single().ratio)
        // One recovery interval lifts the ratio back by one, to 10.
        run(AutoRatioManager.INTERVAL_MS)
        assertEquals(10 to 0, stored())
    }

    @Test
    fun showReachesListenerAndStats() {
        fill("s4a", fill = false); fill("s4b").apply { rewardVerified = true; playMs = 1000 }
        val sal = slot(Group(1000, item("s4a"), item("s4b")))
        sal.load(); run(200)
        // run(0) lets the posted show callbacks run; the later run(1000) covers the scripted play
        // time before the verified reward and close.
        events.clear(); assertTrue(sal.currentHandler.showAd(activity, FrameLayout(activity), listener)); run(0)
        TTAdSdk.clickShowingAd(); run(1000)
        assertEquals(listOf("start", "shown", "click", "reward true", "close"), events)
        val stat = AdStats.pidStats.find("s4b", "rv")
        // pidStats is process-wide and setUp doesn't clear it, so this counts only because no
        // other test shows s4b.
        assertEquals(1 to 1, stat.shows to stat.clicks)
        // The ad was used by the first show, so a second show fails.
        sal.show(); assertEquals(listOf("showFailed"), events)
    }

    @Test
    fun nativeReadyInfosResetDestroy() {
        fill("a"); fill("n")
        val native = object : FunNativeAd2 {}
        val sal = slot(Group(1000, item("a", 4.0), item("n"))) {
            if (it.id == "a") CsjRewardVideoLoader(it) else object : CsjRewardVideoLoader(it) {
                override fun getNativeAd(context: Context, sid: String) = native.takeIf { isLoaded }
            }
        }
        assertFalse(sal.isReady)
        // reset right after load drops the load's listener, but the ads still arrive into the
        // loaders.
        sal.load(); sal.reset(); run(200)
        assertEquals(listOf<String>(), events) // reset: the load reports nothing, the ads still arrive
        assertTrue(sal.isReady)
        assertNull(sal.currentHandler)
        val infos = sal.collectAdInfos("s1").map { listOf(it.type, it.pid, it.count, it.basePrice) }
        // Each loaded pid is listed once, with count 1 and its configured base price.
        assertEquals(setOf(listOf("rv", "a", 1, 4.0), listOf("rv", "n", 1, 0.0)), infos.toSet())
        assertSame(native, sal.getNativeAd(app)) // a reward video is no native ad: n's is picked
        sal.destroy()
        assertFalse(sal.isReady)
        assertTrue(sal.collectAdInfos("s1").isEmpty())
        assertNull(sal.getNativeAd(app))
        // destroyed while the network's answer is out: the late ad is not kept
        slot(Group(1000, item("a"))).apply { load(); destroy(); run(200); assertFalse(isReady) }
    }

    @Test
    fun pricesStoredAsDoubleBits() {
        // Prices are read back from the raw long bits of a double: the base price under
        // "key_price_by_baseprice", a pid's under its id plus "_"; a missing key reads as 0.0.
        PriceStore.editor.putLong("key_price_by_baseprice", 2.5.toRawBits()).putLong("p1_", 7.25.toRawBits()).commit()
        assertEquals(2.5, PriceStore.getBasePrice(), 0.0)
        assertEquals(7.25, PriceStore.getPrice("p1"), 0.0)
        assertEquals(0.0, PriceStore.getPrice("none"), 0.0)
    }

    @Test
    fun waterfallRules() {
        // a late success of a timed-out group completes the load; a cached ad answers at once
        fill("r1", delay = 1500); fill("r2", delay = 3000)
        val sal = slot(Group(1000, item("r1")), Group(1000, item("r2")))
        // r1 answers at 1500, after group one's timeout at 1000 started r2, which would answer at
        // 4000; r1's late success still completes the load by 1600.
        sal.load(); run(1600)
        assertEquals(listOf("loaded"), events)
        // The cached r1 ad answers synchronously, with no looper time.
        sal.load(); assertEquals(listOf("loaded"), events)
        // empty groups and blocked pids are skipped
        fill("r3"); fill("r4")
        // shows equals showLimit, so r3 is blocked; since pidStats isn't reset it stays blocked
        // for later tests too.
        AdStats.pidStats.find("r3", "rv").apply { showLimit = 1; shows = 1 }
        val s2 = slot(Group(1000), Group(1000, item("r3")), Group(1000, item("r4")))
        s2.load(); run(200)
        assertEquals(listOf("loaded"), events)
        // The empty group and blocked r3 are skipped, and r4 loads.
        assertEquals(false to true, s2.loaded("r3") to s2.loaded("r4"))
    }

    @Test
    fun biddingRules() {
        // the bidding timeout closes the window: a waterfall success waits for it, not for the late bid
        fill("t1", 3.0); fill("tb", 20.0, 3000)
        // t1 (3.0) answers at 100 and tb (20.0) only at 3000, after the 1000 ms window closes.
        slot(Group(1000, item("t1"), item("tb", bidding = true))).load(); run(900)
        assertEquals(listOf<String>(), events)
        run(200); assertEquals(listOf("loaded"), events)
        // The late bid gets no notice; only t1 is told it won.
        assertEquals(mapOf("t1" to "win 3.0"), TTAdSdk.bidNotices)
        // waterfall exhausted: the bid is delivered; bid and waterfall failed: "af"
        fill("u1", delay = 300, fill = false); fill("ub", 2.0)
        // u1 fails at 300; ub's bid of 2 is below u1's base price of 5 yet is delivered because
        // the waterfall is spent.
        slot(Group(1000, item("u1", 5.0), item("ub", bidding = true))).load(); run(400)
        assertEquals(listOf("loaded"), events)
        fill("v1", fill = false); fill("vb", fill = false)
        slot(Group(1000, item("v1"), item("vb", bidding = true))).load(); run(200)
        assertEquals(listOf("af"), events)
    }

    @Test
    fun autoRatioRules() {
        // the ratio never drops below 8
        fill("f", delay = 1500, fill = false)
        val sal = slot(Group(1000, item("f")), auto = true)
        val ratio = sal.groupRatios.values.single().apply { this.ratio = 8 }
        repeat(10) { sal.load(); run(2000) }
        // Ten more timeouts leave the ratio at 8, its floor, with the count back at 0.
        assertEquals(8 to 0, ratio.ratio to ratio.timeoutCount)
        // a success in the last group resets it and the one before, not the first
        fill("g2")
        val s3 = slot(Group(1000, item("g0")), Group(1000, item("g1")), Group(1000, item("g2")), auto = true)
        // groupRatios is keyed by Group, so the ratios are taken in config order and each set to
        // 8.
        val ratios = s3.config.groups.map { s3.groupRatios[it]!!.apply { this.ratio = 8 } }
        s3.load(); run(200)
        assertEquals(listOf("loaded"), events)
        // g0 and g1 fail and g2 succeeds; g2 and g1 go back to 10 while g0 stays 8.
        assertEquals(listOf(8, 10, 10), ratios.map { it.ratio })
    }

    @Test
    fun showRules() {
        // with bidding the highest price shows; an unverified reward reaches the listener
        fill("x1", 5.0); fill("x2", 9.0)
        val sal = slot(Group(1000, item("x1", bidding = true), item("x2", bidding = true)))
        sal.load(); run(200)
        sal.show(); run(0)
        // No reward was verified for x2, so the listener hears "reward false".
        assertEquals(listOf("start", "shown", "reward false", "close"), events)
        // x2's price of 9 beats x1's 5, so x2 was shown and used while x1 stays loaded.
        assertEquals(true to false, sal.loaded("x1") to sal.loaded("x2"))
        // after a reset the cached ad still shows
        sal.reset(); sal.show(); run(0)
        assertEquals(listOf("start", "shown", "reward false", "close"), events)
        // x1 was the last ad, so after showing it nothing is left.
        assertFalse(sal.isReady)
    }
}
