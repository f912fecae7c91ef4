/*
 * Turns OCR results and cloud page-detection replies into JSON analytics events and sends them
 * through BasicReporter. getOcrDetailReportContent counts the items of a HiAiOcrResult by category
 * and picks a scan mode. It then builds a detail object, or returns null when nothing was found.
 * reportOcrResult takes such objects, chooses the event ID, and stores image counts through
 * BasicReporter.putStringValue. reportHiTouchLocalOcrResult separately reports the outcome of a
 * cloud page-detection request as event 2900. The object keeps no state of its own beyond
 * constants.
 */
package com.huawei.hitouch.ocrmodule

import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.ocrmodule.base.result.FacilityErrorCode
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.OcrResult
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudRequestResult
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudResponseBean
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

object OcrBigDataUtil {
    private const val ABILITY_SPECIFIC_SUCCESS_CODE = "0000000000"
    private const val FACILITY_CLOTHING = "CLOTHING"
    private const val FACILITY_FOCUSOCR = "FOCUSOCR"
    private const val FACILITY_ROIDETECT = "ROIDETECT"
    private const val OCR_DETAIL_FROM_CLOUD = "cloud"
    private const val OCR_DETAIL_FROM_LOCAL = "local"
    private const val OCR_LOCAL_REQUEST_FAIL = "fail"
    private const val OCR_LOCAL_REQUEST_SUCCESS = "success"
    private const val REQUEST_CLOUD_FILED = "fail"
    private const val REQUEST_CLOUD_SUCCESS_ERROR_CODES_NOT_EQUAL_ZERO = "error_codes_not_equal_zero"
    private const val REQUEST_CLOUD_TIME_OUT = "timeout"
    private const val TAG = "OcrBigDataUtil"

    /**
     * Mutable tallies filled in by countResultNumber. A result counts as empty only when all four
     * tallies are zero.
     */
    private data class ResultDetailCount(var multiObjectNumber: Int = 0, var textLineNumber: Int = 0, var codeNumber: Int = 0, var multiClothesNumber: Int = 0) {
        fun isResultEmpty(): Boolean {
            return this.multiObjectNumber + this.textLineNumber + this.codeNumber + this.multiClothesNumber == 0
        }
    }

    /**
     * Each image falls into one bucket, checked in this order: QR code, then object or
     * prevent-empty, then multi-clothes. An item that is both a QR code and an object therefore
     * counts only as code. Text lines count only when isTextExist is set, and a null allText or
     * lines gives 0. Example: 3 text lines, one QR item and two objects give text 3, code 1,
     * object 2 and clothes 0.
     */
    private fun countResultNumber(result: HiAiOcrResult): ResultDetailCount {
        val count = ResultDetailCount()
        if (result.isTextExist) {
            val allText = result.allText
            count.textLineNumber = allText?.lines?.size ?: 0
        }
        val allImages = result.allImages
        if (result.isImageExist && allImages != null) {
            for (item in allImages) {
                if (item.isQrCode) {
                    count.codeNumber++
                } else if (item.isObject() || item.isPreventEmpty()) {
                    count.multiObjectNumber++
                } else if (item.isMultiClothes()) {
                    count.multiClothesNumber++
                } else {
                    Logger.logDebug(TAG, "unknown category type")
                }
            }
        }
        return count
    }

    // Specific error code of the first entry for the given facility, or an empty string.
    private fun getErrorCodeWithFacility(errorCodes: List<FacilityErrorCode>, facility: String): String {
        // A linear search that stops at the first entry whose facility matches. If no entry
        // matches, entry ends up null.
        var entry: FacilityErrorCode?
        val iterator = errorCodes.iterator()
        while (true) {
            if (!iterator.hasNext()) {
                entry = null
                break
            }
            entry = iterator.next()
            if (entry.facility == facility) {
                break
            }
        }
        val code = entry
        var errorCode = code?.specificCode
        // A missing entry and a null specificCode both yield the empty string.
        if (errorCode == null) {
            errorCode = ""
        }
        return errorCode
    }

    /**
     * A non-HiAi result always gives "text". A chosen-text result gives "full_screen" when it is a
     * foreign language and "text" otherwise. In all other cases the selected image decides: a QR
     * code gives "qr_code", and anything else, including no selection, gives "shopping".
     */
    private fun getHiTouchScanMode(result: OcrResult): String {
        if (result !is HiAiOcrResult) {
            return "text"
        }

        if (result.isChoiceText) {
            if (result.isForeignLanguage) {
                return "full_screen"
            }

            return "text"
        }

        val currentImage = result.selectImage
        return if (currentImage != null && currentImage.isQrCode) {
            "qr_code"
        } else {
            "shopping"
        }
    }

    @JvmStatic
    fun getOcrDetailReportContent(ocrResult: OcrResult, timeConsuming: Long, isLocalOcrExecute: Boolean): JSONObject? {
        // Passes an empty scene type, so inside the com.huawei.scanner package scanMode is
        // reported as an empty string.
        return getOcrDetailReportContent(ocrResult, timeConsuming, "", isLocalOcrExecute)
    }

