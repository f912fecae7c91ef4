/*
 * Turns the callback-based connection of the VisionSwitcher obtained from Koin into a suspending
 * true or false result. A single cached Deferred, run on a Main-dispatcher scope, is shared by
 * every caller of init, so callers arriving while it is still cached do not start a second
 * connection. A failed attempt or a disconnect clears the cache so the next init connects again.
 * If no connect or disconnect arrives within 5 seconds, the attempt counts as false. destroy waits
 * for any cached attempt before tearing the switcher down.
 */
package com.huawei.scanner.clothes

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hiai.vision.common.ConnectionCallback
import com.huawei.scanner.vision.VisionSwitcher
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * vision base生命周期协调管理器。
 */
class VisionBaseLifecycleAssistant(@ApplicationContext val appContext : Context) : KoinComponent
{
    private val scope = CoroutineScope(Dispatchers.Main)
    // Non-null while an attempt is pending or has succeeded; it is reset on failure, disconnect or
    // destroy.
    private var initJob : Deferred<Boolean>? = null

    // Read only when a new attempt starts, so changing it while a job is cached does not affect
    // that job.
    var connectionCallback : ConnectionCallback? = null

    // 将连接结果回传给挂起的协程，并转发给外部回调
    private class ResumeConnectionCallback(
        private val cont : CancellableContinuation<Boolean>,
        private val callback : ConnectionCallback?,
        private val outer : VisionBaseLifecycleAssistant
    ) : ConnectionCallback {
        override fun onServiceConnect()
        {
            // isActive skips resuming after the timeout has cancelled the wait; the catch covers a
            // second resume if the service reports twice.
            if (cont.isActive) {
                try {
                    cont.resume(true) {
                    Logger.logInfo("VisionBaseLifecycleAssistant", "initVisionBase, cancelled")
                }
                } catch (e: IllegalStateException) {
                    Logger.logError("VisionBaseLifecycleAssistant", "initVisionBase, already resumed")
                }
            }
            callback?.onServiceConnect()
        }

        override fun onServiceDisconnect()
        {
            if (cont.isActive) {
                try {
                    cont.resume(false){
                        Logger.logInfo("VisionBaseLifecycleAssistant", "initVisionBase, cancelled")
                    }
                } catch (e: IllegalStateException) {
                    Logger.logError("VisionBaseLifecycleAssistant", "initVisionBase, already resumed")
                }
            }
            // Dropping the cached job here makes the next init reconnect instead of returning the
            // old true.
            outer.initJob = null
            callback?.onServiceDisconnect()
        }
    }

    /**
     * 将回调转换为suspend返回，超时（5秒）视为失败
     */
    private suspend fun initVisionBase(callback : ConnectionCallback?) : Boolean
    {
        var result : Boolean? = null
        try {
            withTimeout(5000) {
                result = suspendCancellableCoroutine<Boolean> { cont ->
                    get<VisionSwitcher>().init(appContext, ResumeConnectionCallback(cont, callback, this@VisionBaseLifecycleAssistant))
                }
            }
        } catch (e : TimeoutCancellationException) {
            Logger.logInfo("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
        }
        // On timeout, result stays null and false is returned; for example, a connect reported
        // after 6 seconds yields false.
        return result ?: false
    }

    suspend fun init() : Boolean
    {

        // 记录初始化任务
        val deferred = initJob?.also {
            Logger.logInfo("VisionBaseLifecycleAssistant", "init, already initialized")
        } ?: run {
            Logger.logInfo("VisionBaseLifecycleAssistant", "init, truly init, connectionCallback is $connectionCallback")
            scope.async {
                initVisionBase(connectionCallback)
            }.also {
                initJob = it
            }
        }

        // 如果初始化失败的情况
        val isSuccess = deferred.await()
        // A successful job stays cached, so later calls return true at once; a failed one is
        // cleared to allow a retry.
        if (!isSuccess) {
            initJob = null
        }
        Logger.logInfo("VisionBaseLifecycleAssistant", "init, isSuccess=${isSuccess}")
        return isSuccess
    }

    fun initAsync(onResult : ((Boolean) -> Unit)? = null)
    {
        scope.launch {
            val isSuccess = init()
            // Runs on the main dispatcher of scope.
            onResult?.invoke(isSuccess)
        }
    }

    suspend fun destroy()
    {
        Logger.logInfo("VisionBaseLifecycleAssistant", "destroy")
        // Waiting first keeps destroy from running while a connection attempt is still pending.
        initJob?.await()
        initJob = null
        get<VisionSwitcher>().destroy()
    }

    fun destroyAsync(onDestroyed : (() -> Unit)? = null) {
        scope.launch {
            destroy()
            onDestroyed?.invoke()
        }
    }
}
