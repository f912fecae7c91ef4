/*
 * Exposes the excel extraction scan mode behind an ARouter route, naming it "excel_extract" and
 * handing out its controller from whatever Koin scope the caller passes.
 */
package com.huawei.scanner.excelextract.provider

import android.content.Context
import app.core.ARouterProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.scanner.sheetextract.SheetExtractPreviewPresenter
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

/**
 * Excel表格提取模式
 */
@Route(path = "/ExcelExtract/ExcelExtractProvider")
class ExcelExtractProvider : ScanMode, ARouterProvider, KoinComponent {
    override fun getModeName(): String = "excel_extract"

    override fun getModePresenterByScope(scope: Scope): ModeController {
        // The lookup fails unless the given scope defines the presenter, as the named activity
        // scope in the Koin fetcher does.
        return scope.get<SheetExtractPreviewPresenter>()
    }

    override fun init(context: Context) = super.init(context)
}
