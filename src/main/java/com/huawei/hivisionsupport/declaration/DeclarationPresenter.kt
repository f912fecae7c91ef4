/*
 * Fetches page data from a DeclarationPageModel that Koin resolves by the given qualifier name,
 * and pushes it into the activity when the activity implements DeclarationContract.View.
 */
package com.huawei.hivisionsupport.declaration

import android.app.Activity
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class DeclarationPresenter(private val activity: Activity, modelName: String):
    DeclarationContract.Presenter, KoinComponent {

    companion object {
        private const val TAG = "DeclarationPresenter"
    }

    /**
     * Resolved on first access through the inject delegate, with the activity as the parameter;
     * modelName must match a registered named definition.
     */
    private val model: DeclarationPageModel by inject(named(modelName)) { parametersOf(activity) }

    override fun initView() {
        Logger.logInfo(TAG, "initView")
        // If the activity is not a View, only the log line runs.
        if (activity is DeclarationContract.View) {
            with(activity) {
                setHwToolbar()
                showDeclarationTitle(model.title)
                showDeclarationIcon(model.iconResId)
                showDateInfo(model.updatedDate)
                if (model.isNeedShorMoreText) {
                    showMore()
                    setShowMoreClick()
                } else {
                    hideMore()
                }
                setContent(model.content)
            }
        }
    }

}
