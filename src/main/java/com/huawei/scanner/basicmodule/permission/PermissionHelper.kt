package com.huawei.scanner.basicmodule.permission

import android.app.Activity
import android.content.Context

/**
 * Checks and requests runtime permissions; the work is done by PermissionAdapter.
 */
class PermissionHelper {
    fun requestPermission(permissions: Array<String>, activity: Activity, requestCode: Int) {
        requestPermissions(permissions, activity, requestCode)
    }

    companion object {
        @JvmStatic
        fun hasPermission(permissions: Array<String>, context: Context): Boolean = hasPermissions(permissions, context)

        /**
         * True when every one of the permissions is granted.
         */
        @JvmStatic
        fun hasPermissions(permissions: Array<String>, context: Context): Boolean {
            return PermissionAdapter.hasAllPermissions(permissions, context)
        }

        /**
         * Requests those of the permissions that are not granted yet.
         */
        @JvmStatic
        fun requestPermissions(permissions: Array<String>, activity: Activity, requestCode: Int) {
            PermissionAdapter().requestPermissions(permissions, activity, requestCode)
        }

        /**
         * Guides the user to the settings page for the permissions that are still denied.
         */
        @JvmStatic
        fun handleDeniedPermissions(
            permissions: Array<out String>,
            activity: Activity,
            requestCode: Int,
            needBlackBackground: Boolean
        ) {
            PermissionAdapter.guideToSettingsWithBackground(
                arrayOf(*permissions), activity, requestCode, needBlackBackground
            )
        }
    }
}
