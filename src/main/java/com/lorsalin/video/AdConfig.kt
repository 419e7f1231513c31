package com.lorsalin.video

/**
 * The app's ad placement ids.
 */
object AdConfig {
    /** KS content page placement (used only when the KS content SDK is chosen). */
    const val KS_CONTENT_POS_ID = 90010001L
}
