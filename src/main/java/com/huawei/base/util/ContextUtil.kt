/*
 * Wraps a context in a new one whose configuration pins fontScale to 1, so text ignores the user's
 * system size setting.
 */
package com.huawei.base.util

import android.content.Context
import android.content.res.Configuration

object ContextUtil {

    @JvmStatic
    fun withNormalFontScale(context: Context): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.fontScale = 1f
        return context.createConfigurationContext(configuration)
    }
}
