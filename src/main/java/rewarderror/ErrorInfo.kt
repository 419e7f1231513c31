package rewarderror

/** A failed request: the back end's code (-1 when the call failed) and message. */
class ErrorInfo(val code: Int, val message: String?)
