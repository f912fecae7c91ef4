/*
 * Adds two factory definitions to the given ScopeDSL: ShoppingManager, and CalorieExtraInfo
 * exposed as SheetContentLaterExtraInfo.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.scanner.calorie.extra.CalorieExtraInfo
import com.huawei.scanner.shoppingmodule.manager.ShoppingManager
import org.koin.dsl.ScopeDSL

/**
 * 作⽤域内的 factory 定义
 */
object ScopeModuleDefinitions : Function1<ScopeDSL, Unit> {
    override fun invoke(scopeDsl: ScopeDSL) {
        scopeDsl.factory {
            ShoppingManager()
        }
        // Resolving this needs two Int parameters, which are destructured in order into the
        // constructor.
        scopeDsl.factory<SheetContentLaterExtraInfo> { (first: Int, second: Int) ->
            CalorieExtraInfo(first, second)
        }
    }
}
