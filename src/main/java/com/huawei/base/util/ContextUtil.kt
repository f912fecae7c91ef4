package com.huawei.base.util

import android.content.Context

object ContextUtil {

    @JvmStatic
    fun withNormalFontScale(context: Context): Context {
        val configuration = context.resources.configuration
        configuration.fontScale = 1f
        return context.createConfigurationContext(configuration)
    }
}
