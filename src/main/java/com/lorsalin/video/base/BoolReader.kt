/*
 * Reads a boolean by key from storage; a null default means false, and storage must be set first.
 */
package com.lorsalin.video.base

private class BoolReader : (String) -> Boolean {
    @JvmField
    var defaultValue: Boolean? = null
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): Boolean =
        storage!!.mmkv().decodeBool(key, defaultValue ?: false)
}
