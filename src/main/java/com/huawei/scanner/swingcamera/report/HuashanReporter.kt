/*
 * Holds the latest successful and the latest failed swing-camera frame, each with its parse time
 * and code details, and posts one of them as an image plus a JSON description through
 * ReportPoster. Callers fill this state through the setters during recognition, then call
 * reportSuccessData or reportLastFailedData; each one does nothing while its frame is null. Both
 * build a codeValueInfo object, wrap it in a fixed quick_scan envelope in buildUploadData, and
 * convert the held bytes to a bitmap before posting. The ScanStatistics arrives as an assisted
 * constructor argument and supplies the frame number. visionReportImage is lateinit and must be
 * assigned before either report runs.
 */
package com.huawei.scanner.swingcamera.report

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.bytepool.BitmapHolder
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import app.cloud.photo.ReportPoster

/**
 * 向华山上报数据的工具类。
 */
class HuashanReporter @AssistedInject constructor(
    @Assisted private var commonReportInfo: ScanStatistics
) : KoinComponent {
    companion object {
        private const val TAG = "SwingCameraHuashanReporter"

        /**
         * Fixed typeId for failure uploads. The success path sends the recognised type ID instead,
         * or an empty string.
         */
        private const val FAILED_IDENTIFY_TYPE_ID = "detectFailed"
    }

    // 华山数据上报，华山上报图片处理的接口类。
    lateinit var visionReportImage: ReportPoster

    // 摇一摇识别失败码证引导时，存储失败图片，用于业务失败时上报华山。
    private var failedFrame: BitmapHolder? = null

    // 摇一摇识别失败码证引导时，图片解析耗时。
    private var failedIdentifyTime = 0L

    // 摇一摇识别失败码证引导时，失败信息。
    private var failedTypeDesc: String? = null

    // 摇一摇识别成功码证引导时，存储成功图片，用于业务成功时上报华山。
    private var successFrame: BitmapHolder? = null

    // 摇一摇识别成功码证引导时，图片解析耗时。
    private var successIdentifyTime = 0L

    // 摇一摇识别成功码证引导时，码证类别ID。
    private var successTypeId: String? = null

    // 摇一摇识别成功码证引导时，跳转码证链接。
    private var successCodeUrl: String? = null

    /**
     * 上报摇一摇识别失败上报数据。
     */
    fun reportLastFailedData() {
        Logger.i(TAG, "reportLastFailedData")
        // The frame null check is the only gate, so identify time and description may still hold
        // their defaults (0 and null, sent as empty) when a frame is present.
        if (failedFrame == null) {
            Logger.i(TAG, "swing camera business has not been failed, so skip to report failed data")
            return
        }

        val codeValueInfo = JSONObject()
        // Failure uploads use frameCount as is, while reportSuccessData adds one.
        codeValueInfo.put("frameNum", commonReportInfo.frameCount)
        codeValueInfo.put("identifyTime", failedIdentifyTime)
        codeValueInfo.put("codeUrl", "")
        codeValueInfo.put("typeId", FAILED_IDENTIFY_TYPE_ID)
        codeValueInfo.put("typeDesc", failedTypeDesc ?: "")
        val serviceData = buildUploadData(codeValueInfo)

        // failedFrame is a mutable property, so ?.let gives a stable local reference for the
        // byte-to-bitmap conversion. The post goes out even if buildUploadData returned an empty
        // string. Nothing is cleared afterwards, so a second call sends the same frame again.
        failedFrame?.let {
            visionReportImage.postImage(serviceData, BitmapUtil.getBitmapFromByte(it.bytes, it.width, it.height))
        }
    }

    /**
     * 上报摇一摇识别成功上报数据。
     */
    fun reportSuccessData() {
        Logger.i(TAG, "reportSuccessData")
        if (successFrame == null) {
            Logger.i(TAG, "swing camera business has not succeeded, so skip to report successful data")
            return
        }

        val codeValueInfo = JSONObject()
        // Example: with 5 frames recorded in ScanStatistics, the success upload reports frameNum
        // 6.
        codeValueInfo.put("frameNum", commonReportInfo.frameCount + 1)
        codeValueInfo.put("identifyTime", successIdentifyTime)
        codeValueInfo.put("codeUrl", successCodeUrl ?: "")
        codeValueInfo.put("typeId", successTypeId ?: "")
        codeValueInfo.put("typeDesc", "")
        val serviceData = buildUploadData(codeValueInfo)

        successFrame?.let {
            visionReportImage.postImage(serviceData, BitmapUtil.getBitmapFromByte(it.bytes, it.width, it.height))
        }
    }

    /**
     * 设置摇一摇识别失败码证引导时，图片解析耗时。
     *
     * @param failedIdentifyTime  图片解析耗时。
     */
    fun setFailedIdentifyTime(failedIdentifyTime: Long) {
        this.failedIdentifyTime = failedIdentifyTime
    }

    /**
     * 设置摇一摇识别失败码证引导时，存储失败图片，用于业务失败时上报华山。
     *
     * @param failedFrame  失败图片。
     */
    fun setFailedFrame(failedFrame: BitmapHolder?) {
        // A non-null holder arms reportLastFailedData; passing null disarms it again.
        this.failedFrame = failedFrame
    }

    /**
     * 设置摇一摇识别成功码证引导时，二维码链接。
     *
     * @param successCodeUrl  二维码链接。
     */
    fun setSuccessCodeUrl(successCodeUrl: String?) {
        this.successCodeUrl = successCodeUrl
    }

    /**
     * 设置摇一摇识别成功码证引导时，图片解析耗时。
     *
     * @param successIdentifyTime  图片解析耗时。
     */
    fun setSuccessIdentifyTime(successIdentifyTime: Long) {
        this.successIdentifyTime = successIdentifyTime
    }

    /**
     * 设置摇一摇识别成功码证引导时，存储成功图片，用于业务成功时上报华山。
     *
     * @param successFrame  成功图片。
     */
    fun setSuccessFrame(successFrame: BitmapHolder?) {
        // A non-null holder arms reportSuccessData; passing null disarms it again.
        this.successFrame = successFrame
    }

    /**
     * 设置摇一摇识别成功码证引导时，图片通过二维码解析得到的码证类别ID。
     *
     * @param successTypeId  码证类别ID。
     */
    fun setSuccessTypeId(successTypeId: String?) {
        this.successTypeId = successTypeId
    }

    /**
     * 设置摇一摇识别失败码证引导时，失败信息。
     *
     * @param failedTypeDesc  失败信息。
     */
    fun setFailedTypeDesc(failedTypeDesc: String?) {
        this.failedTypeDesc = failedTypeDesc
    }

    /**
     * Produces {scenario: quick_scan, labels: [{name: quick_scan}], codeValueInfo: ...} as text.
     * On JSONException it logs and returns an empty string, which both callers still pass to
     * postImage.
     */
    private fun buildUploadData(codeValueInfo: JSONObject): String {
        return try {
            val serviceData = JSONObject()
            serviceData.put("scenario", "quick_scan")
            val labels = JSONArray()
            val label = JSONObject()
            label.put("name", "quick_scan")
            labels.put(label)
            serviceData.put("labels", labels)
            serviceData.put("codeValueInfo", codeValueInfo)
            Logger.d(TAG, "upload: $serviceData")
            serviceData.toString()
        } catch (e: JSONException) {
            Logger.e(TAG, "serviceData JSONException")
            ""
        }
    }
}
