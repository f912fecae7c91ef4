package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskFragment
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Text detect mask fragment definition
 */
object TextDetectMaskFragmentDefinition : (Scope, ParametersHolder) -> TextDetectMaskFragment {

    // Parameter 0 is the scope handed to the fragment.
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        TextDetectMaskFragment(
            paramsHolder.elementAt<Scope>(0, Scope::class)
        )
}
