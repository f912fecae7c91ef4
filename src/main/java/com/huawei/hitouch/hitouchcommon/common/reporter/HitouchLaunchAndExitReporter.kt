/*
 * Builds and sends the HiTouch launch and exit analytics events. Each method takes the application
 * context from BaseAppUtil and fills a fresh JSONObject of dimension fields. It then hands that
 * object to BasicReporter with a fixed event id, 1 for launch and 3 for exit. Callers choose the
 * source string from the SOURCE values, and nothing is kept between calls.
 */
package com.huawei.hitouch.hitouchcommon.common.reporter

import android.content.res.Configuration
import android.provider.Settings
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.json.JSONObject

class HitouchLaunchAndExitReporter : KoinComponent {

    companion object {
        const val TKL_SWITCH_KEY = "command_direct_recommend"
        const val SOURCE_SUGGESTION = "suggestion"
    }

    /**
     * These are instance properties, not constants, so callers read them through an instance such
     * as the injected singleton.
     */
    val SOURCE_TAB = "tab"
    val SOURCE_PHOTO = "PHOTO"
    val SOURCE_MUSIC = "song"
    val SOURCE_EINK = "eink"
    val SOURCE_READ = "read"

    /**
     * 启动HiTouch事件
     */
    private val LAUNCH_HITOUCH = 1

    /**
     * 退出HiTouch事件
     */
    private val EXIT_HITOUCH = 3

    //横屏
    private val TRANSVERSE = "transverse"

    //竖屏
    private val VERTICAL = "vertical"

    fun reportExitHitouch(timeMillis: Long, source: String) {
        val context = BaseAppUtil.getAppContext()
        val eventId = EXIT_HITOUCH
        val dimensionData = JSONObject()
        dimensionData.put("package", "")
        dimensionData.put("time", timeMillis)
        dimensionData.put("type", "")
        dimensionData.put("scanMode", "")
        dimensionData.put("source", source)
        BasicReporter.reportEventWithJson(context, eventId, dimensionData)
    }

    fun reportLaunchHitouch(packageName: String, source: String) {
        // Only ORIENTATION_LANDSCAPE maps to transverse; portrait and undefined orientations are
        // both reported as vertical.
        val padMode = if (BaseAppUtil.getAppContext().resources.configuration.orientation
            == Configuration.ORIENTATION_LANDSCAPE) TRANSVERSE else VERTICAL
        val context = BaseAppUtil.getAppContext()
        val eventId = LAUNCH_HITOUCH
        val dimensionData = JSONObject()
        // JSONObject.put with a null value removes the key, so these four point fields are absent
        // from the sent payload.
        dimensionData.put("point_1st_x", null)
        dimensionData.put("point_1st_y", null)
        dimensionData.put("point_2rd_x", null)
        dimensionData.put("point_2rd_y", null)
        dimensionData.put("package", packageName)
        dimensionData.put("touch_pattern", "")
        dimensionData.put("pad_mode", padMode)
        // Display height and width are sent as strings, not numbers.
        dimensionData.put("resolution_H", ScreenUtil.getDisplayHeight(BaseAppUtil.getAppContext()).toString())
        dimensionData.put("resolution_W", ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext()).toString())
        dimensionData.put("activityName", "")
        dimensionData.put("source", source)
        dimensionData.put("rom_version", OsInfoUtil.getRomVersion())
        dimensionData.put("emui_version", OsInfoUtil.getEmuiVersion())
        dimensionData.put("touch_app_version", OsInfoUtil.getAppVersion()
        )
        // The switch preference defaults to false when never written, and like the overlay
        // permission below it is sent as the string "true" or "false".
        dimensionData.put("synovo_switch", PreferenceUtil.readBooleanOrDefault(TKL_SWITCH_KEY, false).toString())
        dimensionData.put("can_draw_overlay", Settings.canDrawOverlays(BaseAppUtil.getAppContext()).toString())
        BasicReporter.reportEventWithJson(context, eventId, dimensionData)
    }
}
