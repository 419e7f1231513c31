/*
 * Stores the value under the key and returns encode's result; storage must be set first.
 */
package com.lorsalin.video.base

private class LongWriter : (String, Long) -> Boolean {
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String, value: Long): Boolean =
        storage!!.mmkv().encode(key, value)
}
