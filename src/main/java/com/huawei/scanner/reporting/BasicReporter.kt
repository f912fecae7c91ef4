/*
 * Holds the process-wide reporting state of a scanning session and turns it into report fields and
 * report calls. Callers set mode flags, trigger flags, the zoom scale and keyed values, and the
 * derived getters such as captureScene, sourceName and triggerType read those flags when called,
 * so the flags must be set before a report is built. Reports go to the ReportScheduler from Koin,
 * either as a bare event id or with a JSONObject. The reportEvent* methods are gated on
 * DeviceConfig.isOptbPreset() but the reportCommon* methods are not. The fields are plain vars on
 * the singleton, shared by every caller.
 */
package com.huawei.scanner.reporting

import android.app.Activity
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.report.ReportScheduler
import com.huawei.base.util.isAppPackage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.WindowModeHelper
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.concurrent.ConcurrentHashMap

/**
 * 上报数据的基础类, 用于存储上报数据和提供上报方法
 */
object BasicReporter : KoinComponent {

    private const val TAG = "BasicReporterUtil"

    /**
     * Stays null until putThirdPartyValue creates it. reportObjectCardClick reads it.
     */
    private var thirdPartyJson: JSONObject? = null
    /**
     * Created on the first putStringValue. Until then getStringValue returns "" for every key;
     * after that, a missing key gives null.
     */
    private var stringValues: ConcurrentHashMap<String, String>? = null
    /**
     * lastEventId and lastReportTime are shared by reportEventThrottled and reportCommonThrottled,
     * so the two methods throttle against the same last event.
     */
    private var lastEventId = 0
    private var lastReportTime: Long = 0L

    /**
     * 进入方式
     */
    @JvmStatic
    var autoTrigger = false
    /**
     * Read together with autoTrigger by triggerType. Both flags can be true at once, and then
     * triggerType gives "both".
     */
    @JvmStatic
    var manualTrigger = false

    /**
     * 是否为摄像头模式
     */
    @JvmStatic
    @get:JvmName("isCameraMode")
    var cameraMode = false

    /**
     * 是否为相册选图模式
     */
    @JvmStatic
    @get:JvmName("isPicMode")
    var picMode = false

    /**
     * 透镜路径
     */
    @JvmStatic
    @get:JvmName("isLensMode")
    var lensMode = false

    /**
     * 是否由HiTouch启动
     */
    @JvmStatic
    @get:JvmName("isHitouchMode")
    var hitouchMode = false

    /**
     * Whether the session was started by HiTouch, so its quit is reported as a HiTouch one.
     */
    @JvmStatic
    fun isReportEnabled(): Boolean = hitouchMode

    @JvmStatic
    fun setReportEnabled(enabled: Boolean) {
        hitouchMode = enabled
    }

    /**
     * 产品名称
     */
    @JvmStatic
    var productName = ""

    /**
     * 缩放比例
     */
    @JvmStatic
    var zoomScale = 1.0f

    /**
     * 为true时触发方式上报为HiTouch
     */
    @JvmStatic
    @set:JvmName("setReportEnabledFlag")
    var reportEnabled = false

    /**
     * 将信息存放至json对象中
     *
     * @param jsonObject json对象
     * @param key 键字段
     * @param value 需要存入的值
     *
     */
    @JvmStatic
    fun putJsonValue(jsonObject: JSONObject, key: String, value: Any) {
        // The log runs before the null check, so a null object is still logged.
        Logger.logDebug(TAG, "setJsonValue jsonObject:$jsonObject key:$key value:$value")
        // When checkNull reports the object as null, the method returns without writing.
        if (Logger.checkNull(TAG, jsonObject)) {
            return
        }
        try {
            // JSONObject.put can throw JSONException, for example for a non-finite double. The
            // exception is logged and the key is left unset.
            jsonObject.put(key, value)
        } catch (exception: JSONException) {
            Logger.logError(TAG, "setJsonValue_jsonObject_key_value:${exception.message}")
        }
    }

    /**
     * 更新产品名称
     */
    @JvmStatic
    fun updateProductName() {
        // Must be called again to refresh productName. It picks one of two fixed strings from
        // DeviceConfig.isOptbPreset(), and until the first call productName is "".
        productName = if (DeviceConfig.isOptbPreset()) "hivision" else "ailens"
    }

    /**
     * 存储三方参数
     *
     * @param key 键
     * @param value 值
     *
     */
    @JvmStatic
    fun <T> putThirdPartyValue(key: String, value: T) {
        // Lazy creation, so the first put of any key also allocates the object.
        if (thirdPartyJson == null) {
            thirdPartyJson = JSONObject()
        }
        try {
            thirdPartyJson!!.put(key, value)
        } catch (exception: JSONException) {
            Logger.logError(TAG, "setThirdPartyJsonValue:${exception.message}")
        }
    }
    
