package com.huawei.scanner.userguide.download

import android.graphics.Bitmap

/**
 * Cache keyed by url; the implementation maps each url to one file on disk.
 */
interface ResourceCache{
    /**
     * 预加载文件
     * @param url 文件url
     */
    suspend fun preload(url : String)

    /**
     * 清除缓存文件
     */
    fun clear()

    /**
     * 判断当前uri文件是否已经加载好
     * @param uri 文件uri
     */
    fun isLoaded(uri: String): Boolean

    /**
     * 返回uri对应的地址
     * @param uri 文件uri
     */
    fun getCachePath(uri: String): String

    /**
     * 加载缓存的bitmap图片
     */
    suspend fun loadBitmap(uri: String): Bitmap?
}
