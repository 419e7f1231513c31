/*
 * Drives the log engine from AppLog.init against a local LogServer whose replies each test sets:
 * the A/B config fetch and where its result lands, event sending with sampling, the throttle
 * window, downgrade on 503 and resend of failed batches, query params by level and reply settings.
 * setUp empties EventQueue and clears the AbTestManager config because both are process-wide, and
 * builds UrlConfig from the "log_url" setting. Several tests call engine.stop() and then run
 * EventSender or AbConfigFetcher doWork directly, checking each step's effect.
 */
package app.task

import android.Manifest
import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.bytedance.applog.AppLog
import com.bytedance.applog.Level
import config.UrlConfig
import logserver.LogServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLogTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = LogServer(JSONObject("""{"feed":"b"}"""))
    private val info = AppInfo("1234", "store", "Video", "1.2", 12)
    private lateinit var engine: TaskContext

    @Before
    fun startAsTheAppDoes() {
        // Draining into a throwaway list empties events an earlier test left queued.
        EventQueue.drainEvents(ArrayList())
        AbTestManager.getInstance().config = null
        val settings = app.getSharedPreferences("settings", 0)
        settings.edit().putString("log_url", server.baseUrl).apply()
        engine = AppLog.init(app, info, UrlConfig(settings.getString("log_url", null)))
    }

    @After
    fun stop() {
        engine.stop()
        server.stop()
    }

    /**
     * Polls every 20 ms in real time and fails the test after 10 s, as the engine's work is not
     * driven by the looper.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * The count of batches kept for resending; each failed doWork adds one.
     */
    private fun failed() = engine.eventDispatcher.failedEvents.size

    /**
     * Takes the first event name of each batch, as each batch here holds one event.
     */
    private fun sentNames() = server.batches.map { it.getJSONArray("events").getJSONObject(0).getString("event") }

    @Test
    fun abConfigFetchedStoredMergedAndHandedOn() {
        waitFor { engine.configStore.abConfig != null }
        engine.stop()
        // The fetched "feed":"b" appears in the config store, the header's "ab_config" and
        // AbTestManager.
        assertEquals("b", engine.configStore.abConfig.getString("feed"))
        assertEquals("b", engine.headerState.header.getJSONObject("ab_config").getString("feed"))
        assertEquals("b", AbTestManager.getInstance().config.getString("feed"))

        server.config = null // message is not "success"
        assertFalse(AbConfigFetcher(engine).doWork())
        server.config = JSONObject()
        // A fresh TaskContext has no session, so the fetch returns false even with a valid config.
        assertFalse(AbConfigFetcher(TaskContext(app, info, UrlConfig(server.baseUrl))).doWork()) // no session
    }

    @Test
    fun eventsSentThrottledDowngradedAndRetried() {
        info.custom["user"] = "u1"
        AppLog.onEventV3("vp_1", Bundle().apply { putInt("count", 3) })
        AppLog.flush()
        waitFor { server.batches.isNotEmpty() }
        engine.stop()
        val header = server.batches[0].getJSONObject("header")
        assertEquals("1234", header.getString("aid"))
        // The custom map of AppInfo is sent in the header's "custom" object.
        assertEquals("u1", header.getJSONObject("custom").getString("user"))
        assertEquals(3, server.batches[0].getJSONArray("events").getJSONObject(0).getJSONObject("params").getInt("count"))

        val sender = EventSender(engine)
        val store = engine.configStore
        // With sample rate 10000 the event is held back and kept as one failed batch, yet doWork
        // still returns true.
        store.sampleRate = 10000 // every item held back
        AppLog.onEventV3("vp_2", null)
        assertTrue(sender.doWork())
        assertEquals(1, failed())
        store.sampleRate = 1 // window already full
        store.maxCount = 2
        store.count = 2
        store.windowStart = System.currentTimeMillis()
        // count 2 of maxCount 2 in a window starting now throttles the run, so no new batch
        // reaches the server.
        assertTrue(sender.doWork())
        assertEquals(1, server.batches.size)

        store.sampleRate = 0
        server.eventCode = 503
        assertTrue(sender.doWork())
        // A new controller with prefix "sender_" reads index 1, so the downgrade level is stored,
        // not only held in memory.
        assertEquals(1, DowngradeController("sender_", store).downgradeIndex)
        server.eventCode = 200
        // Setting the success count to the level's threshold lets one more success return the
        // index to 0.
        sender.downgradeController.successCount = DowngradeController.levels[1][1].toInt()
        assertTrue(sender.doWork())
        assertEquals(0, DowngradeController("sender_", store).downgradeIndex)
        assertEquals(listOf("vp_1", "vp_2"), sentNames())
        // The recovered run resends the held-back vp_2, leaving nothing failed.
        assertEquals(0, failed())
    }

    @Test
    fun paramsAppendedAndUrlsBuilt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        info.custom["aid"] = "999"
        info.custom["user"] = "u1"
        val header = JSONObject("""{"aid":"1","app_name":"Hdr","channel":"h","openudid":"ou","mc":"m","build_serial":"s1"}""")
        // L0 keeps the URL's own aid=keep, fills app_name "Video" and channel "store" from AppInfo
        // over the header's, takes openudid and mac_address (from "mc") from the header, and adds
        // the custom "user".
        val l0 = Uri.parse(ParamsBuilder.appendParams(app, header, "http://h/p?aid=keep", true, Level.L0))
        assertEquals("keep", l0.getQueryParameter("aid"))
        assertEquals("Video", l0.getQueryParameter("app_name"))
        assertEquals("store", l0.getQueryParameter("channel"))
        assertEquals("ou", l0.getQueryParameter("openudid"))
        assertEquals("m", l0.getQueryParameter("mac_address"))
        assertEquals("u1", l0.getQueryParameter("user"))
        val l1 = Uri.parse(ParamsBuilder.appendParams(app, header, "http://h/p", true, Level.L1))
        // Without aid in the URL, L1 takes "1234" from AppInfo over the header's "1" and the
        // custom "999".
        assertEquals("1234", l1.getQueryParameter("aid"))
        assertEquals("s1", l1.getQueryParameter("build_serial"))
        assertNull(l1.getQueryParameter("openudid"))
        // L1 sends build_serial but leaves out openudid and mac_address.
        assertNull(l1.getQueryParameter("mac_address"))
        // true builds the log URL and false the events URL, each with the params appended after
        // "?".
        assertTrue(ParamsBuilder.buildUrls(engine, header, true)[0].startsWith(server.baseUrl + "/log?"))
        assertTrue(ParamsBuilder.buildUrls(engine, header, false)[0].startsWith(server.baseUrl + "/events?"))
    }

    @Test
    fun replySettingsAreApplied() {
        engine.stop()
        server.settings = JSONObject("""{"sample_rate":7,"max_count":3,"throttle_interval":5000,"abtest_fetch_interval":60000}""")
        assertTrue(AbConfigFetcher(engine).doWork())
        assertEquals(7, engine.configStore.sampleRate)
        assertEquals(3, engine.configStore.maxCount)
        assertEquals(5000L, engine.configStore.throttleInterval)
        // The reply's 60000 ms fetch interval is raised to the 600000 ms floor, while 1200000
        // below is kept.
        assertEquals(600000L, AbConfigFetcher(engine).interval) // below ten minutes is raised
        server.settings = JSONObject("""{"abtest_fetch_interval":1200000}""")
        assertTrue(AbConfigFetcher(engine).doWork())
        assertEquals(1200000L, AbConfigFetcher(engine).interval)
    }

    @Test
    fun failedSendsKeepEveryBatchOnce() {
        engine.stop()
        val sender = EventSender(engine)
        server.eventCode = 500 // an error, not an overload
        AppLog.onEventV3("a", null)
        // A 500 keeps each run's batch but leaves the downgrade index at 0.
        sender.doWork()
        AppLog.onEventV3("b", null)
        sender.doWork()
        assertEquals(2, failed())
        assertEquals(0, sender.downgradeController.downgradeIndex)
        server.eventCode = 503 // the overload ends the run after the new batch
        AppLog.onEventV3("c", null)
        // A 503 keeps the batch too and raises the index to 1.
        sender.doWork()
        assertEquals(3, failed())
        assertEquals(1, sender.downgradeController.downgradeIndex)
        sender.downgradeController.requestCount = DowngradeController.levels[1][2].toInt() // window used up
        server.eventCode = 200
        AppLog.onEventV3("d", null)
        sender.doWork()
        // With the level's request budget spent, the run sends nothing and keeps d as a fourth
        // failed batch.
        assertEquals(4, failed())
        assertTrue(server.batches.isEmpty())
        sender.downgradeController.windowStartTime = 0 // next window
        sender.doWork()
        // Clearing the window start opens a new window, and the run resends every kept batch
        // exactly once.
        assertEquals(0, failed())
        assertEquals(setOf("a", "b", "c", "d"), sentNames().toSet())
        assertEquals(4, server.batches.size)
    }
}
