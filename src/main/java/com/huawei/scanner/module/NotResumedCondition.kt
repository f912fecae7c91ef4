/*
 * Condition that holds whenever the activity's lifecycle is below RESUMED, such as CREATED or
 * STARTED.
 */
package com.huawei.scanner.module

import androidx.lifecycle.Lifecycle
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity

class NotResumedCondition : ActivityCondition {

    override fun shouldShow(activity: ContainerScannerActivity) =
        !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}
