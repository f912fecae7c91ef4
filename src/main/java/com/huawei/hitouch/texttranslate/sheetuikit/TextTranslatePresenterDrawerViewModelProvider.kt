/*
 * Builds a ViewModelProvider.Factory for DrawerViewModel from a Koin scope. Each call gets a fresh
 * ViewModelOwner from the provider. Koin then picks a factory from that owner's store and saved
 * state registry.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import androidx.lifecycle.ViewModelProvider
import com.huawei.scanner.drawerlayoutmodule.viewmodel.DrawerViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.pickFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * drawerStateViewModel factory.
 */
@OptIn(KoinInternalApi::class)
class TextTranslatePresenterDrawerViewModelProvider(
    private val ownerProvider: () -> ViewModelOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // The owner is read here rather than at construction, so it is only looked up once a
        // factory is actually needed.
        val viewModelOwner = ownerProvider.invoke()
        // No state bundle is passed. The qualifier and parameters go through unchanged.
        return scope.pickFactory(
            ViewModelParameter(
                DrawerViewModel::class,
                qualifier, null, parameters,
                viewModelOwner.storeOwner, viewModelOwner.stateRegistry
            )
        )
    }
}
