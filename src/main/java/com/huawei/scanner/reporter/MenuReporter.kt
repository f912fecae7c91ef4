/*
 * Reports the big-image menu actions. The save and share reports are sent only when
 * ModeNameManager's last mode is one of four names, and that mode selects the event id from one of
 * two maps. The payload carries BasicReporter.sourceName. The settings report always uses one
 * fixed id and sends the scan mode, the split-screen result and the translate split state.
 */
package com.huawei.scanner.reporter

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.mode.translate.TranslateStateReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 大图菜单栏上报功能
 * 上报内容包括：
 * 进入设置页、
 * 保存原图和分享原图
 */
class MenuReporter : KoinComponent {
    private val translateManager by inject<TranslateStateReporter>()

    /**
     * Keys match supportedModes exactly, so every mode that passes the gate has a share id.
     */
    private val shareEventIds: Map<String, Int> =
        mapOf(
            textMode to textShareEventId,
            shoppingMode to shoppingShareEventId,
            calorieMode to calorieShareEventId,
            normalMode to normalShareEventId
        )
    private val saveEventIds: Map<String, Int> =
        mapOf(
            textMode to textSaveEventId,
            shoppingMode to shoppingSaveEventId,
            calorieMode to calorieSaveEventId,
            normalMode to normalSaveEventId
        )
    /**
     * Gate for the save and share reports; a last mode outside these four names sends no event at
     * all.
     */
    private val supportedModes =
        arrayOf(textMode, shoppingMode, calorieMode, normalMode)

    companion object {
        private const val settingsEventId = 83
        private const val textShareEventId = 3300
        private const val shoppingShareEventId = 3028
        private const val calorieShareEventId = 105
        private const val normalShareEventId = 104
        private const val textSaveEventId = 3029
        private const val shoppingSaveEventId = 3027
        private const val calorieSaveEventId = 203
        private const val normalSaveEventId = 202
        private const val textMode = "text"
        private const val shoppingMode = "shopping"
        private const val calorieMode = "calorie"
        private const val normalMode = "normal"
    }

    /**
     * 上报保存原图
     */
    fun reportSaveButtonClick() {
        Logger.logInfo("MenuBigReporter", "reportClickSaveButton")
        val mode = ModeNameManager.getLastModeName()
        if (mode in supportedModes) {
            // The gate above ensures a match, so the 0 fallback is not reached; for example, the
            // last mode "shopping" sends event 3027.
            val eventId = saveEventIds[mode] ?: 0
            val jsonObject = JSONObject()
            // The mode field holds BasicReporter.sourceName, not the mode name that chose the
            // event id.
            jsonObject.put(
                "mode",
                BasicReporter.sourceName
            )
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), eventId, jsonObject)
        }
    }

    /**
     * 上报进入设置页
     */
    fun reportSettingsButtonClick() {
        Logger.logInfo("MenuBigReporter", "reportClickSettingButton")
        val context = BaseAppUtil.getAppContext()
        val reportData = JSONObject().apply {
            put("scanMode", ModeNameManager.getLastModeName())
            // The fold field takes the isSplitScreen result for the app context, and split comes
            // from the injected TranslateStateReporter.
            put("fold", BasicReporter.isSplitScreen(context))
            put("split", translateManager.getSplitState())
        }
        BasicReporter.reportEventWithJson(context, settingsEventId, reportData)
    }

    /**
     * 上报分享原图
     */
    fun reportShareButtonClick() {
        Logger.logInfo("MenuBigReporter", "reportClickShareButton")
        val mode = ModeNameManager.getLastModeName()
        if (mode in supportedModes) {
            // Same lookup as in the save report, so "calorie" sends 105 and "normal" sends 104.
            val eventId = shareEventIds[mode] ?: 0
            val jsonObject = JSONObject()
            jsonObject.put("mode", BasicReporter.sourceName)
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), eventId, jsonObject)
        }
    }
}
