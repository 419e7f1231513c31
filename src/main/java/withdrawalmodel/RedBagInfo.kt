package withdrawalmodel

import com.lorsalin.video.base.MmkvHolder
import com.lorsalin.video.ui.viewmodel.UserManager
import org.json.JSONObject
import kotlin.math.min

/**
 * A withdrawal option from the back end: cash amount for coins; the red bag's also asks for reward
 * videos watched, sign-in days, login days and a level.
 */
class RedBagInfo(
    val id: Int,
    val amount: Double,
    val requiredCoin: Int,
    private val adCount: Int,
    private val signDays: Int,
    val requiredLoginDays: Int,
    val loginDays: Int,
    val requiredLevel: Int,
    val level: Int
) {
    /** The share of the required coins the user holds, in percent (at most 100). */
    fun progress(): Double =
        if (requiredCoin <= 0) 100.0 else min(100.0, UserManager.getCoinBalance() * 100.0 / requiredCoin)

    /** The reward videos asked for while fewer were watched here, else 0. */
    fun requiredAdCount(): Int = if (MmkvHolder.getInt("action_reward_ad_count") < adCount) adCount else 0

    fun requiredSignDays(): Int = signDays

    companion object {
        fun from(json: JSONObject) = RedBagInfo(json.getInt("id"), json.getDouble("amount"),
            json.getInt("requiredCoin"), json.optInt("adCount"), json.optInt("signDays"),
            json.optInt("requiredLoginDays"), json.optInt("loginDays"), json.optInt("requiredLevel"),
            json.optInt("level"))
    }
}
