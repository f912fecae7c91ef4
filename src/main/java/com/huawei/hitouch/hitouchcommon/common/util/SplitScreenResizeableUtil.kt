/*
 * Decides whether the app running for a package can be shown in split screen. It fetches the
 * multi-window app control lists Bundle and the running task for the package. It then resolves
 * that task's top activity through PackageManagerEx for the current user. A whitelisted package
 * always yields true. Otherwise the activity must be resizeable and the package must not be
 * blacklisted. A missing bundle, task or resolve result yields false.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import com.huawei.android.app.ActivityManagerEx
import com.huawei.android.content.pm.PackageManagerEx
import com.huawei.base.log.Logger

/**
 * 分屏处理工具
 *
 */
public object SplitScreenResizeableUtil {
    private val TAG: String = "SplitScreenResizeableUtil"

    private fun getResolveInfo(context: Context, componentName: ComponentName?): ResolveInfo? {
        val resolveIntent: Intent = Intent()
        resolveIntent.component = componentName
        val pm: PackageManager = context.packageManager
        // Passing both MATCH_DIRECT_BOOT_AWARE and MATCH_DIRECT_BOOT_UNAWARE matches the component
        // whatever its direct-boot awareness.
        return PackageManagerEx.resolveActivityAsUser(pm, resolveIntent,
            PackageManager.MATCH_DIRECT_BOOT_AWARE or PackageManager.MATCH_DIRECT_BOOT_UNAWARE,
            CommonUtils.getCurrentUserId())
    }

    private fun isBlacklistContainPkg(bundle: Bundle, pkg: String): Boolean {
        // The as? cast makes a missing key, or a value that is not an ArrayList, become null and
        // so count as "not listed". contains compares entries by equals, so only String entries
        // equal to pkg match.
        val arrayList: ArrayList<*>? = bundle.get("blacklist") as? ArrayList<*>

        return when {
            arrayList != null && arrayList.contains(pkg) -> true.also { Logger.logInfo(TAG, "isBlacklistContainPkg $pkg: true") }
            else -> false.also { Logger.logInfo(TAG, "isBlacklistContainPkg $pkg: false") }
        }
    }

    /**
     * isWhitelistContainPkg
     *
     * @param bundle Bundle
     * @param pkg String
     * @return Boolean
     */
    private fun isWhitelistContainPkg(bundle: Bundle, pkg: String): Boolean {
        val arrayList: ArrayList<*>? = bundle.get("whitelist") as? ArrayList<*>

        return when {
            arrayList != null && arrayList.contains(pkg) -> true.also { Logger.logInfo(TAG, "isWhitelistContainPkg $pkg: true") }
            else -> false.also { Logger.logInfo(TAG, "isWhitelistContainPkg $pkg: false") }
        }
    }

    /**
     * isSupportSplitScreen
     *
     * @param context Context
     * @param pkg String
     * @return Boolean
     */
    public fun isSupportSplitScreen(context: Context, pkg: String?): Boolean {
        // Without the control lists no decision is possible, so the result is false.
        val appControlLists: Bundle = ActivityManagerExUtil.getHwMultiWindowAppControlLists() ?: return false

        val runningTaskInfo: ActivityManager.RunningTaskInfo = ActivityManagerExUtil.getRunningTaskInfoByPackage(pkg) ?: return false
        val resolveInfo: ResolveInfo? = getResolveInfo(context, runningTaskInfo.topActivity)
        if (resolveInfo == null) {
            return false
        } else {
            // The list checks use the package of the resolved top activity, which can differ from
            // the pkg argument.
            val topActivityPackageName: String = resolveInfo.activityInfo.packageName
            when {
                // The whitelist is checked first, so a whitelisted package is supported even if it
                // is not resizeable or is also blacklisted.
                isWhitelistContainPkg(appControlLists, topActivityPackageName) -> {
                    Logger.logInfo(TAG, "$topActivityPackageName isSupportSplitScreen true")
                    return true
                }
                (ActivityManagerEx.isResizeable(resolveInfo.activityInfo) &&
                    !isBlacklistContainPkg(appControlLists, topActivityPackageName)) -> {
                    Logger.logInfo(TAG, "$topActivityPackageName isSupportSplitScreen true")
                    return true
                }
                else -> {
                    Logger.logInfo(TAG, "$topActivityPackageName isSupportSplitScreen false")
                    return false
                }
            }
        }
    }
}
