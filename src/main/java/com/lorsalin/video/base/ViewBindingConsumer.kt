package com.lorsalin.video.base

import androidx.viewbinding.ViewBinding

// A callback that does nothing with the binding.
class ViewBindingConsumer : (ViewBinding) -> Unit {
    /**
     * Keeps no state, so one instance can be shared freely.
     */
    override fun invoke(binding: ViewBinding) {}
}
