/*
 * Holds one process-wide executor, created lazily with 4 core threads, a maximum of 8, a 20 second
 * keep-alive and an unbounded queue. execute runs a plain Runnable, while submit wraps a Job and
 * its ResultCallback2 in a JobRunnable so the callback gets the job's result on the worker thread
 * once run returns. Threads come from NamedThreadFactory, which numbers them in sequence and sets
 * background priority. JobLimiter submits through this pool with itself as the callback to bound
 * how many of its jobs run at once.
 */
package com.huawei.scanner.threading;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.huawei.base.log.Logger;

/**
 * 多个线程的重用
 *
 * 多线程的管理，创建的多个线程需要重用，以减少资源开支
 */
public class ThreadPoolManager2 {
    /**
     * volatile so a thread that sees a non-null instance in the unlocked check also sees its fully
     * built executor.
     */
    private static volatile ThreadPoolManager2 instance;
    private ExecutorService executor;

    private ThreadPoolManager2() {
        this(4, 8);
    }

    public static ThreadPoolManager2 getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager2.class) {
                // Checked again under the lock because two threads can both pass the first test;
                // only the first to take the lock constructs.
                if (instance == null) {
                    instance = new ThreadPoolManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 使用线程池去执行任务
     *
     * @param runnable 执行的方法
     */
    public void execute(Runnable runnable) {
        // Plain runnables get no callback, and nothing here catches their exceptions.
        this.executor.execute(runnable);
    }

    /**
     * 提交任务
     *
     * 已提交的任务被放入到线程池中进行异步处理，在任务实际执行后，会调用回调函数返回数据
     *
     * @param job 提交的任务
     * @param callback 回调函数，用于执行完成后返回结果
     * @param <T> 任务执行后的返回结果
     */
    public <T> void submit(Job<T> job, ResultCallback2<T> callback) {
        // The callback runs on the same pool thread right after the job, not on the submitting
        // thread.
        this.executor.execute(new JobRunnable<>(job, callback));
    }

    /**
     * 有限制的线程池
     *
     * @param coreSize 所有线程小于规定大小时，提交的任务会创建新的线程执行
     * @param maxSize 最大线程数
     */
    private ThreadPoolManager2(int coreSize, int maxSize) {
        this.executor = new ThreadPoolExecutor(coreSize, maxSize,
                20L, TimeUnit.SECONDS, // 空闲线程的等待时间
                new LinkedBlockingQueue<>(), // 不限制队列大小
                new NamedThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));
    }


    /**
     * 任务执行的接口
     *
     * 方法中的代码需要在使用方自己实现，传递进来执行之后的结果需要执行回调函数来返回
     */
    public interface Job<T> {
        /**
         * 任务执行的方法
         *
         * @return 执行完成后的结果
         */
        T run();
    }

    /**
     * 回调函数
     *
     * 运行结束后的结果需要通过回调函数将结果反馈返回，以便获取
     */
    public interface ResultCallback2<T> {
        /**
         * 任务完成后的回调方法
         *
         * @param result 结束时的返回值
         */
        void onFutureDone(T result);
    }

    /**
     * 创建线程
     *
     * 创建线程时的名字命名、线程优先级等参数的设定
     */
    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by every thread this factory makes, so names stay unique: thread-pool-0,
         * thread-pool-1 and so on.
         */
        private final AtomicInteger threadCounter = new AtomicInteger();
        private final String poolName;
        private final int priority;

        NamedThreadFactory(String poolName, int priority) {
            this.poolName = poolName;
            this.priority = priority;
        }

        /**
         * 线程的获取
         *
         * @param runnable 需要处理的工作
         */
        @Override
        public Thread newThread(Runnable runnable) {
            StringBuilder nameBuilder = new StringBuilder();
            final String name = nameBuilder.append(poolName)
                    .append("-")
                    .append(threadCounter.getAndIncrement())
                    .toString();
            return new Thread(runnable, name) {
                @Override
                public void run() {
                    // Process.setThreadPriority affects the calling thread, so it is applied
                    // inside run on the new thread rather than in newThread, which runs on the
                    // thread creating it.
                    Process.setThreadPriority(priority);
                    super.run();
                }
            };
        }
    }


    /**
     * 任务的运行
     *
     * 任务处理之后的结果，需要使用回调函数处理
     */
    private static class JobRunnable<T> implements Runnable {
        private Job<T> job;
        private ResultCallback2<T> callback;

        JobRunnable(Job<T> job, ResultCallback2<T> callback) {
            this.job = job;
            this.callback = callback;
        }

        @Override
        public void run() {
            T result = null;
            try {
                // A null job is not an error: the result stays null and the callback is still
                // invoked.
                if (this.job != null) {
                    result = this.job.run();
                }
            } catch (Throwable t) {
                // Catching Throwable, Errors included, lets the callback fire for every failed
                // job, which then receives null.
                Logger.logError("BasicThreadPool", "Exception in running a job" + t.getMessage());
            }
            // With a null callback the job runs and its result is discarded.
            if (this.callback != null) {
                this.callback.onFutureDone(result);
            }
        }
    }
}
