package com.huawei.scanner.detect

import com.huawei.base.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * A cache for asynchronous computations.
 * This class manages a single, potentially prestored, asynchronous operation.
 *
 * @param T The type of the input value for the computation.
 * @param R The type of result produced by the deferred computation.
 * @property coroutineScope The [CoroutineScope] in which deferred operations are launched.
 * @property wrappedProgress The function that wrapping the computation to be executed, once value available.
 */
internal class OneTimeCache<T, R>(private val coroutineScope: CoroutineScope, val wrappedProgress: (T) -> R) {
    private var prestoredResult: Deferred<R>? = null

    /**
     * Loads the previous result if it exists by deferred async, otherwise perform the
     * current task by deferred async.
     *
     * @param t The T value for the computation.
     * @return The `Deferred<R>` element associated with this computation.
     */
    fun load(t: T): Deferred<R> {
        Logger.logInfo(TAG, "load")
        // load never clears the prestored Deferred. Repeated loads return the same one, and t is
        // ignored while it exists.
        return prestoredResult?.also { Logger.logInfo(TAG, "load, use prestored result") } ?: coroutineScope.async {
            Logger.logInfo(TAG, "load, use new result")
            wrappedProgress(t)
        }
    }

    /**
     * Prestores the result with async.
     * Wipes existing cache with prestored result therein.
     */
    fun prestore(t: T) {
        Logger.logInfo(TAG, "prestore")
        // The old Deferred is only dropped, not cancelled. Its work keeps running in
        // coroutineScope.
        wipe()
        prestoredResult = coroutineScope.async {
            wrappedProgress(t)
        }
    }

    /**
     * Wipes existing cache to accept the imminent new result.
     */
    fun wipe() {
        Logger.logInfo(TAG, "wipe")
        // Dropping the reference makes the next load compute afresh from its own argument.
        prestoredResult = null
    }

    companion object {
        private const val TAG = "OneTimeCache"
    }
}
