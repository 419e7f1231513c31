/*
 * Shared setup for UI tests against a BackendServer. Before each test the settings point
 * backend_url at that server and EventQueue is emptied; after it the server stops. The helpers
 * advance the main looper, wait under a wall-clock limit, fetch the showing dialog of a given type
 * and list recorded event names.
 */
package com.lorsalin.video.ui

import android.app.Dialog
import android.content.Context
import android.os.Looper
import app.task.EventQueue
import backend.BackendServer
import com.lorsalin.video.net.Api
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val context: Context = RuntimeEnvironment.getApplication()
    val server = BackendServer()
    val looper = shadowOf(Looper.getMainLooper())
    /**
     * A getter, so each read asks the server again for the current user id's record.
     */
    val user get() = server.user(Api.userId())

    @Before
    fun startApp() {
        context.getSharedPreferences("settings", 0).edit().putString("backend_url", server.url()).commit()
        EventQueue.events.clear()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The extra 500 ms lets a timer due at exactly s seconds fire: idleSeconds(30) advances 30.5
     * s.
     */
    fun idleSeconds(s: Long) = looper.idleFor(Duration.ofMillis(s * 1000 + 500))

    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
            // idle runs only tasks already due, without moving the clock.
            looper.idle()
        }
    }

    inline fun <reified T : Dialog> dialog(): T {
        waitUntil { ShadowDialog.getLatestDialog().let { it is T && it.isShowing } }
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * The names are copied while holding the list's monitor, so the copy is not taken while
     * another holder of that lock changes the list.
     */
    fun events() = synchronized(EventQueue.events) { EventQueue.events.map { it.name } }
}
