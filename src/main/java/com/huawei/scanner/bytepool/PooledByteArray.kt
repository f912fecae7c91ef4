/*
 * Reuses byte buffers of exactly two sizes through two capped free lists, so large buffers are
 * recycled instead of reallocated. obtain pops a buffer from the list for its size or allocates a
 * new one. recycle pushes an instance back onto its list, and copy obtains a same-size buffer and
 * fills it byte by byte. The list heads and counts are shared statics, always changed under one
 * lock.
 */
package com.huawei.scanner.bytepool

import com.huawei.base.log.Logger

class PooledByteArray private constructor(initialSize: Int) {
    /**
     * The length is fixed at construction. A reused buffer comes back holding the bytes it last
     * held, so callers must overwrite it.
     */
    private val data = ByteArray(initialSize)
    /**
     * Links each free instance to the next one, forming a stack for each size.
     */
    private var nextInPool1: PooledByteArray? = null
    private var nextInPool2: PooledByteArray? = null
    private var size: Int = initialSize

    val byteArray: ByteArray
        get() = data

    fun copy(): PooledByteArray {
        return synchronized(lock) {
            val copy = obtain(this.size)
            for (i in 0 until size) {
                copy.byteArray[i] = data[i]
            }
            copy
        }
    }

    fun recycle() {
        synchronized(lock) {
            // Only buffers of exactly one of the two pooled sizes are kept, up to 10 or 15. Any
            // other size, or a full list, is simply dropped for garbage collection.
            if (pool1Count < MAX_POOL1_SIZE && size == BUFFER_SIZE_1080) {
                nextInPool1 = pool1Head
                pool1Head = this
                pool1Count++
            }
            if (pool2Count < MAX_POOL2_SIZE && size == BUFFER_SIZE_720) {
                nextInPool2 = pool2Head
                pool2Head = this
                pool2Count++
            }
        }
    }

    companion object PooledByteArrayPool {
        private var pool1Head: PooledByteArray? = null
        private var pool2Head: PooledByteArray? = null
        private var pool1Count = 0
        private var pool2Count = 0
        private const val MAX_POOL1_SIZE = 10
        private const val MAX_POOL2_SIZE = 15
        private const val BUFFER_SIZE_1080 = 3110400
        private const val BUFFER_SIZE_720 = 1382400

        private val lock: Any = Any()

        @JvmStatic
        fun obtain(size: Int): PooledByteArray {
            synchronized(lock) {
                if (size == BUFFER_SIZE_1080 && pool1Head != null) {
                    val instance = pool1Head
                    if (instance != null) {
                        pool1Head = instance.nextInPool1
                    }
                    instance?.nextInPool1 = null
                    pool1Count--
                    instance?.size = size
                    Logger.logInfo("ByteArray", "obtainByteArray from pool1080")
                    return instance ?: PooledByteArray(0)
                }
                if (size == BUFFER_SIZE_720 && pool2Head != null) {
                    val instance = pool2Head
                    if (instance != null) {
                        pool2Head = instance.nextInPool2
                    }
                    instance?.nextInPool2 = null
                    pool2Count--
                    instance?.size = size
                    Logger.logInfo("ByteArray", "obtainByteArray from pool720")
                    return instance ?: PooledByteArray(0)
                }
            }
            Logger.logInfo("ByteArray", "obtainByteArray from new")
            return PooledByteArray(size)
        }
    }
}
