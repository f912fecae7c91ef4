/*
 * Contract for reacting to the outcome of a permission request on the result activity.
 */
package com.huawei.scanner.permission.result

import com.huawei.scanner.view.HiVisionResultActivity

interface PermissionResultHandler {
    fun handleResult(activity: HiVisionResultActivity, permissions: Array<String>)
}
