package com.huawei.hitouch.hitouchcommon.common.async

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A one-shot future: set() stores the value once, the waiting side blocks until it is set.
 *
 * @param tag names the waiter in the exception text
 */
class SimpleSettableFuture<T>(private val tag: String) {
    private val latch = CountDownLatch(1)

    @Volatile
    private var value: T? = null

    /**
     * Stores the value; a second call throws IllegalStateException.
     */
    @Synchronized
    fun set(result: T?) {
        check(latch.count != 0L) { "$tag: value already set" }
        value = result
        latch.countDown()
    }

    /**
     * Waits up to the timeout for the value; throws IllegalStateException on timeout or interrupt.
     */
    fun getOrThrowWithTimeout(timeout: Long, unit: TimeUnit): T? {
        val isSet = try {
            latch.await(timeout, unit)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            throw IllegalStateException("$tag: interrupted", e)
        }
        check(isSet) { "$tag: timeout" }
        return value
    }
}
