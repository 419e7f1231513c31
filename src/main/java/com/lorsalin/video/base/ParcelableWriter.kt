/*
 * Stores a possibly null Parcelable under the key and returns encode's result; storage must be set
 * first.
 */
package com.lorsalin.video.base

import android.os.Parcelable

class ParcelableWriter : (String, Parcelable?) -> Boolean {
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String, value: Parcelable?): Boolean =
        storage!!.mmkv().encode(key, value)
}
