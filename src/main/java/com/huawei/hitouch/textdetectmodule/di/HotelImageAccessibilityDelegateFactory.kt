/*
 * Koin definition that builds a HotelImageAccessibilityDelegate from a Context passed as a
 * parameter.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.view.HotelImageAccessibilityDelegate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Hotel Image Accessibility Delegate Factory.
 */
internal object HotelImageAccessibilityDelegateFactory : Function2<Scope, ParametersHolder, HotelImageAccessibilityDelegate> {
    /**
     * The Context must be the first parameter given at resolution, and each call returns a new
     * delegate.
     */
    override fun invoke(factory: Scope, params: ParametersHolder) =
        HotelImageAccessibilityDelegate(params.component1<Context>())
}
