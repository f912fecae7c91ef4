/*
 * Koin definition that builds a CeliaReadAction from two positional parameters passed in by the
 * caller when it resolves the action.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.app.Activity
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.headeraction.CeliaReadAction
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * CeliaReadActionFactory
 *
 */
internal object CeliaReadActionFactory : Function2<Scope, ParametersHolder, CeliaReadAction> {
    override fun invoke(factory: Scope, params: ParametersHolder): CeliaReadAction {
        // Parameters are read by position, so callers must pass the Activity first and the Text
        // second.
        return CeliaReadAction(params.component1<Activity>(), params.component2<Text>())
    }
}
