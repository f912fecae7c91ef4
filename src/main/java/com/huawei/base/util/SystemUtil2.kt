/*
 * Reports display and platform traits.
 */
package com.huawei.base.util

import android.content.Context
import android.content.res.Configuration
import com.huawei.base.log.Logger

object SystemUtil2 {

    private const val DEFAULT_SDK_VERSION = 0
    private const val MIN_SDK_VERSION_LEVEL = 29
    private const val RO_ROPERTY_KEY = "ro.build.version.sdk"
    /**
     * check wide gamut
     */
    @JvmStatic
    var isWideGamut = false
        /**
         * Reads false until initWideGamut runs.
         */
        private set

    /**
     * init wide gamut
     */
    @JvmStatic
    fun initWideGamut(context: Context?) {
        if (context != null) {
            val configuration = context.resources.configuration
            isWideGamut = configuration.isScreenWideColorGamut
            Logger.logInfo("SystemUtil", "initWideGamut: $isWideGamut")
            return
        }
        // A null context resets the flag to false instead of leaving an earlier value in place.
        isWideGamut = false
        Logger.logError("SystemUtil", "context is null, WideGamut not init.")
    }

    /**
     * isGteAndroid10
     */
    @JvmStatic
    fun isAtLeastAndroid10(): Boolean {
        // Reads the SDK level property with a default of 0 and compares it with API level 29, so a
        // returned default gives false.
        return SystemPropertyReader.getIntProperty(RO_ROPERTY_KEY, DEFAULT_SDK_VERSION) >= MIN_SDK_VERSION_LEVEL
    }

    /**
     * 是否为暗黑模式
     *
     * @param context
     * @return true-暗黑模式 false-非暗黑模式
     */
    fun isDarkMode(context: Context): Boolean {
        // Masking keeps only the night bits; UI_MODE_NIGHT_UNDEFINED counts as not dark.
        val colors = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return colors == Configuration.UI_MODE_NIGHT_YES
    }

}
