/*
 * Provides an optional inner sheet content view through a router-provided service that can also
 * resolve Koin dependencies.
 */
package com.huawei.hitouch.sheetuikit.component

import app.core.ARouterProvider
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import org.koin.core.component.KoinComponent

interface SheetContentViewFetcher : ARouterProvider, KoinComponent {
    fun getSheetContentView(): InnerSheetContentContract.View?
}
