/*
 * Chooses one way to open a target described by a JumpStrategyBean and tells the user how it went.
 * jump tries the routes in a fixed order: FA, installed app by deep link, quick app, custom tab,
 * and plain browser last. It takes the first route whose check passes, and only that route is
 * attempted, so a failed start does not fall through to the next route. After a successful start
 * it shows a risk toast, unless the target is an app found not to be third-party; after a failure
 * it shows an error toast on the UI thread.
 */
package com.huawei.common.jumpstrategy

import android.app.Activity
import android.text.TextUtils

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common.CommonStringIds
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import com.huawei.scanner.commonutil.OsInfoUtil

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 普通跳转策略类
 */
object NormalJumpStrategy : BaseJumpStrategy, KoinComponent {
    private const val TAG = "NormalJumpStrategy"

    /**
     * Injected lazily by Koin on first use, so a ToastCallback binding must exist before the first
     * successful jump.
     */
    private val riskControlToastModel by inject<ToastCallback>()

    override fun jump(jumpStrategyBean: JumpStrategyBean, activity: Activity) {
        // 跳转到应用时仅对三方应用弹出风险提示
        var needRiskControlToast = true
        val jumpToThird = if (canJumpToFa(jumpStrategyBean)) {
            activity.jumpToFa(jumpStrategyBean)
        } else if (canJumpToApp(activity, jumpStrategyBean)) {
            val packageName = jumpStrategyBean.packageName
            if (!packageName.isNullOrEmpty()) {
                needRiskControlToast = PackageManagerUtil.isThirdPartyApp(packageName)
            }
            activity.jumpToApp(jumpStrategyBean)
        } else if (canJumpToQuickApp(jumpStrategyBean, activity)) {
             activity.jumpToQuickApp(jumpStrategyBean)
        } else if (canJumpToCustomTab(activity, jumpStrategyBean)) {
             activity.jumpToCustomTab(jumpStrategyBean)
        } else {
             // This is the fallback route. It returns false when url is null, which leads to the
             // failure toast below.
             activity.jumpToBrowser(jumpStrategyBean)
        }
        if (jumpToThird && needRiskControlToast) {
            riskControlToast(activity)
        }
        // Any route returning false ends here, including an app whose deep link did not start.
        if (!jumpToThird) {
            jumpFailedThenPopupToast(activity, CommonStringIds.PACKAGE_NO_FOUND_CAUSE_R_ID)
            Logger.logError(TAG, "jump to 3th occurs exception!} ")
        }
    }

    private fun canJumpToApp(activity: Activity, jumpStrategyBean: JumpStrategyBean): Boolean {
        // All three conditions must hold: the package is installed, a deep link is present, and
        // the installed version is new enough.
        return PackageManagerUtil.isAppAvailable(activity, jumpStrategyBean.packageName) &&
                !TextUtils.isEmpty(jumpStrategyBean.deepLinkUrl) &&
                isCurrentAppVerSupportDeepLink(activity, jumpStrategyBean.versionCode, jumpStrategyBean.packageName)
    }

    private fun canJumpToQuickApp(jumpStrategyBean: JumpStrategyBean, activity: Activity): Boolean {
        return !TextUtils.isEmpty(jumpStrategyBean.quickAppUrl) &&
                PackageManagerUtil.isAppAvailable(activity, "com.huawei.fastapp")
    }

    private fun isCurrentAppVerSupportDeepLink(activity: Activity, deeplinkVerCode: Int, localPkgName: String?): Boolean {
        // A negative required version means there is no minimum. For example, a required version
        // of 120 with 118 installed fails, so the chain moves on to the quick app route.
        return deeplinkVerCode < 0 ||
                PackageManagerUtil.getVersionCode(activity, localPkgName) >= deeplinkVerCode
    }

    private fun canJumpToFa(jumpStrategyBean: JumpStrategyBean): Boolean {
        // Needs both component names and an OS check that passes; the FA route is tried before any
        // other route.
        return !TextUtils.isEmpty(jumpStrategyBean.bundleName) &&
                !TextUtils.isEmpty(jumpStrategyBean.abilityName) && OsInfoUtil.isHarmonyOs()
    }

    private fun canJumpToCustomTab(activity: Activity, jumpStrategyBean: JumpStrategyBean): Boolean {
        // A null url rules out the tab before the browser query runs; the bean's jumpToCustomTab
        // flag must also be set.
        val url = jumpStrategyBean.url ?: return false
        return jumpStrategyBean.jumpToCustomTab && CustomTabActivityHelper.isHwBrowserSupportCustomTab(activity, url)
    }

    private fun jumpFailedThenPopupToast(activity: Activity, causeErrorResId: Int) {
        // Posted to the UI thread so the toast can be shown whichever thread called jump.
        activity.runOnUiThread {
            DedupToastHelper().showMessageRes(activity, CommonStringIds.PACKAGE_NO_FOUND_CAUSE_R_ID)
        }
    }

    private fun riskControlToast(activity: Activity) {
        riskControlToastModel.showJumpToast(activity)
    }
}
