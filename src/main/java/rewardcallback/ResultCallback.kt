package rewardcallback

import rewarderror.ErrorInfo

/** The answer of a back-end request: a result or an error, and any message sent with it. */
interface ResultCallback<T> {
    fun onSuccess(result: T)

    fun onError(error: ErrorInfo)

    fun onMessage(message: String?)
}
