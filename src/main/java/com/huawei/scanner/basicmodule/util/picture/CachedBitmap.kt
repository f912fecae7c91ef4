/*
 * Wraps one image reference as a disk-cache entry: the reference is hashed with SHA-256 into a key
 * that evictFromCache, getCachedBitmap and cacheBitmap all pass to one injected ImageCache. Koin
 * resolves the cache lazily, using the app's version code and context, so it is created on the
 * first call to any of the three methods. cacheBitmap records the bitmap's size before writing it
 * and returns this, so calls can be chained.
 */
package com.huawei.scanner.basicmodule.util.picture

import android.graphics.Bitmap
import android.util.Size
import com.huawei.base.imageconfig.ImageCache
import com.huawei.base.imageloader.glideimpl.CacheUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.commonutil.toSize
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 可缓存的图片。用于释放缓存、写入缓存、获取缓存
 */
class CachedBitmap(private val ref: String) : KoinComponent {
    /**
     * 获取保存Bitmap的缓存key
     */
    private val cacheKey: String = CacheUtils.sha256Key(ref)
    /**
     * Set only by cacheBitmap; a bitmap read back through getCachedBitmap leaves it at 0×0.
     */
    var size: Size = Size(0, 0)
        private set

    private val cache: ImageCache by inject {
        parametersOf(
            PackageManagerUtil.getVersionCode(
                BaseAppUtil.getAppContext(),
                BaseAppUtil.getAppContext().packageName
            ), BaseAppUtil.getAppContext()
        )
    }

    fun evictFromCache() {
        Logger.logInfo(TAG, "evictFromCache: $cacheKey")
        cache.remove(cacheKey)
    }

    /**
     * 在缓存中查找图片
     */
    fun getCachedBitmap(): Bitmap? {
        Logger.logInfo(TAG, "getCachedBitmap: $cacheKey")
        return cache.get(cacheKey)
    }

    /**
     * 缓存图片并记录其尺寸
     * @param bitmap 要缓存的图片
     * @return 返回缓存之后的CachedBitmap
     */
    fun cacheBitmap(bitmap: Bitmap): CachedBitmap {
        Logger.logInfo(TAG, "doCache: $cacheKey")
        this.size = bitmap.toSize()
        // 持久化
        cache.writeToDiskCache(bitmap, cacheKey)
        return this
    }

    companion object {
        private const val TAG = "CachedBitmap"
    }
}
