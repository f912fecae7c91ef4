/*
 * Builds the calorie sheet's collaborators. ScanPresenterFactory turns a positional view, Scope
 * and CoroutineScope into a CaloriePresenter, which ScanScopeModule registers as the scoped
 * SheetPresenter. ResultOrganizerFactory returns a new ResultOrganizer and reads no parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.calorie.CaloriePresenter
import com.huawei.scanner.calorie.SheetPresenter
import com.huawei.scanner.calorie.SheetView
import com.huawei.scanner.detect.ResultOrganizer
import kotlinx.coroutines.CoroutineScope
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ScanPresenterFactory
 */
object ScanPresenterFactory : (Scope, ParametersHolder) -> SheetPresenter {

    /**
     * Same argument layout as ObjectPresenterFactory (SheetView at 0, scope at 1, CoroutineScope at 2);
     * returns a CaloriePresenter.
     */
    override fun invoke(scope: Scope, parameterList: ParametersHolder): SheetPresenter {
        val view: SheetView = parameterList.elementAt(0, SheetView::class)
        val koinScope: Scope = parameterList.elementAt(1, Scope::class)
        val mainScope: CoroutineScope = parameterList.elementAt(2, CoroutineScope::class)
        return CaloriePresenter(view, koinScope, mainScope)
    }
}

/**
 * Declared with Function2 instead of the arrow form, it has the same (Scope, ParametersHolder)
 * shape as the other factories, and internal limits its use to this module.
 */
internal object ResultOrganizerFactory : Function2<Scope, ParametersHolder, ResultOrganizer> {
    override fun invoke(scope: Scope, params: ParametersHolder): ResultOrganizer {
        return ResultOrganizer()
    }
}
