/*
 * Chooses string resource ids for the storage permission name, the grant dialog title and the
 * storage reason by Android version. On API level R and above, each getter returns its "upgrade"
 * variant; below R, it returns the plain one. Callers that compare storage labels must resolve the
 * name through the same getter so both sides use the same variant.
 */
package com.huawei.scanner.basicmodule.permission

import android.os.Build
import com.huawei.scanner.commonutil.R

object AppContextHolder {
    @JvmStatic
    fun getStoragePermissionName() : Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            R.string.permission_storage_upgrade
        } else {
            R.string.permission_storage
        }

    fun getGrantPermissionDialogTitle() : Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            R.string.grant_permission_dialog_title_upgrade
        } else {
            R.string.grant_permission_dialog_title
        }

    fun getStoragePermissionDescription() : Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            R.string.permission_show_reason_ai_life_storage_upgrade
        } else {
            R.string.permission_show_reason_ai_life_storage
        }
}
