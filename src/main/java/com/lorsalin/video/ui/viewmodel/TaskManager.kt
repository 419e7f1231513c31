package com.lorsalin.video.ui.viewmodel

import com.lorsalin.video.entity.AppTask
import com.lorsalin.video.net.Api
import com.lorsalin.video.net.CoinException

/** The user's tasks and sign-in days as last read from the back end. */
object TaskManager {
    private var signInDays = 0
    private var tasks = emptyList<AppTask>()

    fun getSignInDays(): Int = signInDays

    fun videoTask(): AppTask? = tasks.firstOrNull { it.type == "video" }

    /** Reads them again; false (keeping the last ones) when the back end fails. */
    suspend fun refreshTasks(): Boolean {
        val data = try {
            Api.get("/tasks")
        } catch (e: CoinException) {
            return false
        }
        signInDays = data.getInt("signDays")
        val list = data.getJSONArray("tasks")
        tasks = (0 until list.length()).map { list.getJSONObject(it) }
            .map { AppTask(it.getInt("id"), it.getString("type"), it.getInt("coin")) }
        return true
    }
}
