/*
 * Decides, from a launch intent's data URI, whether its "source" query parameter is anything other
 * than one specific value.
 */
package com.huawei.scanner.basicmodule.util.activity

import android.content.Intent
import com.huawei.base.log.Logger

/**
 * required to get information from launch intent
 *
 */
object LaunchHelper {

    fun isNotTaobaoLaunch(intent: Intent?): Boolean {
        var launchSource: String? = null
        intent?.data.let {
            launchSource = if (it?.isOpaque == true) {
                // scheme-specific的URI调用getQueryParameter会抛出异常
                Logger.logError("LaunchHelper", "This isn't a hierarchical URI.")
                ""
            } else {
                try {
                    it?.getQueryParameter("source")
                } catch (e: UnsupportedOperationException) {
                    Logger.logError("LaunchHelper", "get launch source error")
                    null
                }
            }
        }
        Logger.logInfo("LaunchHelper", "launchSource: $launchSource")
        // A null intent, null data, an opaque URI (mapped to "") or a missing parameter all give
        // true. Only an exact match of the checked value gives false.
        return launchSource.isNullOrEmpty() || launchSource != "taobao"
    }
}
