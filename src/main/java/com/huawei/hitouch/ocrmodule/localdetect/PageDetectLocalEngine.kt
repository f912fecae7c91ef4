/*
 * Keeps a local page-layout model ready and runs page detection with it, turning the engine's
 * output into the same result type that the cloud request uses. initLocalResource checks the model
 * at the helper's query path on the IO dispatcher. When the model is invalid, it either reports a
 * missing network or starts a download whose callback reports the outcome with the elapsed time.
 * doLocalPageDetect turns the cloud status codes into two success flags, runs the engine on the
 * bitmap with the same query path, and round-trips the engine result through JSON.
 */
package com.huawei.hitouch.ocrmodule.localdetect

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.huawei.base.log.Logger
import com.huawei.hiai.ocrcommon.utils.GsonUtil
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudRequestResult
import com.huawei.hitouch.resourcedownload.IdsResourceDownloadImpl
import com.huawei.hitouch.resourcedownload.callback.ResourceDownloadCallback
import com.huawei.hitouch.resourcedownload.reporter.ResourceDownloadReporter
import com.huawei.pagedetectsdk.PageDetectEngine
import com.huawei.pagedetectsdk.bean.PageDetectParam
import com.huawei.scanner.commonutil.NetworkUtil2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class PageDetectLocalEngine(private val context: Context) : KoinComponent {
    companion object {
        private const val TAG = "PageDetectLocalEngine"
        private const val SUCCESS_RESULT = "success"
        private const val FAILED_RESULT = "failed"
        /**
         * Error code reported with a successful download, since success has no real code.
         */
        private const val SUCCESS_DEFAULT_CODE = -1
        /**
         * Error code reported when no download is attempted because there is no network.
         */
        private const val PAGE_DETECT_NO_NETWORK = -404

        /**
         * ocr识别及版面分析检测返回的特定状态码
         */
        private const val REQUEST_SPECIFIC_SUCCESS_CODE = "0000000000"
    }

    private val pageDetectEngine: PageDetectEngine by inject { parametersOf(context) }

    private val idsResourceDownload: IdsResourceDownloadImpl by inject { parametersOf(context) }

    private val pageDetectResourceHelper by inject<PageDetectResourceHelper>()

    /**
     * Stays 0 until initLocalResource finds the model invalid, and is then shared with the
     * callback's reports as the reference point for duration.
     */
    private var downloadStartTime = 0L

    private val resourceDownloadReporter : ResourceDownloadReporter by inject()

    /**
     * Passed to downloadResource; progress is ignored, and success and failure each produce
     * exactly one report.
     */
    private val callback = object : ResourceDownloadCallback {
        override fun onDownloading(progress: Int) {}

        override fun onDownloadSuccess(resId: String) {
            Logger.logInfo(TAG, "onDownloadSuccess resId: $resId")
            // 上报下载成功
            reportDownloadInfo(SUCCESS_RESULT, SUCCESS_DEFAULT_CODE)
        }

        override fun onDownloadFailed(exceptionCode: Int) {
            Logger.logInfo(TAG, "onDownloadFailed exceptionCode: $exceptionCode")
            // 上报下载的失败信息
            reportDownloadInfo(FAILED_RESULT, exceptionCode)
        }
    }

    private fun reportDownloadInfo(result: String, errorCode: Int) {
        // For example, a start of 1000 and a current time of 4500 give a duration of 3500 ms.
        val downloadDuration = System.currentTimeMillis() - downloadStartTime
        resourceDownloadReporter.reportPageDetectLocalModel(result, errorCode, downloadDuration)
    }

    /**
     * 异步检测本地版面模型是否可用，不可用时触发模型下载
     */
    suspend fun initLocalResource() {
        withContext(Dispatchers.IO) {
            val resPath = pageDetectResourceHelper.idsQueryPath
            Logger.logInfo(TAG, "initLocalResource, resId: ${pageDetectResourceHelper.resId}")
            Logger.logDebug(TAG, "initLocalResource, query path: $resPath")
            // 本地版面模型可用
            if (pageDetectEngine.isModelValid(resPath)) {
                Logger.logInfo(TAG, "initLocalResource model valid")
                return@withContext
            }
            // 本地版面模型不可用，尝试触发下载
            downloadStartTime = System.currentTimeMillis()
            // 判断此时是否有网络
            if (!NetworkUtil2.isNetworkConnected()) {
                Logger.logInfo(TAG, "network not connect")
                // 上报下载失败错误码
                reportDownloadInfo(FAILED_RESULT, PAGE_DETECT_NO_NETWORK)
                return@withContext
            }
            val queryResult = pageDetectResourceHelper.idsQueryData
            Logger.logInfo(TAG, "initLocalResource start download")
            // 上报开始下载事件
            resourceDownloadReporter.reportPageDetectLocalModelStartDownload()
            // The download outcome arrives through the callback, not through a return value, so
            // this coroutine can finish before the download does.
            idsResourceDownload.downloadResource(queryResult, callback)
        }
    }

    /**
     * 触发本地版面检测
     */
    fun doLocalPageDetect(cloudRequestResult: PageDetectionCloudRequestResult?, bitmap: Bitmap?): PageDetectionCloudRequestResult? {
        Logger.logInfo(TAG, "ocrResult.statusCode:" + cloudRequestResult?.ocrResult?.statusCode)
        Logger.logInfo(TAG, "roiDetectResult.statusCode:" + cloudRequestResult?.roiDetectResult?.statusCode)
        // 版面检测
        val param = PageDetectParam()
        // For example, a status code of "0000000000" gives true, while a null result, a null
        // ocrResult or any other code gives false.
        param.setOcrSuccess(cloudRequestResult?.ocrResult?.statusCode == REQUEST_SPECIFIC_SUCCESS_CODE)
        param.setRoiDetectSuccess(cloudRequestResult?.roiDetectResult?.statusCode == REQUEST_SPECIFIC_SUCCESS_CODE)
        // Reads the model from the same path that initLocalResource validates.
        val localResult = pageDetectEngine.detect(bitmap, param, pageDetectResourceHelper.idsQueryPath)
        // Serializes with GsonUtil's Gson and parses back with a default Gson, so fields map to
        // PageDetectionCloudRequestResult only where their JSON names match.
        val gsonForDetectResult = GsonUtil.getGson().toJson(localResult)
        var pageDetectionRequestResult: PageDetectionCloudRequestResult? = null
        // A JsonSyntaxException is logged and the method returns null, the same value a caller
        // sees for a failed parse.
        try {
            pageDetectionRequestResult =
                Gson().fromJson(gsonForDetectResult, PageDetectionCloudRequestResult::class.java)
        } catch (e: JsonSyntaxException) {
            Logger.logError(TAG, "doLocalPageDetect JsonSyntaxException")
        }
        return pageDetectionRequestResult
    }
}
