/*
 * Returns a new CalorieExtraInfoViewHolder on every call as a Koin-style definition, and reads
 * neither the scope nor the passed parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.calorie.extra.CalorieExtraInfoViewHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExtraInfoImplFactory: Function2<Scope, ParametersHolder, CalorieExtraInfoViewHolder> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CalorieExtraInfoViewHolder {
        return CalorieExtraInfoViewHolder()
    }
}
