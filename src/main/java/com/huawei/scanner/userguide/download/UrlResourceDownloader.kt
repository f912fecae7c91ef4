/*
 * Fills the base class's cache by fetching a URL through DownloadApi and writing the whole
 * response body to that URL's cache file. It returns true only when bytes were written and the
 * stream closed without error, and preload stores that result as the loaded flag.
 */
package com.huawei.scanner.userguide.download

import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.network.DownloadApi
import com.huawei.scanner.network.NetworkApi
import java.io.FileOutputStream
import java.io.IOException

class UrlResourceDownloader : BaseResourceDownloader(){

    override suspend fun download(url: String): Boolean {
        /**
         * 下载图片或视频到缓存文件
         */
        Logger.logInfo(TAG, "downloadBitmapOrVideo---")
        // When offline it returns false at once, before any request or file is opened.
        if (!NetworkUtil2.isNetworkConnected()) {
            Logger.logError(TAG, "downloadBitmapOrVideo:: network is not connect")
            return false
        }
        var fileOutputStream: FileOutputStream? = null
        var isSucceed = false
        // A null anywhere along the chain leaves the result false and writes no file; only
        // IOException is caught, so other exceptions leave download.
        try {
            val api = NetworkApi.createDefaultService(DownloadApi::class.java)
            val call = api?.download(url)
            val response = call?.execute()
            val body = response?.body
            val bytes = body?.bytes()

            if (bytes != null) {
                fileOutputStream = FileOutputStream(getCacheFile(url))
                fileOutputStream.write(bytes)
                Logger.logInfo(TAG, "downloadBitmapOrVideo---loadSucceed")
                isSucceed = true
            }
        } catch (e: IOException) {
            Logger.logError(TAG, "IOException::${e.message}")
        } finally {
            Logger.logInfo(TAG, "downloadBitmapOrVideo---finished")
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                Logger.logError(TAG, "close exception::${e.message}")
                isSucceed = false
            }
        }
        return isSucceed
    }

    companion object {
        private const val TAG = "UrlUserGuideResDownloader"
    }

}
