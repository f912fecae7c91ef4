/*
 * Koin module that wires the tab bar's reporter, adapter, controller, scroll processors and
 * helpers, and because every entry is a factory, each lookup builds a new instance.
 */
package com.huawei.bottomtabs.di

import android.content.Context
import com.huawei.bottomtabs.ScannerTabBarAdapter
import com.huawei.bottomtabs.ScannerTabBarController
import com.huawei.bottomtabs.api.ScannerTabBarApi
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.report.TabSwitchReporter
import com.huawei.bottomtabs.util.BottomTabBarUtils
import com.huawei.bottomtabs.util.BottomTabGradientHelper
import com.huawei.bottomtabs.util.OperationLabelTracker
import com.huawei.bottomtabs.view.BottomTabBar
import com.huawei.bottomtabs.view.BottomTabBarProcess
import com.huawei.bottomtabs.view.HorizontalProcessImpl
import com.huawei.bottomtabs.view.VerticalProcessImpl
import org.koin.core.qualifier.named
import org.koin.dsl.module

val tabBarModule = module {

    factory { TabSwitchReporter() }

    // Callers must pass the context and the possibly null bean list as parameters, in that order,
    // when resolving the adapter.
    factory { (context: Context, list: List<ScannerTabBarBean>?) ->
        ScannerTabBarAdapter(context, list)
    }

    factory<ScannerTabBarApi> { ScannerTabBarController() }


    // tab滑动处理，按滑动方向区分
    factory<BottomTabBarProcess>(named("HORIZONTAL_SCROLLING")) { (bar: BottomTabBar) ->
        HorizontalProcessImpl(bar)
    }
    // Both processors share the BottomTabBarProcess type, so callers must give the matching
    // qualifier name plus the BottomTabBar parameter.
    factory<BottomTabBarProcess>(named("VERTICAL_SCROLLING")) { (bar: BottomTabBar) ->
        VerticalProcessImpl(bar)
    }

    factory { BottomTabBarUtils() }

    factory { OperationLabelTracker() }

    factory { BottomTabGradientHelper() }
}
