package com.huawei.scanner.basicmodule.util.permission

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig

/**
 * The permission sets that pages check and request together.
 */
object PermissionType {
    /**
     * Reading and writing pictures in the album.
     */
    @JvmField
    val STORAGE: Array<String> = ScanConfig.storagePermissions

    /**
     * What the app needs before it can start.
     */
    @JvmStatic
    val REQUIRED_PERMISSIONS: Array<String>
        get() = BaseAppUtil.getRequiredPermissions()
}
