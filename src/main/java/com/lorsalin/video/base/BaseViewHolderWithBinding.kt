/*
 * Wraps a view binding's root; the callback runs on the binding at construction.
 */
package com.lorsalin.video.base

import androidx.viewbinding.ViewBinding

open class BaseViewHolderWithBinding<VB : ViewBinding>(
    val binding: VB,
    cb: (VB.() -> Unit)? = null
) : BaseViewHolder(binding.root, { cb?.invoke(binding) })
