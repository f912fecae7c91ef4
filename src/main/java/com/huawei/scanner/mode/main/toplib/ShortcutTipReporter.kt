/*
 * Builds JSON payloads and sends them through BasicReporter for top-bar events. Tip shown and tip
 * dismissed events are reported only when the given mode is "qr_code". The top-left back click is
 * reported in every mode, with the session id, stored mode name and screen mode.
 */
package com.huawei.scanner.mode.main.toplib

import android.app.Activity
import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ShortcutEventCode
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.mode.main.intent.ModeUtils
import org.json.JSONObject

/**
 * 工具栏快捷方式tips的事件上报
 */
class ShortcutTipReporter {

    /**
     * 上报顶部添加快键方式tips消失的行为
     */
    fun reportDismissTip(mCurrentModeName: String, option: Int) {
        if ("qr_code" == mCurrentModeName) {
            // The option code is turned into a motion label by toMotionName, for example 3 becomes
            // "change".
            val motion = toMotionName(option)
            val bean = JSONObject()
            bean.put("motion", motion)
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                ShortcutEventCode.DISMISS_ADD_SHORTCUT_TIP.code,
                bean)
        }
    }

    /**
     * 上报点击顶部栏左上角返回按钮
     */
    fun reportTopLeftBackClick(activity: Activity?) {
        val bean = JSONObject()
        bean.put("sessionID", SessionHolder.getSessionId())
        // The mode is read from preferences rather than passed in, so it reflects whatever
        // ModeUtils last stored.
        bean.put("scanMode", ModeUtils.getCurrentModeName())
        bean.put("model", ScreenModeUtil.getScreenMode(activity))
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
            ShortcutEventCode.CLICK_TOP_LEFT_BACK_BUTTON.code, bean)
    }

    /**
     * 上报顶部添加快键方式tips弹出事件
     */
    fun reportAddShortcutTipShown(mCurrentModeName: String) {
        if ("qr_code" == mCurrentModeName) {
            // 记录功能可发现事件
            BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(),
                ShortcutEventCode.SHOW_ADD_SHORTCUT_TIP.code)
        }
    }

    /**
     * Only codes 0, 3, 6 and 9 have labels. Every other code becomes "other", including 1 and 4,
     * which isModeTipAllowed accepts.
     */
    private fun toMotionName(option: Int): String {
        var motionName = "other"
        when (option) {
            0 -> motionName = "menu"
            3 -> motionName = "change"
            6 -> motionName = "switch"
            9 -> motionName = "auto"
            else -> {}
        }
        return motionName
    }
}
