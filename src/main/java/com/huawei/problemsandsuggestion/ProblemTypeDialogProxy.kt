/*
 * Forwards show calls to a level-one problem-type dialog that Koin resolves with the activity on
 * first use and then reuses for later calls.
 */
package com.huawei.problemsandsuggestion

import android.app.Activity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class ProblemTypeDialogProxy(private val activity: Activity) : ProblemTypeDialogLauncher, KoinComponent {
    private val levelOneDialog by lazy { get<ProblemTypeLevel1Dialog> { parametersOf(activity) } }

    override fun show(onSelected: ((String) -> Unit)?, onDismiss: (() -> Unit)?) {
        levelOneDialog.show(onSelected, onDismiss)
    }
}
