package com.lorsalin.video.net

/** A back-end call that failed: the reply's code and message (-1 when the call itself failed). */
class CoinException(val code: Int, message: String?) : Exception(message)
