/*
 * Reads a float by key; a null default means 0, and storage must be set first.
 */
package com.lorsalin.video.base

private class FloatReader : (String) -> Float {
    @JvmField
    var defaultValue: Float? = null
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): Float =
        storage!!.mmkv().decodeFloat(key, defaultValue ?: 0F)
}
