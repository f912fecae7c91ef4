/*
 * Downloads a template's text for a URL and returns the response body, or null if anything fails.
 * A missing service, call or response also yields null. IO failures log only the file name and,
 * when logging is enabled, the message. Every other throwable is logged with a fixed text and
 * swallowed.
 */
package com.huawei.common.fastview

import com.huawei.base.log.Logger
import com.huawei.scanner.network.NetworkApi
import com.huawei.scanner.network.ServerApi
import java.io.IOException
import org.apache.commons.io.FilenameUtils

class JsDownloader {
    fun download(url: String): String? {
        return try {
            val serverApi = NetworkApi.createDefaultService(ServerApi::class.java)
            val submit = serverApi?.fetchServer(url)
            val response = submit?.execute()
            response?.body
        } catch (e: IOException) {
            // Only the last path segment of the URL is logged, not the full address.
            Logger.logError(
                "JsDownload",
                "download failed for ${FilenameUtils.getName(url)} ${(if (Logger.isLogEnabled()) e.message else "")}"
            )
            null
        } catch (e: Throwable) {
            Logger.logError("JsDownload", "download error http exception.")
            null
        }
    }
}
