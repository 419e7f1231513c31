/*
 * Caches child views by id so repeated getView calls skip findViewById; the optional callback runs
 * once during construction.
 */
package com.lorsalin.video.base

import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View, cb: (() -> Unit)? = null) :
    RecyclerView.ViewHolder(itemView) {
    private val viewList = SparseArray<View>()

    fun <T : View> getView(@IdRes id: Int): T? {
        var view: View? = viewList[id]
        if (view == null) {
            view = itemView.findViewById(id)
            // Misses are not cached, so an absent id is searched again on each call.
            if (view != null) {
                viewList.put(id, view)
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as? T
    }

    init {
        cb?.invoke()
    }
}
