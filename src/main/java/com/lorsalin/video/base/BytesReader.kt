/*
 * Reads bytes by key from storage; a null default becomes an empty array, and storage must be set
 * first.
 */
package com.lorsalin.video.base

private class BytesReader : (String) -> ByteArray? {
    @JvmField
    var defaultValue: ByteArray? = null
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): ByteArray? =
        storage!!.mmkv().decodeBytes(key, defaultValue ?: byteArrayOf())
}
