package com.huawei.imageviewpager.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * Reports the zoom motions on the image pager, with the scan mode they happened in.
 */
class ScanModeReporter {
    fun reportScanMode(motion: String, mode: String) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), MOTION_EVENT_ID,
                JSONObject().apply {
                    put("scanMode", mode)
                    put("motion", motion)
                }
        )
    }

    companion object {
        /**
         * The page motion event of the document modes.
         */
        private const val MOTION_EVENT_ID = 484
    }
}
