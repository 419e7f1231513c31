/*
 * Reads a long by key; a null default means 0, and storage must be set first.
 */
package com.lorsalin.video.base

private class LongReader : (String) -> Long {
    @JvmField
    var defaultValue: Long? = null
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): Long =
        storage!!.mmkv().decodeLong(key, defaultValue ?: 0L)
}
