/*
 * Collects four display settings into a string map and serializes it with JsonUtils.toJson2: font
 * scale, dark mode, right-to-left layout, and a shop column count. Every value is stored as a
 * string, so booleans appear as "true" or "false" and numbers as their text.
 */
package com.huawei.scanner.uiconfig

import androidx.core.text.TextUtilsCompat
import com.huawei.base.util.FontScaleUtil2
import com.huawei.base.util.JsonUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import java.util.Locale

/** This class provides ui configuration json builder functions. */
object UiConfigJsonBuilder {
    /** Build and return ui configuration json. */
    @JvmStatic
    fun buildUiConfigJson(): String {
        val uiConfigMap = HashMap<String, String>()

        // Each helper writes its own key, so no helper overwrites another.
        putFontSize(uiConfigMap)

        putDarkMode(uiConfigMap)

        putMirrorMode(uiConfigMap)

        putShopColumn(uiConfigMap)

        return JsonUtils.toJson2(uiConfigMap)
    }

    private fun putFontSize(uiConfigMap: MutableMap<String, String>) {
        uiConfigMap.put("fontSize", FontScaleUtil2.getFontScale().toString())
    }

    private fun putDarkMode(uiConfigMap: MutableMap<String, String>) {
        uiConfigMap.put("darkMode",
            BaseAppUtil.isDarkModeEnabled(BaseAppUtil.getAppContext()).toString())
    }

    private fun putMirrorMode(uiConfigMap: MutableMap<String, String>) {
        // Layout direction 1 is Android's right-to-left constant, so mirrorMode is "true" for
        // right-to-left default locales.
        uiConfigMap.put("mirrorMode", (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1).toString())
    }

    private fun putShopColumn(uiConfigMap: MutableMap<String, String>) {
        // The checks run in order, so the main-screen case gives 4 even on a tablet. Otherwise
        // tablets get 3 and all other devices get 2.
        val shopColumn =
            when {
                BaseAppUtil.isMainScreenNow() -> 4
                ScreenUtil.isTablet() -> 3
                else -> 2
            }
        uiConfigMap.put("shopColumn", shopColumn.toString())
    }
}
