/*
 * Wraps one image, either as an Android Bitmap or as a PooledByteArray with its width and height,
 * and keeps a free list of at most 15 spent holders for reuse. recycle releases the bitmap and
 * byte source, then pushes the holder onto the list through nextInPool. obtain pops from that list
 * and refills its fields, or builds a new holder when the list is empty. sPool, sPoolSize and the
 * links are only touched while sPoolLock is held.
 */
package com.huawei.scanner.bytepool;

import android.graphics.Bitmap;

import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;

public class BitmapHolder {
    public static final int TYPE_LAZY = 1;
    private static final int MAX_POOL_SIZE = 15;

    private static final Object sPoolLock = new Object();
    /**
     * Head of the free list, linked through nextInPool; null when no holder is pooled.
     */
    private static BitmapHolder sPool;
    private static int sPoolSize = 0;

    public int type;

    public Bitmap bitmap;

    public PooledByteArray source;

    public int width;

    public int height;

    public int flags;

    private BitmapHolder nextInPool;

    public BitmapHolder(int type, Bitmap bitmap) {
        this.bitmap = bitmap;
        // Width and height stay 0 when BitmapUtil reports the bitmap as empty.
        if (!BitmapUtil.isEmptyBitmap(bitmap)) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }

    // 创建BitmapHolder
    public BitmapHolder(int type, PooledByteArray source, int width, int height) {
        this.type = type;
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public BitmapHolder(int type, PooledByteArray source, int width, int height, int flag) {
        this.source = source;
        this.width = width;
        this.height = height;
        this.flags = flag;
    }

    /**
     * 获取BitmapHolder
     *
     * @param source 所要解析的图片信息
     * @param width 图片的宽度
     * @param height 图片的高度
     * @return 解析后构造的图片
     */
    public static BitmapHolder obtain(PooledByteArray source, int width, int height) {
        synchronized (sPoolLock) {
            if (sPool != null) {
                BitmapHolder thumb = sPool;
                sPool = sPool.nextInPool;
                // Detaches the popped holder so it no longer points into the rest of the list.
                thumb.nextInPool = null;
                sPoolSize -= 1;
                thumb.bitmap = null;
                thumb.type = TYPE_LAZY;
                // A reused holder stores source.copy(), as the constructor path below does.
                thumb.source = source.copy();
                thumb.width = width;
                thumb.height = height;
                return thumb;
            }
        }
        return new BitmapHolder(TYPE_LAZY, source.copy(), width, height);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBytes() {
        // Returns a clone, so writes into the result never reach the pooled buffer; with no source
        // the result is a new zero-length array.
        return source == null ? new byte[0] : source.getByteArray().clone();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (source != null) {
            source.recycle();
            source = null;
        }
        synchronized (sPoolLock) {
            // Once 15 holders are pooled, a recycled holder is not linked in and is left to the
            // garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                nextInPool = sPool;
                sPool = this;
                sPoolSize += 1;
            }
        }
    }
}
