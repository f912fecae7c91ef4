/*
 * Registers the Koin bindings for the Excel office feature. View and presenter are built from a
 * FragmentActivity supplied at lookup; the retriever, upload wrapper and reporter take no
 * arguments. Every binding is a factory, so each lookup makes a new instance.
 */
package com.huawei.scanner.exceloffice.di

import androidx.fragment.app.FragmentActivity
import com.huawei.scanner.exceloffice.analytics.ExcelOfficeReporter
import com.huawei.scanner.exceloffice.contract.ExcelPresenter
import com.huawei.scanner.exceloffice.contract.ExcelRetriever
import com.huawei.scanner.exceloffice.contract.ExcelView
import com.huawei.scanner.exceloffice.model.ExcelDataRetriever
import com.huawei.scanner.exceloffice.model.ExcelImageUploadApiWrapper
import com.huawei.scanner.exceloffice.presenter.ExcelOfficePresenter
import com.huawei.scanner.exceloffice.view.ExcelOfficeView
import org.koin.dsl.module

val excelModule = module {
    // Lookups must pass the activity as the first parameter, e.g. parametersOf(activity), or the
    // destructuring fails.
    factory<ExcelView> { (activity: FragmentActivity) ->
        ExcelOfficeView(
            activity = activity
        )
    }
    factory<ExcelPresenter> { (activity: FragmentActivity) ->
        ExcelOfficePresenter(
            activity = activity
        )
    }
    factory<ExcelRetriever> { ExcelDataRetriever() }
    factory { ExcelImageUploadApiWrapper() }
    factory { ExcelOfficeReporter() }
}
