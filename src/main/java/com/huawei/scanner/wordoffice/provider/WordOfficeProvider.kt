/*
 * Registers the word-extract scan mode under an ARouter route, names it word_extract, and returns
 * its presenter from a given Koin scope.
 */
package com.huawei.scanner.wordoffice.provider

import android.content.Context
import app.core.ARouterProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.resource.ids.WordOfficePresenter
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

@Route(path = "/WordOffice/WordOfficeProvider")
class WordOfficeProvider : ScanMode, ARouterProvider, KoinComponent {

    override fun init(context: Context) {
        super<ARouterProvider>.init(context)
    }

    override fun getModeName(): String {
        return "word_extract"
    }

    override fun getModePresenterByScope(scope: Scope): ModeController {
        // Koin get throws unless the scope holds the WordOfficePresenter definition from
        // WordOfficeKoinModuleFetcher's module. When it does, the same scope returns the same
        // instance on every call.
        return scope.get<WordOfficePresenter>()
    }

    override fun getKoin(): Koin = super.getKoin()
}
