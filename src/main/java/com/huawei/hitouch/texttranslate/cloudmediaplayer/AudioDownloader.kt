/*
 * Downloads an audio file for playback and returns its bytes, using an empty array to mean
 * failure. getAudio splits the URL into an https base (scheme plus host) and a relative path. It
 * then builds a download service for that base, runs the POST through an injected call reader and
 * reads the response body into memory. It returns an empty array on any failure, so callers must
 * treat an empty result as no audio.
 */
package com.huawei.hitouch.texttranslate.cloudmediaplayer

import com.huawei.base.log.Logger.logInfo
import com.huawei.base.util.UrlUtil
import com.huawei.hms.network.httpclient.ResponseBody
import com.huawei.scanner.network.NetworkApi
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException
import kotlin.coroutines.resume

class AudioDownloader : KoinComponent {

    /**
     * Always forces https, whatever scheme the input URL used.
     */
    private fun getBaseUrl(url: String): String {
        return "https://" + UrlUtil.extractHost(url) + "/"
    }

    private fun getPath(url: String): String {
        // Removes the base prefix to leave the relative path. If the URL does not start with
        // exactly that prefix, for example an http URL, nothing matches and the whole URL is kept.
        return url.replace(getBaseUrl(url), "")
    }

    suspend fun getAudio(url: String): ByteArray = suspendCancellableCoroutine { continuation ->
        val host = UrlUtil.extractHost(url)
        val baseUrl = getBaseUrl(url)
        val path = getPath(url)
        // If the host or path cannot be derived, the method resumes with empty bytes and makes no
        // request.
        if (host.isEmpty() || baseUrl.isEmpty() || path.isEmpty()) {
            continuation.resume(byteArrayOf())
            return@suspendCancellableCoroutine
        }
        val fileDownloadApi = NetworkApi.createService(FileDownloadApi::class.java, baseUrl)
        // The reader is resolved through Koin on first use rather than created here.
        val fileDownloadRetrofitCallReader: FileDownloadRetrofitCallReader by inject()
        val result = fileDownloadRetrofitCallReader.syncFullRead(fileDownloadApi?.downloadFile(
                path))
        // Success needs both a successful result and a non-null body; every other case falls
        // through to the empty-array branch.
        val audio = if (result.isSuccessful() && result.data != null && result.data != null) {
            val body = result.data as ResponseBody
            try {
                // Reads the whole body into memory. A read IOException is logged and turned into
                // empty bytes instead of being rethrown.
                val audioContent = body.bytes()
                logInfo(TAG, "onSuccess: ${result.code} size=" +
                        "${audioContent.size}")
                audioContent
            } catch (e: IOException) {
                logInfo(TAG, "onReadDataError: ${result.code} size=0")
                byteArrayOf()
            }
        } else {
            logInfo(TAG, "onError: ${result.code}")
            byteArrayOf()
        }
        // Each path that reaches this point resumes the continuation exactly once.
        continuation.resume(audio)
    }

    companion object {
        private const val TAG = "AudioDownloader"
    }
}
