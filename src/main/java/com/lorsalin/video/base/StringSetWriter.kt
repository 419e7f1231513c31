/*
 * Stores a possibly null string set under the key and returns encode's result; storage must be
 * set.
 */
package com.lorsalin.video.base

private class StringSetWriter : (String, Set<String>?) -> Boolean {
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String, value: Set<String>?): Boolean =
        storage!!.mmkv().encode(key, value)
}
