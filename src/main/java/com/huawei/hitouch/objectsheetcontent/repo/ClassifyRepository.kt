/*
 * Produces classification and rendered results for an image selection, reporting each failure as
 * an ApiResult.Failed carrying a specific exception instead of throwing it. requestClassifyResult
 * runs the cacheable classifier and stores its level-2 result in the converter.
 * requestRenderResult reads the Hw classify part of that stored result for the same selection,
 * classifying again if none is found. It then maps the error code, renders on the main thread and
 * waits up to three seconds for a cloud view to report that rendering finished. deleteCache clears
 * both the classifier cache and the converter.
 */
package com.huawei.hitouch.objectsheetcontent.repo

import android.app.Activity
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.hitouch.objectsheetcontent.model.CacheableCompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.CompleteObjectClassifierImpl
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResultConverter
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.ClassifyRequestNetworkErrorException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.FastEngineNotDownloadedException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.HwClassifyTimeoutException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.HwRenderResultViewNotValidException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.HwResultViewRenderTimeoutException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.LocationUnavailableException
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.classify2.ClassifyResult
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.QuickAppVersionUtil
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.awaitSingle
import com.huawei.scanner.hwclassify.bean.HwRenderResult
import com.huawei.scanner.hwclassify.viewholder.HwCloudViewHolder
import com.huawei.scanner.hwclassify.viewholder.PetalViewHolder
import exception.RectifyCancelledException
import exception.RectifyTimeoutException
import exception.RectifyUnsupportedException
import result.ApiResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Koin supplies the classify engine; the classifier and converter are built on first use and
 * shared by both request methods.
 */
class ClassifyRepository : KoinComponent {

    companion object {
        private const val TAG = "ClassifyRepository"

        private const val AWAIT_RENDER_FINISH_TIMEOUT = 3000L // 等待渲染完成, 最大等待时长
    }

    private val hwClassifyEngine: HwClassifyEngine by inject()

    /**
     * Wrapped in CacheableCompleteObjectClassifier, whose cache deleteCache clears per selection.
     */
    private val firstObjectClassifier by lazy {
        CacheableCompleteObjectClassifier(CompleteObjectClassifierImpl())
    }

    /**
     * Holds the level-2 result that either request last stored, and gives back its Hw classify
     * part for a given selection.
     */
    private val level1ToLevel2ResultConverter by lazy {
        Level2ClassifyResultConverter()
    }

    val level2ClassifyResult: Level2ClassifyResult?
        get() = level1ToLevel2ResultConverter.level2Result

    /**
     * Checks run in order: network first, then the selection, so a disconnected device fails
     * before the data is looked at. Only a non-empty image selection with a non-null activity
     * reaches the classifier.
     */
    suspend fun requestClassifyResult(data: SelectData?, activity: Activity?): ApiResult<ClassifyResult> {
        Logger.logInfo(TAG, "requestClassifyResult enter")
        if (!NetworkUtil2.isNetworkConnected()) {
            Logger.logError(TAG, "updateContent, network not connected")
            return ApiResult.Failed(RectifyCancelledException())
        }
        if (data !is ImageSelectData || data.rect.isEmpty() || activity == null) {
            Logger.logError(TAG, "updateContent, select data is not image")
            return ApiResult.Failed(RectifyTimeoutException())
        }

        val level2ClassifyResult = firstObjectClassifier.classify(data)
        val cvClassifyResult = level2ClassifyResult?.cvClassifyResult
        // The level-2 result is stored even when its CV part is null, so a later render request
        // can reuse the Hw classify part without classifying again.
        if (level2ClassifyResult != null) {
            Logger.logInfo(TAG, "level2ClassifyResult valid ,cache result")
            level1ToLevel2ResultConverter.setLevel2Result(level2ClassifyResult, data)
        }
        return if (cvClassifyResult != null) {
            Logger.logInfo(TAG, "requestClassifyResult success")
            ApiResult.Success(cvClassifyResult)
        } else {
            Logger.logError(TAG, "requestClassifyResult fail")
            ApiResult.Failed(RectifyUnsupportedException())
        }
    }

