/*
 * Wires up the launcher screen. onCreate builds the feed, puts its fragment into the content
 * container, hooks up the withdraw entry and the reward circle, and starts a user refresh scoped
 * to the activity's lifecycle. The circle follows resume and pause, and each feed video or ad
 * callback maps to a CountDownManager resume or pause for this activity.
 */
package com.lorsalin.video

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.dmmm.ajfjfvc.`fun`.R
import com.lorsalin.video.base.BaseActivity
import com.lorsalin.video.common.showRewardDialog
import com.lorsalin.video.ui.CircleFloatView
import com.lorsalin.video.ui.FeedWidget
import com.lorsalin.video.ui.WithdrawalFragment
import com.lorsalin.video.ui.viewmodel.UserManager
import kotlinx.coroutines.launch

/**
 * The launcher: the video feed with its own reward circle over it; the countdown runs while a
 * video or an ad plays (only the feed's callbacks resume and pause it). It reads the user's
 * balance on start; its button opens the withdrawal screen.
 */
class MainActivity : BaseActivity(), FeedWidget.VideoCallback, FeedWidget.AdCallback {
    lateinit var feedWidget: FeedWidget
    private lateinit var circle: CircleFloatView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        feedWidget = FeedWidget(this, this)
        // The feed may offer no fragment, and then the container keeps what the layout gives it.
        feedWidget.fragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.content_container, it).commit()
        }
        findViewById<android.view.View>(R.id.withdraw_entry).setOnClickListener { openWithdrawal() }
        // No dialog opens when no reward came back, or when the activity is finishing or already
        // destroyed.
        circle = CircleFloatView(this, false) { reward ->
            if (reward != null && !isFinishing && !isDestroyed) showRewardDialog(this, reward.amount, reward.balance)
        }
        lifecycleScope.launch { UserManager.refreshUser() }
    }

    /**
     * Replaces whatever the container shows and records the change on the back stack, so Back
     * returns to the previous content.
     */
    fun openWithdrawal() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_container, WithdrawalFragment())
            .addToBackStack(null)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        circle.show()
    }

    override fun onPause() {
        circle.hide()
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back reaches the default handling only when the feed allows it; otherwise the press is
        // ignored.
        if (feedWidget.canGoBack()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        feedWidget.destroyWidget()
        super.onDestroy()
    }

    override fun onVideoStart() = CountDownManager.resume(this)

    override fun onVideoResume() = CountDownManager.resume(this)

    override fun onVideoPause() = CountDownManager.pause(this)

    override fun onVideoCompleted() = CountDownManager.pause(this)

    override fun onAdPlayStart() = CountDownManager.resume(this)

    override fun onAdPlayContinue() = CountDownManager.resume(this)

    override fun onAdPlayPause() = CountDownManager.pause(this)

    override fun onAdPlayComplete() = CountDownManager.pause(this)
}
