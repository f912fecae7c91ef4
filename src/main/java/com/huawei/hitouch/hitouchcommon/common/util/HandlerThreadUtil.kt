/*
 * Runs Runnables one at a time, in posting order, on a single background HandlerThread shared
 * through a lazily created singleton. getInstance builds the instance with double-checked locking
 * on LOCK. Its init calls getLooper, which starts the thread once under LOCK_LOOPER, and wraps the
 * looper in MyHandler. sendMsg packs the Runnable into an MSG_DO message, which MyHandler unwraps
 * and runs.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.huawei.base.log.logError

/**
 * Do not use this! Please consider using Coroutine instead.
 * Runs posted Runnables on a shared HandlerThread.
 */
class HandlerThreadUtil {

    companion object {
        private const val TAG = "HandlerThreadUtil"

        private const val MSG_DO = 1

        @Volatile
        private var instance: HandlerThreadUtil? = null

        private val LOCK: Any = Any()

        private val LOCK_LOOPER: Any = Any()

        @Volatile
        private var handerThread: HandlerThread? = null

        private fun getLooper(): Looper? {
            synchronized(LOCK_LOOPER) {
                // The thread is created and started only once and is not quit here, so its looper
                // stays in use for later instances and messages.
                if (handerThread == null) {
                    handerThread = HandlerThread("HandlerThreadUtil")
                    handerThread?.start()
                }
                return handerThread?.looper
            }
        }

        @JvmStatic
        fun getInstance(): HandlerThreadUtil? {
            if (instance == null) {
                synchronized(LOCK) {
                    if (instance == null) {
                        instance = HandlerThreadUtil()
                    }
                }
            }
            return instance
        }
    }

    /**
     * Stays null if no looper was obtained; in that case sendMsg drops runnables without any log.
     */
    private var handler: Handler? = null

    init {
        val looper = getLooper()
        if (looper != null) {
            handler = MyHandler(looper)
        }
    }

    /**
     * send Runnable Msg
     */
    fun sendMsg(runnable: Runnable) {
        handler?.obtainMessage(MSG_DO, runnable)?.sendToTarget()
    }

    private class MyHandler(looper: Looper) : Handler(looper) {

        private fun runMessage(runnable: Runnable) {
            runnable.run()
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages with any other what, and MSG_DO messages without a Runnable, are only
            // logged.
            if (msg.what == MSG_DO) {
                val any = msg.obj
                if (any is Runnable) {
                    runMessage(any)
                } else {
                    logError(TAG, "not Runnable message")
                }
            } else {
                logError(TAG, "unHandled msg : ${msg.what}")
            }
        }
    }
}
