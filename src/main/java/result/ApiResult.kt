package result

/**
 * Outcome of a request: a payload, or the exception that stopped it. Failed is an Error, so
 * callers that only check Error also see every failure.
 */
sealed class ApiResult<out T> {
    class Success<out T>(val payload: T) : ApiResult<T>() {
        val data: T
            get() = payload
    }

    open class Error(val exception: Exception) : ApiResult<Nothing>()

    class Failed(exception: Exception) : Error(exception)

    /**
     * The main payload arrived but its dictionaries did not.
     */
    class DictionariesFailed<out T>(val exception: Exception, val payload: T) : ApiResult<T>()
}
