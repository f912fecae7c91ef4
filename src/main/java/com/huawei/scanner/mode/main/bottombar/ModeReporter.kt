/*
 * Sends mode analytics events as JSON objects through BasicReporter. reportModeSelected builds a
 * SCANMODE_SELECTED event and uses the defaultMode set by setDefaultMode when no switch type is
 * passed in. reportScanMode sends event 465 with the session ID.
 */
package com.huawei.scanner.mode.main.bottombar

import android.app.Activity
import com.huawei.base.report.SessionHolder
import com.huawei.bottomtabs.api.TabBarSwitchType
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ScreenModeUtil
import org.json.JSONObject

/**
 * 模式上报.
 *
 */
class ModeReporter {

  /**
   * Fallback switch type, set by setDefaultMode and read by reportModeSelected.
   */
  private var defaultMode: TabBarSwitchType? = null

  /**
   * 上报模式选择数据。
   *
   * @param activity activity
   * @param tabBarSwitchType tabBarSwitchType
   * @param fromTab fromTab
   * @param scanMode scanMode
   */
  fun reportModeSelected(
    activity: Activity,
    tabBarSwitchType: TabBarSwitchType?,
    fromTab: String,
    scanMode: String
  ) {
    // 预览翻译按AR翻译上报
    val fromTabFlag = if (fromTab == "preview_translator") "ar_translator" else fromTab
    val scanModeFlag = if (scanMode == "preview_translator") "ar_translator" else scanMode
    // If both the switch type and defaultMode are null, no event is sent. Example: fromTab
    // "preview_translator" is reported as "ar_translator" only when a switch type is present.
    val selectedMode = tabBarSwitchType ?: defaultMode ?: return
    val jsonObject = JSONObject()
    jsonObject.put("selectedMode", selectedMode)
    jsonObject.put("from_tab", fromTabFlag)
    jsonObject.put("scanMode", scanModeFlag)
    jsonObject.put("fold", BasicReporter.isSplitScreen(activity).toString())
    jsonObject.put("panel", "no")
    jsonObject.put("model", ScreenModeUtil.getScreenMode(activity))
    BasicReporter.reportCommonWithJson(
      BaseAppUtil.getAppContext(),
      ReportEventId.SCANMODE_SELECTED.code,
      jsonObject
    )
  }

  /**
   * 上报扫描模式。
   *
   * @param mode mode
   */
  fun reportScanMode(mode: String) {
    val jsonObject = JSONObject()
    jsonObject.put("scanMode", mode)
    // When no session exists, the literal string "null" is sent.
    val sessionId = SessionHolder.getSessionId() ?: "null"
    jsonObject.put("sessionID", sessionId)
    BasicReporter.reportEventWithJson(
      BaseAppUtil.getAppContext(),
      465,
      jsonObject
    )
  }

  /**
   * 设置默认模式。
   *
   * @param mode mode
   */
  fun setDefaultMode(mode: TabBarSwitchType?) {
    defaultMode = mode
  }

}
