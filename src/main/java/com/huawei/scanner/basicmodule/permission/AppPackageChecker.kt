/*
 * Checks whether every permission in the app's required list is granted. It reports a basic event
 * with code 401 when all are granted and 400 when any is missing, both against the context from
 * BaseAppUtil.
 */
package com.huawei.scanner.basicmodule.permission

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter

class AppPackageChecker {
    /**
     * Reports whether the app holds every permission it needs.
     */
    fun checkPackage() {
        if (PermissionAdapter.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), BaseAppUtil.getContext())) {
            reportGrantedEvent()
        } else {
            reportDeniedEvent()
        }
    }

    fun reportGrantedEvent() {
        BasicReporter.reportEvent(BaseAppUtil.getContext(), 401)
    }

    fun reportDeniedEvent() {
        BasicReporter.reportEvent(BaseAppUtil.getContext(), 400)
    }
}
