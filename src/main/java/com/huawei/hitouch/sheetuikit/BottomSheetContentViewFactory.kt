package com.huawei.hitouch.sheetuikit

import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.sheetuikit.content.BottomSheetContentView
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the view from the activity and scope passed as parameters. */
internal object BottomSheetContentViewFactory : (Scope, ParametersHolder) -> BottomSheetContentView {
    /**
     * Index 0 must be a FragmentActivity, not a plain Activity. The scope the view receives is the
     * one passed at index 1.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): BottomSheetContentView {
        return BottomSheetContentView(parameters.elementAt<FragmentActivity>(0, FragmentActivity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
