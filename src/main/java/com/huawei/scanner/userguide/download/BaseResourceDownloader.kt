/*
 * Keeps a disk cache of guide resources in a "newcomer" folder under external storage, naming each
 * file by its URI's hash code. preload uses a file already on disk, or else runs the subclass's
 * download, and records the result in the flag map that isLoaded reads. getCachePath and
 * loadBitmap only resolve the file by name, so the flags are the place to check whether it is
 * ready.
 */
package com.huawei.scanner.userguide.download

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.huawei.base.log.Logger
import com.huawei.base.util.FileUtil2 as FileUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.core.component.KoinComponent
import java.io.File

 /**
  * 资源加载器
  * 加载文件
  * todo 删除磁盘的时候删除loadedFlags缓存 清除二层缓存
  */
 abstract class BaseResourceDownloader : ResourceCache, KoinComponent {
    /**
     * download runs in this scope rather than the caller's, so cancelling the caller stops the
     * wait in preload but not the download.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * 是否已加载
     */
    private val loadedFlags: HashMap<String, Boolean> = HashMap()

    /**
     * 缓存大图/视频的路径
     */
    private fun getCacheDir(): String {
        val appContext: Context = BaseAppUtil.getContext()
        val cachePath: String = FileUtil.getExternalStoragePath(appContext)
        return cachePath + File.separator + "newcomer"
    }

    override fun isLoaded(uri: String): Boolean {
        // A missing key counts as not loaded; only a preload in this instance that finds or
        // downloads the file stores true.
        return loadedFlags[getCacheKey(uri)] == true
    }

    override fun getCachePath(uri: String): String {
        return getCacheFile(uri).canonicalPath
    }

    override fun clear() {
        Logger.logInfo(TAG, "clear cache File---")
        loadedFlags.clear()
        val directory = File(getCacheDir())
        if (directory.exists() && directory.isDirectory) {
            Logger.logInfo(TAG, "folder exists")
            val files = directory.listFiles()
            if (files != null) {
                Logger.logInfo(TAG, "file size=${files.size}")
                for (file in files) {
                    // Only direct children are deleted; a subfolder that is not empty stays, and a
                    // failed delete is ignored.
                    file.delete()
                }
            }
        }
    }

    /**
     * 下载文件到缓存
     * @param url 文件链接
     * @return 是否下载成功
     */
    abstract suspend fun download(url: String): Boolean

    /**
     * 缓存文件
     */
    open fun getCacheFile(uri: String): File {
        val file = File(getCacheDir())
        if (!file.exists()) {
            // mkdir creates one level only, so it relies on the external storage path already
            // existing.
            file.mkdir()
        }
        Logger.logInfo(TAG, "getCacheFile---${getCacheKey(uri)}")
        return File(file, getCacheKey(uri))
    }

    /**
     * 缓存文件名：uri的hashCode
     */
    fun getCacheKey(uri: String): String {
        // For example the URI "a" has hash code 97 and is cached as file "97"; negative hash codes
        // give names starting with a minus sign.
        return uri.hashCode().toString()
    }
    /**
     * 下载并缓存文件
     */
    override suspend fun preload(url: String) {
        Logger.logInfo(TAG, "load---")
        val file = File(getCacheDir(), getCacheKey(url))
        // A file already on disk is not downloaded again and counts as loaded.
        if (!file.exists()) {
            val job = scope.async {
                download(url)
            }
            loadedFlags[getCacheKey(url)] = job.await()
        } else {
            loadedFlags[getCacheKey(url)] = true
        }
    }

    override suspend fun loadBitmap(uri: String): Bitmap? {
        // Reads the file by name without checking loadedFlags; decodeFile returns null if the file
        // is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getCacheFile(uri).canonicalPath)
    }

    companion object {
        private const val TAG = "AbstractLoader"
    }

 }
