/*
 * A process-wide FramePool for captured frames, created lazily with double-checked locking on a
 * volatile field so that concurrent first calls share one instance.
 */
package com.huawei.scanner.preview.pool;

/**
 * 抓拍图片队列池
 *
 */
public class CapturePool extends FramePool {
    private static volatile CapturePool capturePool;

    private static final Object SINGLE_LOCK = new Object();

    private CapturePool() {}

    /**
     * 获取预览抓拍缓存池单例
     *
     * @return 预览抓拍缓存池单例
     */
    public static CapturePool getInstance() {
        if (capturePool == null) {
            synchronized (SINGLE_LOCK) {
                if (capturePool == null) {
                    capturePool = new CapturePool();
                }
            }
        }
        return capturePool;
    }
}
