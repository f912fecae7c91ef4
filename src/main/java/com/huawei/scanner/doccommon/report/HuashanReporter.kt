/*
 * Uploads a bitmap through a ReportPoster, together with a JSON description of the scan mode and
 * the image size. reportBitmap formats the size, and buildServiceData wraps it in a fixed docValue
 * scenario object. The poster is looked up from Koin on the first report and reused after that.
 */
package com.huawei.scanner.doccommon.report

import android.graphics.Bitmap
import app.cloud.photo.ReportPoster
import com.huawei.base.log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.mp.KoinPlatformTools
import org.koin.core.component.KoinComponent

class HuashanReporter: KoinComponent {
    /**
     * Resolved through HuashanReporterProvider with no qualifier and no parameters, using Koin's
     * platform-default lazy mode.
     */
    private val reporterService: Lazy<ReportPoster> = lazy(KoinPlatformTools.defaultLazyMode(), HuashanReporterProvider(this, null, null))

    companion object {
        private const val TAG = "HuashanReporter"
    }

    /**
     * For example, mode a and size 1440*1080 yield scenario docValue, docValueInfo {mode: a,
     * value: 1440*1080} and labels [{name: docValue}].
     */
    private fun buildServiceData(scanMode: String, imageSize: String): String {
        try {
            val serviceDataJsonObject = JSONObject()
            val docValueInfoJsonObject = JSONObject()
            val labelsJsonArray = JSONArray()
            val labelJsonObject = JSONObject()

            labelJsonObject.put("name", "docValue")
            labelsJsonArray.put(labelJsonObject)

            docValueInfoJsonObject.put("mode", scanMode)
            docValueInfoJsonObject.put("value", imageSize)

            serviceDataJsonObject.put("scenario",
                "docValue")
            serviceDataJsonObject.put("docValueInfo",
                docValueInfoJsonObject)
            serviceDataJsonObject.put("labels",
                labelsJsonArray)

            return serviceDataJsonObject.toString()
        } catch (e: JSONException) {
            Logger.logError(TAG, "serviceData JSONException");
        }
        // On a JSONException the failure is only logged, and reportBitmap still posts the image
        // with this result.
        return ""
    }

    private fun getReporterService(): ReportPoster {
        return reporterService.value
    }

    fun reportBitmap(mode: String, bitmap: Bitmap) {
        // Width comes first, then height; a 1440x1080 bitmap gives 1440*1080.
        val imageSize = "${bitmap.width}*${bitmap.height}"
        val serviceData = buildServiceData(mode, imageSize)
        Logger.logDebug(TAG, "report string: $serviceData");
        getReporterService().postImage(serviceData, bitmap)
    }
}
