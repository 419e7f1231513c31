package com.lorsalin.video.entity

/** A task of the back end, e.g. type "video": watch a reward video for coin coins. */
class AppTask(val id: Int, val type: String, val coin: Int)
