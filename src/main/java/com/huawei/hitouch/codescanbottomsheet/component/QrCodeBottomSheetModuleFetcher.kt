/*
 * Supplies the Koin modules for the QR code bottom sheet, which are found through its ARouter
 * path. A new fragment and loading view holder are created on every request. The presenter and
 * model live inside a scope named "QrCodeFragment" and are built from parameters supplied when
 * they are first resolved there. The shared code scan module is listed after this one.
 */
package com.huawei.hitouch.codescanbottomsheet.component

import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.hitouch.codescanbottomsheet.QrCodeFragment
import com.huawei.hitouch.codescanbottomsheet.QrCodePresenter
import com.huawei.hitouch.codescanbottomsheet.codescan.QrCodeContract
import com.huawei.hitouch.codescanbottomsheet.codescan.di.commonCodeScanBottomSheetModule
import com.huawei.hitouch.codescanbottomsheet.codescan.mask.FullScreenLoadingViewHolder
import com.huawei.hitouch.codescanbottomsheet.model.QrCodeModel
import com.huawei.hitouch.codescanbottomsheet.model.QrCodeModelImpl
import android.content.Context
import module.ModuleProvider
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

@Route(path = "/CodeScanBottomSheet/QrCodeBottomSheetModuleFetcher")
class QrCodeBottomSheetModuleFetcher: ModuleProvider {
    override fun getModule(): List<Module> {
        return listOf(
            module {
                factory {
                    FullScreenLoadingViewHolder()
                }
                factory {
                    QrCodeFragment()
                }
                // Scoped definitions give one instance per scope instance, so resolving again
                // within the same fragment scope reuses the first presenter and model.
                scope(named("QrCodeFragment")) {
                    // Parameters are destructured by position, so callers must pass the view, the
                    // scope and the coroutine scope in this order.
                    scoped<QrCodeContract.Presenter> { (view: QrCodeContract.View, scope: Scope, coroutineScope: CoroutineScope) ->
                        QrCodePresenter(view, scope, coroutineScope)
                    }
                    scoped<QrCodeModel> { (context: Context) ->
                        QrCodeModelImpl(context)
                    }
                }
            },
            commonCodeScanBottomSheetModule
        )
    }
}
