/*
 * Builds a fresh EmptyExtraInfoViewHolder on each call, in the shape of a Koin definition, and
 * reads neither the scope nor the parameters.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.mask.extraInfo.EmptyExtraInfoViewHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EmptyExtraInfoViewHolderFactory: Function2<Scope, ParametersHolder, EmptyExtraInfoViewHolder> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EmptyExtraInfoViewHolder {
        return EmptyExtraInfoViewHolder()
    }
}
