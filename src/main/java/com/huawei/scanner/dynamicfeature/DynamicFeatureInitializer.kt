/*
 * Logs, then passes the given context to FeatureCompat.install so dynamic feature support is set
 * up.
 */
package com.huawei.scanner.dynamicfeature

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hms.feature.dynamicinstall.FeatureCompat

object DynamicFeatureInitializer {
    @JvmStatic
    fun installDynamicFeature(context: Context) {
        Logger.logInfo("DynamicFeatureInitializer", "install dynamic feature")
        FeatureCompat.install(context)
    }
}
