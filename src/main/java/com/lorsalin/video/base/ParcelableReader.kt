/*
 * Decodes a Parcelable by key using the base Parcelable class; it has no default, and storage must
 * be set.
 */
package com.lorsalin.video.base

import android.os.Parcelable

class ParcelableReader : (String) -> Parcelable? {
    @JvmField
    var storage: MmkvHolder? = null

    override fun invoke(key: String): Parcelable? =
        storage!!.mmkv().decodeParcelable(key, Parcelable::class.java)
}
