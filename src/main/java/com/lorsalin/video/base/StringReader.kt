/*
 * Reads a string by key; a null default is replaced by an empty string, and storage must be set
 * first.
 */
package com.lorsalin.video.base

private class StringReader : (String) -> String? {
    @JvmField
    var defaultValue: String? = null
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): String? =
        storage!!.mmkv().decodeString(key, defaultValue ?: "")
}
