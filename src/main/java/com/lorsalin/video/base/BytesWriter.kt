/*
 * Stores a possibly null byte array under the key and returns encode's result; storage must be
 * set.
 */
package com.lorsalin.video.base

private class BytesWriter : (String, ByteArray?) -> Boolean {
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String, value: ByteArray?): Boolean =
        storage!!.mmkv().encode(key, value)
}
