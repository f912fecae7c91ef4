/*
 * Reports the flash status and scan mode as common event 6, adding fixed values flashMode "off"
 * and mode "auto" only when DeviceConfig.isOptbPreset() is true.
 */
package com.huawei.scanner.cameramodule.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class FlashStatusReporter : KoinComponent {
    fun reportFlashStatus(flashStatus: Int, scanMode: String) {
        if (DeviceConfig.isOptbPreset()) {
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 6,
                JSONObject().apply {
                    // The status goes out as a string, so flashStatus 1 is sent as "1".
                    put("flashStatus", flashStatus.toString())
                    put("scanMode", scanMode)
                    put("flashMode", "off")
                    put("mode", "auto")
                })
        } else {
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 6,
                JSONObject().apply {
                    put("flashStatus", flashStatus.toString())
                    put("scanMode", scanMode)
                })
        }
    }
}
