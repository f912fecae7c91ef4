/*
 * Sends analytics events for the new-user guide: its floating window appearing and closing, the
 * template button and the entrance view. Each method builds a new JSONObject with the current
 * session ID and the scan mode, then passes it to BasicReporter. The first three methods share
 * event 18 and differ only in their motion value. The entrance click uses event 19 and has no
 * motion key.
 */
package com.huawei.scanner.newuserguide.report

import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 新手引导上报统计类
 */
class NewUserGuideReporter {
    /**
     * 新手引导浮窗出现上报
     */
    fun reportNewUserGuideViewShow(scanMode: String?) {
        Logger.logInfo(TAG, "reportNewUserGuideViewShow---$scanMode")
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject()
        // The session ID is read again on each call, so every event carries whatever session is
        // current when it is sent.
        json.put(SESSION_ID, SessionHolder.getSessionId())
        // org.json's put with a null value removes the key, so a null scanMode leaves scanMode out
        // of the payload.
        json.put(SCAN_MODE, scanMode)
        json.put(MOTION_KEY, MOTION_NEW_USER_GUIDE_VIEW_APPEAR_VALUE)
        // Event 18 is shared by the appear, close and template events, so only the motion field
        // tells them apart.
        BasicReporter.reportEventWithJson(context, 18, json)
    }

    /**
     * 新手引导浮窗消失上报
     */
    fun reportNewUserGuideViewHide(scanMode: String?) {
        Logger.logInfo(TAG, "reportNewUserGuideViewHide---$scanMode")
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put(SESSION_ID, SessionHolder.getSessionId())
        json.put(SCAN_MODE, scanMode)
        json.put(MOTION_KEY, MOTION_NEW_USER_GUIDE_VIEW_CLOSE_VALUE)
        BasicReporter.reportEventWithJson(context, 18, json)
    }

    /**
     * 模板按钮点击上报
     */
    fun reportTemplateButtonClick(scanMode: String?) {
        Logger.logInfo(TAG, "reportTemplateButtonClick---$scanMode")
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put(SESSION_ID, SessionHolder.getSessionId())
        json.put(SCAN_MODE, scanMode)
        json.put(MOTION_KEY, MOTION_CLICK_TEMPLATE_VALUE)
        BasicReporter.reportEventWithJson(context, 18, json)
    }

    /**
     * 新手引导入口点击上报
     */
    fun reportEntranceViewClick(scanMode: String?) {
        Logger.logInfo(TAG, "reportEntranceViewClick---$scanMode")
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put(SESSION_ID, SessionHolder.getSessionId())
        json.put(SCAN_MODE, scanMode)
        // Unlike the other three methods, this payload carries no motion key; the separate event
        // 19 marks the entrance click.
        BasicReporter.reportEventWithJson(context, 19, json)
    }

    companion object {
        private const val TAG = "NewUserGuideReporter"

        private const val SESSION_ID = "sessionID"

        private const val SCAN_MODE = "scanMode"

        private const val MOTION_KEY = "motion"

        private const val MOTION_NEW_USER_GUIDE_VIEW_APPEAR_VALUE = "appear"

        private const val MOTION_NEW_USER_GUIDE_VIEW_CLOSE_VALUE = "close"

        private const val MOTION_CLICK_TEMPLATE_VALUE = "click_template"
    }
}
