/*
 * A process-wide FramePool for preview frames, created lazily with double-checked locking on a
 * volatile field so that concurrent first calls share one instance.
 */
package com.huawei.scanner.preview.pool;

/**
 * 预览帧池
 *
 */
public class PreviewPool extends FramePool {
    private static volatile PreviewPool previewPool;

    private static final Object SINGLE_LOCK = new Object();

    private PreviewPool() {}

    /**
     * 获取预览缓存池单例
     *
     * @return 预览缓存池单例
     */
    public static PreviewPool getInstance() {
        if (previewPool == null) {
            synchronized (SINGLE_LOCK) {
                if (previewPool == null) {
                    previewPool = new PreviewPool();
                }
            }
        }
        return previewPool;
    }
}
