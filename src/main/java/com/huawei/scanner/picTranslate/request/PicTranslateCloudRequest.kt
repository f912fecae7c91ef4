/*
 * Sends picture-translation requests to a cloud service through an injected wrapper and reports
 * each outcome to a result listener. A call to requestTranslate launches on the UI scope, cancels
 * earlier work jobs, then starts a work-scope job. That job adds device, app and consent fields to
 * the caller's parameters, performs the request, and passes the response to handleResponse.
 * handleResponse sends a usage report, then calls back with false for a null bean or a result
 * without any non-empty translated text, otherwise with true. The jobs list is the shared state:
 * it collects work jobs so cancelRequest can cancel and empty it.
 */
package com.huawei.scanner.picTranslate.request

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.translate.callback.PicTranslateCallback
import com.huawei.scanner.translatepicmodule.util.network.bean.PicTranslateResponseBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

private const val TAG = "PicTranslateCloudRequest"
private const val RES_REGIONS = "resRegions"
private const val TRAN_CONTENT = "tranContent"
private const val SCANNER_PACKAGE_NAME = "com.huawei.scanner"
private const val HITOUCH_PACKAGE_NAME = "com.huawei.hitouch"

class PicTranslateCloudRequest : KoinComponent {
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))

    private val api: PicTranslateRequestWrapper by inject()

    /**
     * Holds only the work-scope jobs. Jobs are appended inside the UI-scope coroutine of
     * startTranslateJob, and cancelRequest cancels and empties the list.
     */
    private val jobs: MutableList<Job> = mutableListOf<Job>()

    private fun handleResponse(
        resultListener: PicTranslateCallback.ResultListener, bean: PicTranslateResponseBean?,
        context: Context, requestId: String
    ) {
        val fullScreenMode = ScreenModeUtil.getFullScreenMode()
        // The screen mode is read from the Activity when one is given; any other context falls
        // back to the full-screen mode value.
        val screenMode = if (context is Activity) {
            ScreenModeUtil.getScreenMode(context)
        } else {
            fullScreenMode
        }
        // The usage report is sent before the callback for every response. For a null bean the
        // response key is left out, because JSONObject.put with a null value removes the mapping.
        BasicReporter.reportCommonWithJson(
            context, ScanConfig.ReportEventId.TRANSLATION_RESULT_USAGE.code,
            JSONObject().apply {
                put("transmode", "response")
                put("response", bean?.getCode())
                put("requestId", requestId)
                put("model", screenMode)
            }
        )
        if (bean == null) {
            resultListener.resultCallback("failed connect", false)
        } else {
            Logger.logInfo(TAG, "response code: ${bean.getCode()}")
            // The serialized abilityResult is passed on unchanged in both branches; only the
            // success flag depends on hasTranslatedText.
            val translateRes = Gson().toJson(bean.abilityResult)
            if (!hasTranslatedText(translateRes)) {
                resultListener.resultCallback(translateRes, false)
            } else {
                resultListener.resultCallback(translateRes, true)
            }
        }
    }

    private fun buildParams(parameters: Map<String, String>): Map<String, String> {
        // Copies the caller's map so the caller's map is left unchanged. The keys added below
        // overwrite any caller entries with the same name.
        val params = HashMap(parameters)
        val deviceId = DeviceIdUtil.getDeviceId()
        params["deviceId"] = deviceId
        val deviceName = OsInfoUtil.getDeviceName()
        params["deviceName"] = deviceName
        val romVer = OsInfoUtil.getRomVersion()
        params["romVer"] = romVer
        val appVer = OsInfoUtil.getAppVersionName()
        params["appVer"] = appVer
        val timeZoneName = OsInfoUtil.getTimeZone()
        params["timeZone"] = timeZoneName
        val timestamp = OsInfoUtil.getTime()
        params["time"] = timestamp
        val language = OsInfoUtil.getLanguage()
        params["language"] = language
        params["category"] = "translatePhotoQuery"
        params["ocrType"] = "1"
        val packageName = BaseAppUtil.getContext()?.packageName
            ?: SCANNER_PACKAGE_NAME
        params["packageName"] = packageName
        // The traceId is also read back in startTranslateJob as the requestId for the usage
        // report.
        val traceId = OsInfoUtil.buildTraceId(DeviceIdUtil.getDeviceId())
        params["traceId"] = traceId
        // saveData is "true" only when the running app's consent flag is set and child mode is
        // off; in every other case it is "false".
        val saveData = if (canSaveData()) {
            (!ChildModeUtil.isChildModeEnabled(BaseAppUtil.getContext())).toString()
        } else {
            "false"
        }
        params["saveData"] = saveData
        return params
    }

    /**
     * Whether the user of the running app has agreed to share data for improvement.
     */
    private fun canSaveData(): Boolean {
        // Each package is checked against its own preference, and a context matching neither
        // package yields false.
        return (BaseAppUtil.getContext().isAppPackage(SCANNER_PACKAGE_NAME)
                && PreferenceUtil.isCheckboxChecked()) || (BaseAppUtil.getContext().isAppPackage(HITOUCH_PACKAGE_NAME)
                && PreferenceUtils.isUserAgreeImprovementPlan())
    }

    /**
     * Returns true as soon as one region has a non-empty tranContent. It returns false when the
     * JSON cannot be parsed, when resRegions is absent, or when every region is empty or
     * malformed. For example, with regions [{tranContent:""},{tranContent:"Hi"}] the first region
     * is skipped and the second returns true.
     */
    private fun hasTranslatedText(transRes: String?): Boolean {
        val resRegions: JSONArray
        try {
            resRegions = JSONObject(transRes).getJSONArray(RES_REGIONS)
        } catch (exception: JSONException) {
            Logger.logError(TAG, "parseTranslateResult resRegions exception:${exception.message}")
            return false
        }
        val length = resRegions.length()
        for (index in 0 until length) {
            try {
                val regionsItem = resRegions.getJSONObject(index)
                val tranContent = regionsItem.getString(TRAN_CONTENT)
                Logger.logDebug(TAG, "parseTranslateResult tranContent:$tranContent")
                if (TextUtils.isEmpty(tranContent)) {
                    Logger.logDebug(TAG, "parseTranslateResult tranContent is null!!!")
                    continue
                }
                return true
            } catch (exception: JSONException) {
                Logger.logError(TAG, "parseTranslateResult tranContent exception:${exception.message}")
            }
        }
        return false
    }

    private fun startTranslateJob(
        resultListener: PicTranslateCallback.ResultListener, map: Map<String, String>, context: Context,
        keepPreRequest: Boolean
    ): Job {
        return uiScope.launch {
            // With keepPreRequest false, which is the only value requestTranslate passes, earlier
            // jobs are cancelled before the new one is added, so only the latest request can
            // report.
            if (!keepPreRequest) {
                cancelRequest()
            }
            val workJob = workScope.launch {
                val requestParams = buildParams(map)
                val requestId = requestParams["traceId"] ?: ""
                val picTranslateResponseBean = api.requestTranslation(requestParams)
                // If the job was cancelled while the request was in flight, the response is
                // dropped, so a superseded request never reaches handleResponse or the listener.
                if (isActive) {
                    handleResponse(resultListener, picTranslateResponseBean, context, requestId)
                }
            }
            jobs += workJob
        }
    }

    fun requestTranslate(
        resultCallBack: PicTranslateCallback.ResultListener, params: Map<String, String>,
        context: Context
    ) {
        Logger.logInfo(TAG, "asyncRequestPicTranslateResult")
        // The returned UI-scope job is not kept; only the inner work job is tracked in jobs.
        startTranslateJob(resultCallBack, params, context, false)
    }

    fun cancelRequest() {
        Logger.logInfo(TAG, "cancelRequest")
        jobs.forEach {
            it?.cancel()
        }
        // Clearing the list after cancelling drops the references, so the list only grows between
        // cancellations.
        jobs.clear()
    }
}
