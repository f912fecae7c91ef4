package com.huawei.scanner.newuserguide

import android.graphics.Bitmap
import com.huawei.scanner.userguide.download.ResourceCache

/**
 * 冷启动引导数据接口类
 */
interface NewUserGuideModel {
    /**
     * 获取冷启动引导数据
     */
    fun getNewUserGuideData(): List<NewUserGuideData>?

    /**
     * 预取数据
     */
    suspend fun prefetchData(): List<NewUserGuideData>?

    /**
     * 获取缓存中的模版图片
     */
    suspend fun getTemplateBitmap(url: String): Bitmap?

    /**
     * 取消预取数据
     */
    fun cancelPrefetch()

    /**
     * 清除缓存信息
     */
    fun clearCache()

    /**
     * 获取下载资源
     */
    fun getRepository(): ResourceCache
}
