/*
 * Always shows exactly one EmptyView placeholder whose icon and tip are chosen on every bind: a
 * no-network message when the device is offline, otherwise a no-data message. The optional
 * callback goes to BaseViewHolder and runs once as each holder is constructed, not on click.
 */
package com.lorsalin.video.base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorsalin.video.R
import com.lorsalin.video.utils.NetworkUtils2
import com.lorsalin.video.view.EmptyView

class EmptyAdapter(val cb: (() -> Unit)? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as EmptyView).run {
            val ctx: Context = context
            if (!NetworkUtils2.isConnected(ctx.applicationContext)) {
                setIcon(R.drawable.ic_no_net)
                setTips(ctx.getString(R.string.empty_no_net_tips))
            } else {
                setIcon(R.drawable.ic_empty_holder)
                setTips(ctx.getString(R.string.empty_no_data_tips))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = EmptyView(parent.context)
        return object : BaseViewHolder(view, { cb?.invoke() }) {}
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        // In a staggered grid the placeholder spans all columns; other layout managers are left as
        // they are.
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
    }
}
