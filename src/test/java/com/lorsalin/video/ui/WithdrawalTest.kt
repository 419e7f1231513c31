package com.lorsalin.video.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import backend.BackendServer.Option
import backend.BackendServer.Task
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.lorsalin.video.AdConfig
import com.lorsalin.video.base.EmptyAdapter
import com.lorsalin.video.base.MmkvHolder
import com.lorsalin.video.dialog.GetCoinRewardDialog
import com.lorsalin.video.dialog.RewardDialog
import com.lorsalin.video.ui.viewmodel.UserManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import withdrawalmodel.RedBagInfo

class WithdrawalTest : AppTestBase() {
    private lateinit var fragment: WithdrawalFragment
    /**
     * Read through the getter because show() replaces the fragment, and with it the binding.
     */
    private val b get() = fragment.mBinding
    private fun text(v: View) = (v as android.widget.TextView).text.toString()
    /**
     * Waits for the newest toast to read t; an older toast with the same text satisfies it at
     * once.
     */
    private fun toasted(t: String) = waitUntil { ShadowToast.getTextOfLatestToast() == t }
    private val noAd = "No video to show, try again later"

    @Before
    fun backEnd() {
        // Clears ad outcomes, so every reward-video load gets no fill unless a test sets one.
        TTAdSdk.reset()
        server.tasks.add(Task(1, "video", 300))
        server.options.addAll(listOf(Option(11, 0.3, 3000), Option(12, 50.0, 500000)))
        server.redBag = Option(1, 5.0, 5000).apply { adCount = 2; signDays = 3; loginDays = 7; level = 3 }
        user.apply { coins = 2000; signDays = 1; loginDays = 2; level = 1 }
    }

    private fun show() {
        fragment = WithdrawalFragment()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Returns only once the option list is bound and has rows.
        waitUntil { b.optionList.adapter != null && b.optionList.childCount > 0 }
    }

    @Test
    fun redBagConditionAndOptionSelection() {
        MmkvHolder.putInt("action_reward_ad_count", 1)
        show()
        assertEquals(View.VISIBLE, b.redBagCondition.visibility)
        // The watched count comes from the local counter, not the server's adViews.
        assertEquals("Watch 2 videos to unlock (watched: 1)", text(b.redBagConditionDesc))
        // 40 matches 2000 of the red bag's 5000 coins, as 6000 coins gives 100% in the last test.
        assertEquals(40, b.redBagProgress.progress)
        assertEquals("40%", text(b.redBagProgressValue))
        assertEquals("Withdraw 5 yuan", text(b.withdrawBtn))
        b.optionList.getChildAt(0).performClick()
        assertEquals("Withdraw 0.3 yuan", text(b.withdrawBtn))
    }

    @Test
    fun withdrawCoinOptionAndRedBag() {
        user.coins = 4000
        // Only an ad-count condition, at 500 coins, so the red bag turns on adViews alone.
        server.redBag = Option(1, 5.0, 500).apply { adCount = 1 }
        show()
        b.optionList.getChildAt(0).performClick()
        b.withdrawBtn.performClick()
        val coinDialog = dialog<RewardDialog>()
        assertEquals("0.3 yuan withdrawn", coinDialog.title)
        // 4000 - 3000 for the 0.3 yuan option, deducted by the server.
        assertEquals(1000, user.coins)
        waitUntil { UserManager.getCoinBalance() == 1000 }
        coinDialog.button.performClick()
        // No ad outcome is set, so the dialog's video gets no fill.
        toasted(noAd)
        coinDialog.dismiss()

        b.optionList.getChildAt(1).performClick()
        b.withdrawBtn.performClick()
        // The server's 1001 message: 500000 coins are needed and the user has 1000.
        toasted("not enough coins")
        assertEquals(1000, user.coins)

        waitUntil { text(b.withdrawBtn) == "Withdraw 5 yuan" }
        b.withdrawBtn.performClick()
        // Refused because the server counts adViews (0), not the local counter.
        toasted("red bag conditions not met")
        user.adViews = 1
        b.withdrawBtn.performClick()
        val redDialog = dialog<RewardDialog>()
        assertEquals("5 yuan withdrawn", redDialog.title)
        // 1000 - 500 for the red bag.
        assertEquals(500, user.coins)
        // So the check below can only match a toast shown after this point.
        ShadowToast.reset()
        redDialog.button.performClick()
        toasted(noAd)
        // The server leaves the red bag out of its reply once it is taken.
        waitUntil { b.redBagCondition.visibility == View.GONE }
    }