    /**
     * 上报商品卡片点击事件
     */
    @JvmStatic
    fun reportObjectCardClick() {
        val reportEventId = ScanConfig.ReportEventId.OBJECT_CARD_CLICK_BUTTON
        Logger.logDebug(TAG, "thirdPartyJson ID:${reportEventId.code} sThirdPartyJson:$thirdPartyJson")
        // On preset devices the whole thirdPartyJson is sent. If it was never filled,
        // reportCommonWithJson receives null and drops the event.
        if (DeviceConfig.isOptbPreset()) {
            reportCommonWithJson(BaseAppUtil.getContext(), reportEventId.code, thirdPartyJson)
            return
        } else {
            // Otherwise only "confirm" and "direction" are copied. If thirdPartyJson is null or
            // either key is missing, the exception lands in the empty catch and nothing is
            // reported.
            val jsonObject = JSONObject()
            try {
                val confirm = thirdPartyJson!!.getString("confirm")
                putJsonValue(jsonObject, "confirm", confirm)
                val direction = thirdPartyJson!!.getString("direction")
                putJsonValue(jsonObject, "direction", direction)
                reportCommonWithJson(BaseAppUtil.getContext(), reportEventId.code, jsonObject)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 获取当前状态
     */
    @JvmStatic
    val captureScene: String
        get() = when {
            // picMode is checked before cameraMode, so when both are true the scene is
            // "pic_normal".
            picMode -> { "pic_normal" }
            cameraMode -> { "camera_normal" }
            else -> { "ar_normal" }
        }

    /**
     * 获取数据仓数据中的场景
     */
    @JvmStatic
    val captureSceneCode: Int
        get() {
            // Same order as captureScene: pic gives 3, camera gives 2, and anything else gives 1.
            return when {
                picMode -> {
                    3
                }
                cameraMode -> {
                    2
                }
                else -> {
                    1
                }
            }
        }

    /**
     * 获取触发方式
     */
    @JvmStatic
    val triggerType: String
        get() {
            // When neither flag is set, the result is the four-letter string "null", not a Kotlin
            // null.
            return if (autoTrigger && manualTrigger) {
                "both"
            } else if (autoTrigger) {
                "auto"
            } else if (manualTrigger) {
                "manual"
            } else {
                "null"
            }
        }

    /**
     * 根据当前状态获取结果条的来源数据
     */
    @JvmStatic
    val sourceName: String
        get() {
            // A null context counts as not matching. A matching package on a non-preset device
            // returns the fixed source whatever the mode flags are.
            val isHitouchPackageName = BaseAppUtil.getContext()?.isAppPackage("com.huawei.hitouch") ?: false
            val isNotOptbPreset = !DeviceConfig.isOptbPreset()
            if (isHitouchPackageName && isNotOptbPreset) {
                return "AItouch"
            }
            // Here the order is hitouch, camera, pic, which differs from captureScene. With
            // cameraMode and picMode both true, this returns "camera" while captureScene returns
            // "pic_normal".
            return if (hitouchMode) {
                "hitouch"
            } else if (cameraMode) {
                "camera"
            } else if (picMode) {
                "pic"
            } else {
                "ar"
            }
        }

    /**
     * 根据当前变焦状态获取变焦类型
     */
    @JvmStatic
    val zoomLabel: String
        get() {
            // The comparison is strict: a zoomScale of exactly 1.0f is "normal", and 1.01f is
            // "enlarge".
            return if (zoomScale > 1.0f) {
                "enlarge"
            } else {
                "normal"
            }
        }

    /**
     * 设置可存放String类型参数的方法
     *
     * @param key 键
     * @param value String类型参数值
     *
     */
    @JvmStatic
    fun putStringValue(key: String, value: String) {
        // Creates the map on first use. Values then go into a ConcurrentHashMap, which rejects
        // null keys and values.
        if (stringValues == null) {
            stringValues = ConcurrentHashMap()
        }
        stringValues?.put(key, value)
    }

    /**
     * 上报交易id的方法
     *
     * @param context 上下文
     * @param eventId 交易id
     *
     */
    @JvmStatic
    fun reportEvent(context: Context?, eventId: Int) {
        Logger.logDebug(TAG, "report eventId:$eventId")
        // Requires a preset device and a non-null context. On any other device the id is silently
        // dropped.
        if (!DeviceConfig.isOptbPreset() || context == null) {
            return
        }
        get<ReportScheduler>().postReportId(context, eventId)
    }

    /**
     * 上报交易id和对应参数的方法
     *
     * @param context 上下文
     * @param eventId 交易id
     * @param jsonObject 交易id对应的参数
     *
     */
    @JvmStatic
    fun reportEventWithJson(context: Context?, eventId: Int, jsonObject: JSONObject?) {
        Logger.logDebug(TAG, "Report jsonObject is null:${jsonObject == null}, " +
                "eventId:$eventId, sIsSupportBigData:${DeviceConfig.isOptbPreset()}")
        // Drops the report if any of three holds: not a preset device, a null object or a null
        // context.
        if (!DeviceConfig.isOptbPreset() || jsonObject == null || context == null) {
            return
        }
        get<ReportScheduler>().postReportJson(context, eventId, jsonObject)
    }

    /**
     * 上报交易ID
     *
     * @param context 上下文
     * @param eventId 用于上报对应的交易ID
     */
    @JvmStatic
    fun reportCommonEvent(context: Context?, eventId: Int) {
        Logger.logDebug(TAG, "reportCommon eventId:$eventId")
        // Unlike reportEvent, there is no preset check, so the id is posted on every device
        // whenever the context is non-null.
        context?.apply {
            get<ReportScheduler>().postReportId(context, eventId)
        }
    }

    /**
     * 上报数据
     *
     * @param context 上下文
     * @param eventId 需要上报的数据对应的交易id数值
     * @param jsonObject 上报数据对应的存储对象
     *
     */
    @JvmStatic
    fun reportCommonWithJson(context: Context?, eventId: Int, jsonObject: JSONObject?) {
        Logger.logDebug(TAG, "reportCommon $eventId, $jsonObject")
        // Only null checks apply here, so callers that must limit reports to preset devices, such
        // as AbilityReporter, check that themselves.
        if (jsonObject == null || context == null) {
            return
        }
        get<ReportScheduler>().postReportJson(context, eventId, jsonObject)
    }

    /**
     * 返回当前识屏是否处于分屏模式
     *
     * @return 范围在0-1, 0表示不处于分屏模式, 反之则处于分屏模式
     *
     */
    @JvmStatic
    fun isSplitScreen(context: Context?): Int {
        // A context that is not an Activity is passed on as null. How WindowModeHelper treats null
        // decides the result.
        return if (WindowModeHelper.isSplitScreen(context as? Activity)) 1 else 0
    }

    /**
     * 上报交易ID以及数据方法,每秒最多只能上报一个交易id
     *
     * @param context 上下文
     * @param eventId 交易id
     * @param jsonObject 上报数据
     *
     */
    @JvmStatic
    fun reportEventThrottled(context: Context?, eventId: Int, jsonObject: JSONObject?) {
        // A different event id clears the timestamp, so the first call for a new id is never
        // throttled.
        if (lastEventId != eventId) {
            lastReportTime = 0L
            lastEventId = eventId
        }

        // Example: id 5 reported at t=10,000 ms. A call at 10,800 is skipped because 800 is not >
        // 1,000, and a call at 11,001 is sent. A call with id 6 at 10,800 is sent, because it
        // reset the timestamp.
        if (System.currentTimeMillis() - lastReportTime > 1_000L) {
            reportEventWithJson(context, eventId, jsonObject)
            // The timestamp is updated even when reportEventWithJson returned early on its own
            // checks, so a dropped call still blocks the same id for a second.
            lastReportTime = System.currentTimeMillis()
        }
    }

    /**
     * 上报交易ID以及数据方法,每秒最多只能上报一个交易id
     *
     * @param context 上下文
     * @param eventId 交易id
     * @param jsonObject 上报数据
     *
     */
    @JvmStatic
    fun reportCommonThrottled(context: Context?, eventId: Int, jsonObject: JSONObject?) {
        // Shares its throttle state with reportEventThrottled, so alternating two ids resets the
        // timer on each call and never throttles.
        if (lastEventId != eventId) {
            lastReportTime = 0L
            lastEventId = eventId
        }

        if (System.currentTimeMillis() - lastReportTime > 1_000L) {
            reportCommonWithJson(context, eventId, jsonObject)
            lastReportTime = System.currentTimeMillis()
        }
    }

    /**
     * 获取对应key, Int类型的value
     *
     * @param key 要获取value对应的键
     * @return Int类型的value值
     *
     */
    fun getIntValue(key: String): Int {
        var result = 0
        try {
            // A missing key or an empty map becomes "", which toFloat rejects, and the method
            // returns 0. Going through Float lets "2.7" parse and truncate to 2.
            result = getStringValue(key).orEmpty().toFloat().toInt()
        } catch (exception: NumberFormatException) {
            Logger.logError(TAG, "getShoppingIntValue occurs exception: ${exception.message}")
        }
        return result
    }

    /**
     * 获取对应key, String类型的value
     *
     * @param key 要获取value对应的键
     * @return String类型的value值
     *
     */
    fun getStringValue(key: String): String? {
        // A null map yields "", but a missing key in an existing map yields null. getIntValue
        // treats both as 0.
        return if (stringValues == null) "" else stringValues!![key]
    }
}