    /**
     * Needs the same preconditions as requestClassifyResult, and also fails early when the quick
     * app engine check asks for a download dialog.
     */
    suspend fun requestRenderResult(data: SelectData?, activity: Activity?): ApiResult<HwRenderResult> {
        if (!NetworkUtil2.isNetworkConnected()) {
            Logger.logError(TAG, "updateContent, network not connected")
            return ApiResult.Failed(RectifyCancelledException())
        }
        if (data !is ImageSelectData || data.rect.isEmpty() || activity == null) {
            Logger.logError(TAG, "updateContent, select data is not image")
            return ApiResult.Failed(RectifyTimeoutException())
        }
        if (isNeedShowFastEngineDownloadDialog()) {
            Logger.logError(TAG, "updateContent, is low quick App version")
            return ApiResult.Failed(FastEngineNotDownloadedException())
        }

        // The first lookup only decides whether to classify again. The result is always read back
        // from the converter afterwards, so both paths end on the same stored value.
        val curHwClassifyResult = level1ToLevel2ResultConverter.getHwClassifyResult(data)
        if (curHwClassifyResult == null) {
            Logger.logError(TAG, "hwClassify result invalid, try do classify")
            val level2ClassifyResult = firstObjectClassifier.classify(data)
            if (level2ClassifyResult == null) {
                Logger.logInfo(TAG, "hwClassify result retry fail, throw exception")
                return ApiResult.Failed(HwClassifyTimeoutException()) // hwClassify结果失效二次请求hwClassify结果为空
            } else {
                Logger.logInfo(TAG, "hwClassify result retry success, cache result")
                level1ToLevel2ResultConverter.setLevel2Result(level2ClassifyResult, data)
            }
        }
        // Still null after a fresh classification means the converter gave back nothing for this
        // selection, which is also reported as a timeout.
        val hwClassifyResult = level1ToLevel2ResultConverter.getHwClassifyResult(data)
            ?: return ApiResult.Failed(HwClassifyTimeoutException())

        Logger.logInfo(TAG, "hwClassifyResult error code is ${hwClassifyResult.errorCode}")

        // Only code 0 goes on to render. For example, 2 gives a network error and 6 gives location
        // unavailable, while any other code, such as 3, is reported as unsupported.
        when (hwClassifyResult.errorCode) {
            0 -> {
            }
            2 -> return ApiResult.Failed(ClassifyRequestNetworkErrorException()) // Hw Classify网络错误
            6 -> return ApiResult.Failed(LocationUnavailableException()) // Hw Classify定位不可用
            else -> return ApiResult.Failed(RectifyUnsupportedException()) // Hw Classify结果不支持
        }

        // The render call is made on the main thread, and the coroutine suspends here until it
        // yields its single result.
        val renderResult = withContext(Dispatchers.Main) {
            Logger.logInfo(TAG, "start render")
            hwClassifyEngine.render(hwClassifyResult, activity).awaitSingle()
        }
        Logger.logInfo(TAG, "renderResult is $renderResult")
        // This check runs on every device, not only preset ones. A low quick app version fails as
        // soon as any result is a PetalViewHolder.
        if (QuickAppVersionUtil.isLowQuickAppVersion(BaseAppUtil.getContext()) && renderResult.hasPetalResult()) {
            Logger.logError(TAG, "handle has PetalResult When FastApp UnAvailable")
            return ApiResult.Failed(FastEngineNotDownloadedException())
        }
        // An invalid view is rejected only while Switches.alwaysTrue() also returns true.
        if (!renderResult.isViewValid() && Switches.alwaysTrue()) {
            Logger.logError(TAG, "renderResult view is unValid")
            return ApiResult.Failed(HwRenderResultViewNotValidException())
        }
        val renderFinished = withContext(Dispatchers.Main) {
            renderResult.getView(activity) ?: return@withContext null
            val waitResult = awaitRenderFinish(renderResult)
            if (waitResult == null) {
                Logger.logError(TAG, "renderResult render timeout")
                false
            } else {
                true
            }
        }
        if (renderFinished == false) {
            return ApiResult.Failed(HwResultViewRenderTimeoutException())
        }
        return ApiResult.Success(renderResult)
    }

    /**
     * Returns Unit once the render is known to be finished, and null when the timeout ran out
     * first.
     */
    private suspend fun awaitRenderFinish(renderResult: HwRenderResult): Unit? {
        // stays null when the render does not finish in time
        var finalValue: Unit? = null
        try {
            // Bounds the wait by AWAIT_RENDER_FINISH_TIMEOUT, 3000 ms. When it expires, the
            // suspended coroutine is cancelled and a TimeoutCancellationException is raised here.
            withTimeout(AWAIT_RENDER_FINISH_TIMEOUT) {
                finalValue = suspendCancellableCoroutine<Unit> {
                    val viewHolder = renderResult.result
                    // Only HwCloudViewHolder reports render completion, so any other holder
                    // resumes at once and counts as finished.
                    if (viewHolder !is HwCloudViewHolder) {
                        Logger.logInfo(TAG, "viewHolder is not HwCloudViewHolder")
                        it.resume(Unit)
                        return@suspendCancellableCoroutine
                    }
                    viewHolder.setOnRenderSuccessListener {
                        Logger.logInfo(TAG, "onRenderSuccess")
                        it.resume(Unit)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // The timeout is caught rather than passed on, so the caller sees the null return and
            // maps it to HwResultViewRenderTimeoutException.
            Logger.logInfo("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
        }
        return finalValue
    }

    /**
     * Both stores are cleared together, so the classifier cache and the converter's stored result
     * do not fall out of step with each other.
     */
    fun deleteCache(imageSelectData: ImageSelectData) {
        firstObjectClassifier.deleteCache(imageSelectData)
        level1ToLevel2ResultConverter.reset()
    }

    /**
     * An empty results list gives false.
     */
    private fun HwRenderResult.hasPetalResult(): Boolean {
        return this.results.any { it is PetalViewHolder }
    }

    /**
     * The quick app version is consulted only on preset devices; every other device returns false
     * and never takes the download-dialog failure.
     */
    private fun isNeedShowFastEngineDownloadDialog(): Boolean {
        if (DeviceConfig.isOptbPreset()) {
            return QuickAppVersionUtil.isLowQuickAppVersion(BaseAppUtil.getContext())
        }
        return false
    }
}
