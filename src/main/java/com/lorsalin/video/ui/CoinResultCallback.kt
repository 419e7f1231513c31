/*
 * Adapts a ResultCallback<WithdrawalCoinItem> to a coroutine: onSuccess resumes the continuation
 * with the item, and onError resumes it with a failed Result carrying a CoinException of the
 * error's code and message.
 */
package com.lorsalin.video.ui

import com.lorsalin.video.net.CoinException
import kotlinx.coroutines.CancellableContinuation
import rewardcallback.ResultCallback
import rewarderror.ErrorInfo
import rewardmodel.WithdrawalCoinItem
import kotlin.coroutines.resume

/**
 * 结果回调适配器，将回调结果恢复到协程中
 */
class CoinResultCallback(
    private val continuation: CancellableContinuation<Result<WithdrawalCoinItem>>
) : ResultCallback<WithdrawalCoinItem> {
    override fun onSuccess(result: WithdrawalCoinItem) {
        continuation.resume(Result.success(result))
    }

    override fun onError(error: ErrorInfo) {
        continuation.resume(Result.failure(CoinException(error.code, error.message)))
    }

    /**
     * Messages never resume the continuation, so only success or error completes the suspended
     * caller.
     */
    override fun onMessage(message: String?) {
        // 消息提示，不影响结果，不需要处理
    }
}
