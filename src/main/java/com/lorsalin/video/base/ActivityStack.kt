/*
 * Keeps activities in a plain list in call order; activities returns that same list, not a copy.
 */
package com.lorsalin.video.base

import android.app.Activity

/**
 * The app's open activities, oldest first.
 */
object ActivityStack {
    private val stack = ArrayList<Activity>()

    val activities: List<Activity> get() = stack

    fun add(activity: Activity) {
        stack.add(activity)
    }

    fun remove(activity: Activity) {
        stack.remove(activity)
    }
}
