package com.huawei.scanner.previewtextscan.inputmethod

import android.app.Activity
import com.huawei.common.bean.IdsQueryData
import com.huawei.scanner.common.permission.PermissionRouteInfo

/**
 * Checks the entrance page runs through: privacy agreement, camera permission, text tracking models.
 */
interface PermissionManager {
    /**
     * Runs [action] once every privacy agreement of [entrance] is accepted.
     */
    fun checkPrivacyAgreement(action: () -> Unit, activity: Activity, entrance: PermissionRouteInfo)

    fun hasCameraPermission(): Boolean

    fun shouldShowPermissionRationale(activity: Activity): Boolean

    fun requestPermission(activity: Activity, requestCode: Int)

    /**
     * True once the text tracking models are on the device; while false, the entrance page fetches them.
     */
    fun needModuleUpdate(): Boolean

    /**
     * Where and which text tracking resource pack to fetch.
     */
    fun getResourceInfo(): IdsQueryData
}
