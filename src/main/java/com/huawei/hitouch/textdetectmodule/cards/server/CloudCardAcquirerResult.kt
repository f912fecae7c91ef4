/*
 * Holds the outcome of one cloud card request for a session. setError records a failure code and
 * message. setSuccess keeps the parsed CloudCardResult and makes its url, with URL-encoded device
 * token and device info parameters appended, the return message. If neither setter runs, the
 * fields keep their starting failure state, code 101 and TIMEOUT.
 */
package com.huawei.hitouch.textdetectmodule.cards.server

import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.hitouchcommon.common.util.TraceServiceFlow
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.DeviceTokenUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import engine.manager.EngineManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class CloudCardAcquirerResult internal constructor(private val sessionId: String) {
    /**
     * Set only by setSuccess; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var cloudCardResultData: CloudCardResult
    var isSuccess = false
    var returnCode = 101
    var returnMsg: String = TIMEOUT

    fun setError(returnCode: Int, throwable: Throwable) {
        // When BaseAppUtil reports the feature disabled, the engine is started with the app
        // context before the error is recorded.
        if (BaseAppUtil.isFeatureDisabled()) {
            EngineManager.getInstance().start(HiTouchEnvironmentUtil.getAppContext(), null)
        }
        Logger.logWarn(TAG, "$sessionId server end error code:$returnCode")
        isSuccess = false
        this.returnCode = returnCode
        returnMsg = throwable.message ?: ""
    }

    fun setSuccess(returnCode: Int, cloudCardResult: CloudCardResult) {
        Logger.logDebug(TAG, "$sessionId server end url:${cloudCardResult.url}")
        val deviceToken = DeviceTokenUtil.getDeviceToken()
        val extInfo: StringBuilder = StringBuilder()
        extInfo.append("sysVer=").append(OsInfoUtil.getEmuiVersion()).append(";phoneType=").append(OsInfoUtil.getDeviceModel()).append(";version=").append(OsInfoUtil.getAppVersion()).append(";userId=").append(
                "")
        cloudCardResultData = cloudCardResult
        var url: String? = cloudCardResult.url
        // A null or blank token encodes to null, so the deviceToken parameter is skipped rather
        // than appended empty.
        val deviceTokenEncoder = getUrlEncoder(deviceToken)
        if (url != null && deviceTokenEncoder != null) {
            url = "$url&deviceToken=$deviceTokenEncoder"
        }
        // extInfo always contains its key names, so it is never blank and is appended whenever url
        // is non-null; for example "sysVer=10;phoneType=X" encodes as
        // "sysVer%3D10%3BphoneType%3DX".
        val extInfoEncoder = getUrlEncoder(extInfo.toString())
        if (url != null && extInfoEncoder != null) {
            url = "$url&extInfo=$extInfoEncoder"
        }
        TraceServiceFlow.print(TAG, "TraceFlow.addCardFlow", "Send card url info to hitouch.")
        isSuccess = true
        this.returnCode = returnCode
        // Without a url, returnMsg keeps its earlier value, and that value is what gets reported.
        if (url != null) {
            returnMsg = url
        }
        HiTouchCommonReportToBigData.setCloudCadrUrl(this.returnMsg)
        Logger.logDebug(TAG, "mCloudRequestCallback2")
    }

    companion object {
        private const val TAG = "CloudCardAcquirerResult"
        const val TIMEOUT = "Time out"

        /**
         * Returns null for null or blank input or when encoding throws, and callers treat null as
         * skipping the parameter.
         */
        @JvmStatic
        fun getUrlEncoder(str: String?): String? {
            // blank input is not encoded, but non-blank input is encoded untrimmed
            if (str != null && str.trim().isNotEmpty()) {
                return try {
                    URLEncoder.encode(str, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    Logger.logError(TAG, "getURLEncoder UnsupportedEncodingException: $e")
                    null
                }
            }
            return null
        }
    }
}