    @JvmStatic
    fun getOcrDetailReportContent(ocrResult: OcrResult, timeConsuming: Long, sceneType: String, isLocalOcrExecute: Boolean): JSONObject? {
        val scanMode = getScanMode(ocrResult, sceneType)
        if (ocrResult !is HiAiOcrResult) {
            return null
        }
        val count = countResultNumber(ocrResult)

        // When passed to reportOcrResult as localDetail, a null return is sent as an empty object
        // under event 3001.
        if (count.isResultEmpty()) {
            Logger.logDebug(TAG, "sum of all category type number is zero")
            return null
        }

        val errorCodes = ocrResult.errorCodes
        return JSONObject().apply {
            val ocrMethodLabel = if (isLocalOcrExecute) {
                OCR_DETAIL_FROM_LOCAL
            } else {
                OCR_DETAIL_FROM_CLOUD
            }

            // Without error codes, only the counts, scan mode and ability are sent. With error
            // codes, the object also carries the trace ID and one specific code per facility, with
            // "" for a facility that has no entry. The elapsed time is converted to Int.
            if (errorCodes.isNullOrEmpty()) {
                put("time", timeConsuming.toInt())
                put("object", count.multiObjectNumber.toString())
                put("text", count.textLineNumber.toString())
                put("code", count.codeNumber.toString())
                put("clothes", count.multiClothesNumber.toString())
                put("scanMode", scanMode)
                put("ability", ocrMethodLabel)
            } else {
                put("time", timeConsuming.toInt())
                put("object", count.multiObjectNumber.toString())
                put("text", count.textLineNumber.toString())
                put("code", count.codeNumber.toString())
                put("clothes", count.multiClothesNumber.toString())
                put("scanMode", scanMode)
                put("trace_Id", ocrResult.traceId)
                put("focusocr", getErrorCodeWithFacility(errorCodes, FACILITY_FOCUSOCR))
                put("roidetect", getErrorCodeWithFacility(errorCodes, FACILITY_ROIDETECT))
                put("ability", ocrMethodLabel)
                put("clothing", getErrorCodeWithFacility(errorCodes, FACILITY_CLOTHING))
            }
        }
    }

    private fun getHiVisionScanMode(sceneType: String) = sceneType

    /**
     * Inside com.huawei.scanner the caller's scene type is used as given. In any other package the
     * mode is derived from the result.
     */
    private fun getScanMode(result: OcrResult, sceneType: String): String {
        val context = BaseAppUtil.getAppContext()
        return if (context.isAppPackage("com.huawei.scanner")) {
            getHiVisionScanMode(sceneType)
        } else getHiTouchScanMode(result)
    }

    @JvmStatic
    fun reportHiTouchLocalOcrResult(result: PageDetectionCloudRequestResult?, resultBean: PageDetectionCloudResponseBean?, isCloudOcrNeeded: Boolean) {
        with(JSONObject()) {
            // Reported as success only when a request result exists and no cloud OCR is needed
            // afterwards.
            val executeMessage = if (result == null || isCloudOcrNeeded) {
                OCR_LOCAL_REQUEST_FAIL
            } else {
                OCR_LOCAL_REQUEST_SUCCESS
            }

            var cloudReason = ""
            val errorInfo = StringBuilder()
            // A missing response bean counts as a timeout. A bean whose code differs from
            // ABILITY_SPECIFIC_SUCCESS_CODE counts as a failure, and its code starts the error
            // text.
            if (resultBean == null) {
                cloudReason = REQUEST_CLOUD_TIME_OUT
            } else if (resultBean.code != ABILITY_SPECIFIC_SUCCESS_CODE) {
                cloudReason = REQUEST_CLOUD_FILED
                errorInfo.append(resultBean.code)
            }

            // The reason stays "fail" unless there is no response or both status codes are present.
            var errorCode = REQUEST_CLOUD_FILED
            val ocr = resultBean?.result?.ocrResult?.statusCode
            val roiDetect = resultBean?.result?.roiDetectResult?.statusCode
            // Worked cases, with status codes a and b. No bean gives reason "timeout" and error
            // ";null;null". A success-code bean gives reason "" and error ";a;b". A failing bean
            // with code C and both status codes gives "fail" and "C;a;b". A bean missing either
            // status code keeps reason "fail", and the error text holds only C or nothing.
            if (resultBean == null || (ocr != null && roiDetect != null)) {
                errorInfo.run {
                    append(";$ocr")
                    append(";$roiDetect")
                }
                errorCode = cloudReason
            }

            // Without a session, the literal text "null" is sent.
            put("sessionID", SessionHolder.getSessionId() ?: "null")
            put("result", executeMessage)
            put("reason", errorCode)
            put("error", errorInfo.toString())
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 2900, this)
        }
    }

    @JvmStatic
    fun reportOcrResult(ocrResult: OcrResult, cloudDetail: JSONObject? = null, localDetail: JSONObject? = null, isCloudOcrExecute: Boolean? = false) {
        if (ocrResult is HiAiOcrResult) {
            // Event 3000 with the cloud detail is sent only when a cloud detail is given and
            // isCloudOcrExecute is not true (false or null). Every other case sends 3001 with the
            // local detail, or an empty object when that is null. Non-HiAi results send and store
            // nothing.
            if (cloudDetail != null && isCloudOcrExecute != true) {
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 3000, cloudDetail)
            } else {
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 3001, localDetail ?: JSONObject())
            }
            saveOcrResultReportData(ocrResult)
        }
    }

    private fun saveOcrResultReportData(result: HiAiOcrResult) {
        // Reset to "0" first so that a value left by an earlier result does not survive when this
        // result has no multi-clothes image.
        BasicReporter.putStringValue("clothes", "0")
        // When the image list is null, the stored count is the text "null".
        BasicReporter.putStringValue("marker_num", "" + result.allImages?.size)
        var multiClothesImageCount = 0
        result.allImages?.forEach {
            if (it.isMultiClothes()) {
                // Marks the result object itself. This is the only place the flag is set, and it
                // is never cleared here.
                result.multiClothes = true
                BasicReporter.putStringValue("clothes", "1")
                multiClothesImageCount++
            }
        }
        BasicReporter.putStringValue("multiclothes_num", "$multiClothesImageCount")
    }
}
