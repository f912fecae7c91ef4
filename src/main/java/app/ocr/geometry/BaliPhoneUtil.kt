/*
 * Answers questions about a foldable device and launches an activity on its second screen. The two
 * screen checks read a system property and the fold-screen manager's state. The launcher sends a
 * Bundle to a content provider's call method and reads a boolean back.
 */
package app.ocr.geometry

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.huawei.android.fsm.HwFoldScreenManagerEx
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * 手机相关util
 *
 */
object BaliPhoneUtil {
    /**
     * 是否折叠屏
     * 目前已知的折叠屏的屏蔽参数: 340,0,340,0,1188,2790,0,0,1
     * @return 是否折叠屏
     */
    @JvmStatic
    fun isFoldScreen(): Boolean {
        // Only flexible screens go on to the property read, so other devices return false at once.
        if (!ScreenUtil.isFlexibleScreen()) {
            return false
        }
        // The "empty" default keeps the result false when the property is absent, since it can
        // never equal the expected string.
        val screenInfo =
            SystemPropertiesEx.get("ro.config.hw_fold_disp", "empty")
        return screenInfo == "340,0,340,0,1188,2790,0,0,1"
    }

    /**
     * 是否折叠屏状态
     * @return 是否折叠屏
     */
    @JvmStatic
    fun isFoldedState(): Boolean {
        return HwFoldScreenManagerEx.getFoldableState() == 2
    }

    /**
     * 拉起折叠屏副屏窗口
     * @param pkgName 包名
     * @param activityName Activity
     */
    fun startActivityOnAssistantScreen(pkgName: String, activityName: String): Boolean? {
        val uri = Uri.parse("content://com.huawei.watch.home.ActivityLauncher")
        val param = Bundle()
        param.putString("packageName", pkgName)
        param.putString("className", activityName)
        param.putInt("activityFlag", Intent.FLAG_ACTIVITY_NEW_TASK)
        // res stays null when the call throws or returns no Bundle, so callers see three outcomes:
        // true, false, or unknown.
        var res: Boolean? = null
        var result: Bundle? = null

        try {
            result = BaseAppUtil.getAppContext().contentResolver.call(uri,
                    "StartActivityOnAssistantScreen", null, param)
        } catch (iae: IllegalArgumentException) {
            // Only IllegalArgumentException is caught here, and any other exception from call
            // reaches the caller.
            Logger.logError("BaliPhoneUtil", "startActivity fail ${iae.message}")
            return res
        }

        if (result != null) {
            // A returned Bundle without a "result" key yields false, not null.
            res = result.getBoolean("result")
        }
        Logger.logInfo("BaliPhoneUtil", "startActivity $res")
        return res
    }
}