    @Test
    fun rewardVideoForMoreCoins() {
        TTAdSdk.outcome(AdConfig.CSJ_REWARD_PID).apply { fill = true; rewardVerified = true; playMs = 1000 }
        show()
        b.getMoreCoinBtn.performClick()
        idleSeconds(1)
        val got = dialog<GetCoinRewardDialog>()
        assertEquals("+300 coins", got.title)
        // 2000 + 300 from task 1 once the video plays 1000 ms and the reward is verified.
        assertEquals(2300, user.coins)
        assertEquals(2300, UserManager.getCoinBalance())
        assertEquals(1, MmkvHolder.getInt("action_reward_ad_count"))
        assertEquals(listOf("reward_coin", "coin_gain", "coin_earned"), events())

        // Later loads get no fill; an ad already loaded still shows.
        TTAdSdk.outcome(AdConfig.CSJ_REWARD_PID).fill = false
        got.button.performClick() // the ad preloaded on close shows at once
        idleSeconds(1)
        waitUntil { user.coins == 2600 && !got.isShowing }
        assertEquals(2, MmkvHolder.getInt("action_reward_ad_count"))

        b.getMoreCoinBtn.performClick()
        toasted(noAd)

        // With no task 1 the server answers 404 for the reward.
        server.tasks.clear()
        TTAdSdk.outcome(AdConfig.CSJ_REWARD_PID).fill = true
        b.getMoreCoinBtn.performClick()
        // Lets the load, filled when it was requested, answer before fill is turned off for later
        // loads.
        looper.idle()
        TTAdSdk.outcome(AdConfig.CSJ_REWARD_PID).fill = false
        idleSeconds(1)
        toasted("Could not receive the reward")
        assertEquals(2600, user.coins)
    }

    @Test
    fun conditionsInOrderAndEmptyScreen() {
        // Equals the red bag's adCount, so the first condition is met.
        MmkvHolder.putInt("action_reward_ad_count", 2)
        show()
        fun desc(sign: Int, login: Int, level: Int): String {
            // Feeds a red bag straight to the action, bypassing the server; the arguments vary the
            // required sign-in days, the user's login days and the user's level.
            RedBagConditionAction(fragment)(RedBagInfo(1, 5.0, 5000, 2, sign, 7, login, 3, level))
            return text(b.redBagConditionDesc)
        }
        assertEquals("Sign in on 3 days to unlock (signed in: 1)", desc(3, 2, 1))
        // The assertions show the order: videos, sign-in days, coins, login days, level; with all
        // met, the coin text returns.
        assertEquals("Withdraw 5 yuan with enough coins (you have 2,000)", desc(1, 2, 1))
        UserManager.setCoinBalance(6000)
        assertEquals("Log in on 7 days to unlock (logged in: 2)", desc(1, 2, 1))
        assertEquals("100%", text(b.redBagProgressValue))
        assertEquals("Reach level 3 to unlock (level: 1)", desc(1, 7, 1))
        assertEquals("Withdraw 5 yuan with enough coins (you have 6,000)", desc(1, 7, 3))

        server.redBag = null
        server.options.clear()
        show()
        assertEquals(View.GONE, b.redBagCondition.visibility)
        // With no red bag and no options, nothing can be withdrawn.
        assertFalse(b.withdrawBtn.isEnabled)
        assertTrue(b.optionList.adapter is EmptyAdapter)
    }
}
