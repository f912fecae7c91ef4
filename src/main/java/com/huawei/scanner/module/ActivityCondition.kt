/*
 * Predicate on a ContainerScannerActivity that decides whether something should be shown.
 */
package com.huawei.scanner.module

import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity

interface ActivityCondition {
    fun shouldShow(activity: ContainerScannerActivity): Boolean
}
