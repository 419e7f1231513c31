package com.lorsalin.video

/**
 * The app's ad placement ids.
 */
object AdConfig {
    /** KS content page placement (used only when the KS content SDK is chosen). */
    const val KS_CONTENT_POS_ID = 90010001L

    /** The reward video slot and its CSJ code id. */
    const val REWARD_SID = "reward_video"
    const val CSJ_REWARD_PID = "948100001"
    const val REWARD_GROUP_TIMEOUT = 5_000L
}
