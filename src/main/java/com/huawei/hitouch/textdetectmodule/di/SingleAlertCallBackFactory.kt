/*
 * Koin definition that wraps a caller-supplied button click listener in a SingleAlertCallBack.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.utildialog.dialog.SingleAlertCallBack
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * SingleAlertCallBackFactory
 *
 */
internal object SingleAlertCallBackFactory : Function2<Scope, ParametersHolder, SingleAlertCallBack> {
    override fun invoke(factory: Scope, params: ParametersHolder): SingleAlertCallBack {
        // The first parameter must be a SingleAlertCallBack.OnBtnClick, and a new callback wraps
        // it on each call.
        return SingleAlertCallBack(params.component1<SingleAlertCallBack.OnBtnClick>())
    }
}
