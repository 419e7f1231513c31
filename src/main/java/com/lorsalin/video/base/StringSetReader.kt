/*
 * Reads a string set by key; a null default becomes a new empty LinkedHashSet, and storage must be
 * set first.
 */
package com.lorsalin.video.base

private class StringSetReader : (String) -> Set<String>? {
    @JvmField
    var defaultValue: Set<String>? = null
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): Set<String>? =
        storage!!.mmkv().decodeStringSet(key, defaultValue ?: linkedSetOf<String>())
}
