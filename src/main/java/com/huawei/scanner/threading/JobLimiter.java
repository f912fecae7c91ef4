/*
 * Limits how many jobs from one limiter run at once on the shared ThreadPoolManager2 pool, four
 * with the default constructor. submit appends to a FIFO queue, and dispatchPending hands queued
 * jobs to the pool while free slots remain. Each job goes as a QueuedJob with the limiter as the
 * pool callback, so onFutureDone frees the slot and dispatches the next waiting job. The queue and
 * runningCount are guarded by the limiter's monitor, since dispatchPending is private and called
 * only from the two synchronized methods.
 */
package com.huawei.scanner.threading;

import com.huawei.base.log.Logger;

import java.util.LinkedList;

/**
 * 任务调度器
 *
 * 以增加限制的方式来对任务进行调度处理
 */
public class JobLimiter implements ThreadPoolManager2.ResultCallback2 {
    /**
     * 线程池的管理
     */
    private final ThreadPoolManager2 threadPool;

    /**
     * 任务队列
     */
    private final LinkedList<QueuedJob<?>> jobQueue = new LinkedList<>();

    /**
     * 剩余可运行任务的计数
     */
    private int runningCount;

    public JobLimiter() {
        // 默认一次有最多四条线程执行，其他任务则进入缓存队列
        this(ThreadPoolManager2.getInstance(), 4);
    }

    /**
     * JobLimiter的构造器
     *
     * @param threadPool 线程池管理
     * @param maxJobCount 最多允许执行任务的数量
     */
    private JobLimiter(ThreadPoolManager2 threadPool, int maxJobCount) {
        this.threadPool = threadPool;
        this.runningCount = maxJobCount;
    }

    /**
     * 尝试执行任务队列中的任务，有空闲名额时就提交队首任务
     */
    private void dispatchPending() {
        // runningCount counts free slots: with 4 slots and 6 submissions, four jobs start, the
        // count reaches 0, and two wait here until onFutureDone frees a slot.
        while (runningCount > 0 && !jobQueue.isEmpty()) {
            QueuedJob queuedJob = jobQueue.removeFirst();
            runningCount -= 1;
            // The limiter itself is the pool callback, so its onFutureDone fires after the wrapped
            // job and the caller's callback have both run.
            threadPool.submit(queuedJob, this);
        }
    }

    /**
     * 提交任务到队列中，并尝试从队列中运行任务
     *
     * @param job 方法
     * @param callback 回调函数
     */
    public synchronized <T> void submit(ThreadPoolManager2.Job<T> job, ThreadPoolManager2.ResultCallback2<T> callback) {
        QueuedJob<T> queuedJob = new QueuedJob<>(job, callback);
        jobQueue.addLast(queuedJob);
        dispatchPending();
    }

    @Override
    public synchronized void onFutureDone(Object result) {
        // Runs on a pool thread; synchronized with submit so the slot count and the queue change
        // together.
        runningCount += 1;
        dispatchPending();
    }

    /**
     * 队列化任务对象
     *
     * 参与单个任务的实际执行，并需要配合回调函数去将结果进行返回
     */
    private static class QueuedJob<T> implements ThreadPoolManager2.Job<T> {
         private ThreadPoolManager2.Job<T> job;
         private ThreadPoolManager2.ResultCallback2<T> callback;

        QueuedJob(ThreadPoolManager2.Job<T> job, ThreadPoolManager2.ResultCallback2<T> callback) {
            this.job = job;
            this.callback = callback;
        }

        /**
         * 运行任务
         *
         * @return 运行结果
         */
        @Override
        public T run() {
            T result = null;
            try {
                result = this.job.run();
            } catch (Throwable t) {
                // A throwing job is only logged, and the caller's callback then receives null.
                Logger.logError("BasicJobLimiter", "Exception in running a job" + t.getMessage());
            }
            if (this.callback != null) {
                this.callback.onFutureDone(result);
            }
            // The limiter's onFutureDone therefore gets null, and the real result reaches only the
            // caller's callback; if that callback throws, JobRunnable catches it and still calls
            // onFutureDone, so the slot is released.
            return null;
        }
    }
}
