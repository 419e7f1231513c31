/*
 * Bridges a callback-style ResultCallback<Boolean> into a suspended coroutine. Success resumes it
 * with Result.success, and an error resumes it with a failed Result that wraps a CoinException
 * built from the error's code and message.
 */
package com.lorsalin.video.ui

import com.lorsalin.video.net.CoinException
import kotlinx.coroutines.CancellableContinuation
import rewardcallback.ResultCallback
import rewarderror.ErrorInfo
import kotlin.coroutines.resume

/**
 * 布尔结果回调适配器，将回调结果恢复到协程中
 */
class BooleanResultCallback(
    private val continuation: CancellableContinuation<Result<Boolean>>
) : ResultCallback<Boolean> {
    override fun onSuccess(result: Boolean) {
        onBooleanResult(result)
    }

    /**
     * This is public so a boolean can also be delivered directly; a continuation may be resumed
     * only once, so only one result path may fire per instance.
     */
    fun onBooleanResult(result: Boolean) {
        continuation.resume(Result.success(result))
    }

    override fun onError(error: ErrorInfo) {
        continuation.resume(Result.failure(CoinException(error.code, error.message)))
    }

    override fun onMessage(message: String?) {
        // 消息提示，不影响结果，不需要处理
    }
}
