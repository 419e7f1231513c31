/*
 * Base activity that adds itself to ActivityStack in onCreate and removes itself in onDestroy. It
 * styles the status bar from two overridable hooks and owns one lazily built loading dialog.
 * onCreate reads showInStatusBar and isLightMode only once, so changes made after creation need
 * the protected setters.
 */
package com.lorsalin.video.base

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lorsalin.video.R
import com.lorsalin.video.dialog.LoadingDialog

open class BaseActivity : AppCompatActivity() {
    /**
     * The lazy is kept as its own field so onDestroy can check isInitialized without building a
     * dialog that was never shown.
     */
    private val mLoadingDialogLazy = lazy { LoadingDialog(this) }
    private val mLoadingDialog by mLoadingDialogLazy

    open fun showInStatusBar(): Boolean {
        return false
    }

    open fun isLightMode(): Boolean {
        return false
    }

    /**
     * 设置状态栏是否为浅色模式（深色图标）
     */
    protected fun setLightMode(isBlack: Boolean) {
        // The light status bar flag exists only from API 23; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            if (isBlack) {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    protected fun setShowInStatusBar() {
        // Plain assignment replaces every existing flag, so this has to run before setLightMode,
        // as onCreate does, or the light flag would be wiped.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = 0
    }

    fun showLoading(msg: String? = null) {
        hideLoading()
        this.mLoadingDialog.setMessage(msg)
        this.mLoadingDialog.show()
    }

    fun hideLoading() {
        this.mLoadingDialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.add(this)
        if (showInStatusBar()) {
            setShowInStatusBar()
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        }
        setLightMode(isLightMode())
    }

    override fun onDestroy() {
        ActivityStack.remove(this)
        // A dialog still showing would outlive the activity's window.
        if (mLoadingDialogLazy.isInitialized()) hideLoading()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super because super writes this entry; removing it leaves that saved fragment
        // state out of the restored bundle.
        outState.remove("android:support:fragments")
    }
}
