package com.huawei.scanner.basicmodule.permission

import com.huawei.scanner.R

/**
 * Display names of permission groups, for the dialogs that explain a denied permission.
 */
object PermissionNameUtil {
    @JvmStatic
    fun getStorageNameResId(): Int = R.string.permission_storage
}
