/*
 * Koin factory that assembles a ServiceCardSubPresenter from three parameters supplied by the
 * caller. It looks nothing up in the resolving scope.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.ServiceCardSubPresenter
import com.huawei.hitouch.textdetectmodule.TextDetectContract
import com.huawei.hitouch.textdetectmodule.TextDetectModel
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ServiceCardSubPresenterFactory : Function2<Scope, ParametersHolder, ServiceCardSubPresenter> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): ServiceCardSubPresenter {
        // Parameter order is fixed: index 0 is the TextDetectContract.View, 1 the TextDetectModel
        // and 2 the CoroutineScope. Arguments passed in another order will not match these typed
        // lookups.
        return ServiceCardSubPresenter(
            params.elementAt(0, TextDetectContract.View::class),
            params.elementAt(1, TextDetectModel::class),
            params.elementAt(2, CoroutineScope::class)
        )
    }
}
