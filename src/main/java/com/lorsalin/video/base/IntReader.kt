/*
 * Reads an int by key; a null default means 0, and storage must be set first.
 */
package com.lorsalin.video.base

private class IntReader : (String) -> Int {
    @JvmField
    var defaultValue: Int? = null
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): Int =
        storage!!.mmkv().decodeInt(key, defaultValue ?: 0)
}
