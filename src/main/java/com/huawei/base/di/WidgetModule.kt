/*
 * Koin factories for the custom action area that take their inputs at lookup time. The presenter
 * is built from a list of actions. The view then needs the activity and that presenter, in this
 * order, so the presenter must be resolved first.
 */
package com.huawei.base.di

import android.app.Activity
import com.huawei.base.ui.widget.customaction.ActionPresenter
import com.huawei.base.ui.widget.customaction.ActionPresenterImpl
import com.huawei.base.ui.widget.customaction.ActionView
import com.huawei.base.ui.widget.customaction.CustomAction
import com.huawei.base.ui.widget.customaction.CustomActionAreaView
import org.koin.dsl.module

val widgetModule = module {
    factory<ActionPresenter> { (items: List<CustomAction>) ->
        ActionPresenterImpl(items)
    }
    factory<ActionView> { (activity: Activity, actionPresenter: ActionPresenter) ->
        CustomActionAreaView(activity, actionPresenter)
    }
}
