/*
 * Unit tests for the base layer. They cover BaseActivity's status bar setup, loading dialog,
 * activity stack and saved state, and EmptyAdapter's single placeholder row and its tip. They also
 * cover BaseViewHolder's view cache, the Parcelable writer and reader over MmkvHolder, DebugLog's
 * flag check and Lazy's caching. The DebugLog test sets the flags back to 0x70 at its end.
 */
package com.lorsalin.video.base

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.task.Lazy
import com.dmmm.ajfjfvc.`fun`.R
import com.lorsalin.video.view.EmptyView
import debug.log.DebugLog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class AppBaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Light mode makes BaseActivity use colorPrimary with the light status bar flag, which gives
     * dark icons.
     */
    class LightActivity : BaseActivity() {
        override fun isLightMode() = true
    }

    /**
     * Showing in the status bar gives a transparent bar and the layout flags that let content
     * extend beneath it.
     */
    class FullScreenActivity : BaseActivity() {
        override fun showInStatusBar() = true
    }

    @Test
    fun baseActivityStatusBarLoadingAndStack() {
        val controller = Robolectric.buildActivity(LightActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(context.getColor(R.color.colorPrimary), activity.window.statusBarColor)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        // BaseActivity adds itself to ActivityStack on creation and removes itself on destroy, as
        // checked below.
        assertTrue(activity in ActivityStack.activities)

        activity.showLoading("Loading")
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        activity.hideLoading()
        // hideLoading dismisses the same dialog showLoading opened.
        assertFalse(dialog.isShowing)

        controller.pause().stop().destroy()
        assertFalse(activity in ActivityStack.activities)

        val full = Robolectric.buildActivity(FullScreenActivity::class.java).setup().get()
        assertEquals(0, full.window.statusBarColor)
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
            full.window.decorView.systemUiVisibility)
        // The bundle starts with the support fragments key; after saveInstanceState it is gone, so
        // BaseActivity strips fragment state from what it saves.
        assertFalse(Bundle().apply { putString("android:support:fragments", "x") }.also {
            Robolectric.buildActivity(FullScreenActivity::class.java).setup().saveInstanceState(it)
        }.containsKey("android:support:fragments"))
    }

    @Suppress("DEPRECATION")
    @Test
    fun emptyAdapterShowsNetworkOrDataTip() {
        var created = 0
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // The lambda counts its calls in created; one layout of the empty list calls it once.
            adapter = EmptyAdapter { created++ }
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        fun tip(): String {
            // Zero (UNSPECIFIED) measure specs and a 400 by 800 layout make the RecyclerView
            // create and bind its row; the tip is the EmptyView's second child.
            list.measure(0, 0); list.layout(0, 0, 400, 800)
            return ((list.getChildAt(0) as EmptyView).getChildAt(1) as TextView).text.toString()
        }
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(context.getString(R.string.empty_no_net_tips), tip())
        // With no data the adapter still reports one item, the placeholder.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(1, created)

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            android.net.NetworkInfo.State.CONNECTED))
        // Rebinding the row makes it read the network state again, now connected Wi-Fi.
        list.adapter!!.notifyItemChanged(0)
        assertEquals(context.getString(R.string.empty_no_data_tips), tip())

        val grid = RecyclerView(context).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = EmptyAdapter()
        }
        FrameLayout(context).addView(grid)
        grid.measure(0, 0); grid.layout(0, 0, 400, 800)
        // In a two-column staggered grid the placeholder spans both columns.
        assertTrue((grid.getChildAt(0).layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan)
    }

    @Test
    fun viewHolderCachesFoundViews() {
        val root = FrameLayout(context)
        val child = TextView(context).apply { id = 7 }
        root.addView(child)
        val holder = BaseViewHolder(root)
        assertSame(child, holder.getView<TextView>(7))
        root.removeView(child)
        // The view is still returned after removal from root, since getView keeps what it found by
        // id; an id never present gives null.
        assertSame(child, holder.getView<TextView>(7))
        assertNull(holder.getView<TextView>(8))
    }

    @Test
    fun keyValueStorage() {
        val writer = ParcelableWriter().apply { storage = MmkvHolder }
        val reader = ParcelableReader().apply { storage = MmkvHolder }
        // The writer and reader are called as functions of a key; the writer returns true when the
        // Bundle is stored and the reader gives null for a key never written.
        assertTrue(writer("bundle", Bundle().apply { putString("name", "video") }))
        assertEquals("video", (reader("bundle") as Bundle).getString("name"))
        assertNull(reader("missing"))
    }

    @Test
    fun debugLogAndLazy() {
        ShadowLog.clear()
        // With flags 0x70 DebugLog.d writes nothing, while 0x2 lets it through under tag
        // TTVideoLog at DEBUG level, with the caller's tag in angle brackets before the message.
        DebugLog.logFlags = 0x70
        DebugLog.d("tag", "hidden")
        DebugLog.logFlags = 0x2
        DebugLog.d("tag", "shown")
        assertEquals(listOf("<tag>shown"), ShadowLog.getLogsForTag("TTVideoLog").map { it.msg })
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("TTVideoLog")[0].type)
        DebugLog.logFlags = 0x70

        var calls = 0
        val lazy = object : Lazy<String>() {
            override fun create(vararg obj: Any?): String = "v${++calls}${obj[0]}"
        }
        // create runs only on the first get; the later get with y returns the cached v1x, so its
        // arguments are ignored.
        assertEquals("v1x", lazy.get("x"))
        assertEquals("v1x", lazy.get("y"))
    }
}
