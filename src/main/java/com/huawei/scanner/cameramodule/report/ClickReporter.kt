/*
 * Sends two click analytics events through BasicReporter using the application context: the normal
 * camera click carries a JSON body holding the last scan mode name, while the picture shopping
 * click sends only its event code.
 */
package com.huawei.scanner.cameramodule.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class ClickReporter : KoinComponent {
    fun reportNormalCameraClick() {
        val data = JSONObject()
        try {
            data.put("scanMode", ModeNameManager.getLastModeName())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ReportEventId.CLICK_NORMAL_CAMERA_BUTTON.code,
            data
        )
    }

    fun reportPictureShoppingClick() {
        BasicReporter.reportEvent(
            BaseAppUtil.getAppContext(),
            ReportEventId.CLICK_PICTURE_SHOPPING.code
        )
    }
}
