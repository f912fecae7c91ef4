/*
 * Buffers camera frames for later conversion. offerFrame evicts and recycles the queued head when
 * anything is queued, then adds a new holder built from the caller's frame. pollBitmap turns the
 * head's YUV bytes into a Bitmap and recycles the holder, and clear() recycles whatever remains.
 * The queue is bounded at two holders.
 */
package com.huawei.scanner.preview.pool;

import android.graphics.Bitmap;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.picture.YUVUtil;
import com.huawei.scanner.bytepool.BitmapHolder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 图片队列池，用于暂存图片
 *
 */
public class FramePool {
    private static final String TAG = "ImagePool";

    private LinkedBlockingQueue<BitmapHolder> queue;

    public FramePool() {
        // With the bound of two, offer returns false instead of blocking when the queue is full.
        this.queue = new LinkedBlockingQueue<>(POOL_SIZE);
    }

    private static final int POOL_SIZE = 2;

    /**
     * 清理图片队列，将队列中的图片删除并释放
     */
    public void clear() {
        while (!queue.isEmpty()) {
            // Another thread may empty the queue between isEmpty and poll, and poll then returns
            // null, hence the null check.
            BitmapHolder poll = queue.poll();
            Logger.logInfo(TAG, "clear, out head: " + poll);
            if (poll != null) {
                poll.recycle();
            }
        }
    }

    /**
     * Poll a bitmap from image pool
     *
     * @return new bitmap, or null if the pool is empty
     */
    public Bitmap pollBitmap() {
        Bitmap bitmap = null;
        BitmapHolder poll = queue.poll();
        if (poll != null) {
            // The holder is recycled only after its bytes have been converted, so the returned
            // Bitmap does not depend on it.
            bitmap = YUVUtil.yuvToBitmap(poll.source.getByteArray(), poll.width, poll.height);
            poll.recycle();
        }
        if (!queue.isEmpty()) {
            Logger.logInfo(TAG, "image queue NOT empty after bitmap poll, queue size: " + queue.size());
        }
        return bitmap;
    }

    /**
     * 缓存一张图片
     *
     * @param bitmapHolder 待处理的封装图片
     */
    public void offerFrame(BitmapHolder bitmapHolder) {
        // 缓存池中已有图片，弹出头部的最老的图片并释放掉
        if (queue.size() >= 1) {
            BitmapHolder holder = queue.poll();
            Logger.logInfo(TAG, "pool full, out head: " + holder);
            if (holder != null) {
                holder.recycle();
            }
        }
        long time = System.currentTimeMillis();
        // 复制一份新的封装用于放入队列
        BitmapHolder holder = BitmapHolder.obtain(bitmapHolder.source,
                bitmapHolder.width, bitmapHolder.height);
        boolean isSuccess = this.queue.offer(holder);
        Logger.logInfo(TAG, "offerOneFrame isSuccess: " + isSuccess + " cost: "
                + (System.currentTimeMillis() - time));
    }
}
