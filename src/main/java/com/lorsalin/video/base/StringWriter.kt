/*
 * Stores the value under the key and returns encode's result; storage must be set first.
 */
package com.lorsalin.video.base

private class StringWriter : (String, String?) -> Boolean {
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String, value: String?): Boolean =
        storage!!.mmkv().encode(key, value)
}
