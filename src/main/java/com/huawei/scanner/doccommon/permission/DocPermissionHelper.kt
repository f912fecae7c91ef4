/*
 * Checks the storage permissions listed in ScanConfig. When any is missing, it logs and asks the
 * injected PermissionAdapter to request them, then returns false so the caller waits for the
 * result tied to requestCode. True means all are already granted and work can go on at once.
 */
package com.huawei.scanner.doccommon.permission

import android.app.Activity
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.commonutil.ScanConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DocPermissionHelper : KoinComponent {

    fun requestPermissionForActivity(activity: Activity, requestCode: Int): Boolean {
        val permissionList = ScanConfig.storagePermissions
        return if (!(PermissionAdapter.hasAllPermissions(permissionList, activity))) {
            Logger.logError(TAG, "no permission：$STORAGE_PERMISSION")
            get<PermissionAdapter>().requestPermissions(permissionList, activity, requestCode)
            false
        } else {
            true
        }
    }

    fun requestPermissionForFragment(fragment: Fragment, requestCode: Int): Boolean {
        val permissionList = ScanConfig.storagePermissions
        // The check uses the fragment's context, which can be null when the fragment is detached;
        // the request itself goes through the fragment rather than an activity.
        return if (!(PermissionAdapter.hasAllPermissions(permissionList, fragment.context))) {
            Logger.logError(TAG, "no permission：$STORAGE_PERMISSION")
            get<PermissionAdapter>().requestPermissionsFromFragment(permissionList, fragment, requestCode)
            false
        } else {
            true
        }
    }

    companion object {
        private const val TAG: String = "DocPermissionHelper"
        private const val STORAGE_PERMISSION = "WRITE_EXTERNAL_STORAGE"
    }
}
