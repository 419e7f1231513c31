package com.lorsalin.video.base

import com.tencent.mmkv.MMKV

/**
 * The app's key-value store; MMKV.initialize must have run (VideoApp does it on start).
 */
object MmkvHolder {
    fun mmkv(): MMKV = MMKV.defaultMMKV()

    fun getInt(key: String): Int = mmkv().decodeInt(key, 0)

    fun putInt(key: String, value: Int): Boolean = mmkv().encode(key, value)
}
