/*
 * Reads a double by key; a null default means 0.0, and storage must be set first.
 */
package com.lorsalin.video.base

private class DoubleReader : (String) -> Double {
    @JvmField
    var defaultValue: Double? = null
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): Double =
        storage!!.mmkv().decodeDouble(key, defaultValue ?: 0.0)
}
