/*
 * Resolves a SettingsColumnManager from the Koin container on demand. The activity and the
 * column-layout flag are handed over as injection parameters, in that order.
 */
package com.huawei.scanner.settings

import android.app.Activity
import com.huawei.scanner.navigation.bar.SettingsColumnManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 设置页面对象注入
 *
 */
object SettingsInjector : KoinComponent {
    /**
     * 提供对应的[SettingsColumnManager]页面对象管理
     *
     * @param activity 依赖上下文
     * @param isColumnLayout 是否为分栏模式
     * @return [SettingsColumnManager]
     */
    @JvmStatic
    fun provideSettings(activity: Activity, isColumnLayout: Boolean): SettingsColumnManager {
        return get { parametersOf(activity, isColumnLayout) }
    }
}
