package com.huawei.imageviewpager

import com.huawei.base.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "DocumentAlgorithmExecutor"

/**
 * Caps how many queued tasks run at once at maxConcurrency. A task that is not queued bypasses the
 * cap.
 */
class ImageAlgorithmQueueExecutor<T>(private val scope: CoroutineScope, private val maxConcurrency: Int) :
    KoinComponent {

    /**
     * The injected channel's capacity decides when executeTask queues a task and when it runs it
     * at once.
     */
    private val queue: Channel<Pair<suspend () -> T, Continuation<T>>> by inject()

    /**
     * if listJob is full, remove any completed job
     * @param listJob the listJob
     */
    private suspend fun heartBeat(listJob: ArrayList<Job>) {
        if (listJob.size < maxConcurrency) return
        Logger.logInfo(TAG, "channel wait 500ms")
        delay(500)
        while (true) {
            // Walks backwards so removing a finished job never skips the entry after it.
            for (i in listJob.size - 1 downTo 0) {
                val job = listJob[i]
                if (!job.isActive) {
                    listJob.remove(job)
                    Logger.logInfo(TAG, "channel list remove one job")
                }
            }
            if (listJob.size < maxConcurrency) return
            Logger.logInfo(TAG, "channel wait 500ms")
            delay(500)
        }
    }

    /**
     * execute task in queue, suspend until task complete.
     * @param block the task
     * @return task result
     */
    suspend fun executeTask(block: suspend () -> T): T = suspendCoroutine { con ->
        scope.launch(Dispatchers.IO) {
            // When the channel is full, the block runs right away on IO, outside the
            // maxConcurrency limit.
            if (queue.trySend(block to con).isFailure) {
                con.resumeWith(runCatching { block() })
            }
        }
    }

    /**
     * launch a task
     * @param task the task
     * @return job
     */
    private suspend fun launchOneTask(task: Pair<suspend () -> T, Continuation<T>>) =
        scope.launch(Dispatchers.Default) {
            task.second.resumeWith(runCatching { task.first.invoke() })
            Logger.logInfo(TAG, "channel one job finish")
        }

    /**
     * start queue. make sure it's called only once.
     */
    fun start() {
        val listJob = ArrayList<Job>(maxConcurrency)
        // listJob is touched only inside this single consumer coroutine, so it needs no locking. A
        // second start call adds another consumer with its own list, allowing up to twice
        // maxConcurrency.
        scope.launch(Dispatchers.Default) {
            for (task in queue) {
                Logger.logInfo(TAG, "channel one task in")
                heartBeat(listJob)   //if listJob is full, remove any completed job
                val job = launchOneTask(task)
                listJob.add(job)
                Logger.logInfo(TAG, "channel add to listJob")
            }
        }
    }

}
