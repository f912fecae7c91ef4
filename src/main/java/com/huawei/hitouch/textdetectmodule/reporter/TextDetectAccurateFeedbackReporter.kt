/*
 * Reports the user's yes or no verdict on the card that OCR shows itself, reusing the inherited
 * card-operated flag from AccurateFeedBackReporter.
 */
package com.huawei.hitouch.textdetectmodule.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.photoreporter.AccurateFeedBackReporter
import org.json.JSONObject

/**
 * OCR自带卡片精准反馈上报类
 *
 */
public class TextDetectAccurateFeedbackReporter : AccurateFeedBackReporter() {
    public fun reportCardSubmit(isAvailable: Boolean) {
        // The flag is set before sending, so it stays true once a submission has been made.
        super.isCardOperated = true
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            TEXT_DETECT_SUBMIT,
            JSONObject()
                .put("feedback", if (isAvailable) "yes" else "no")
        )
    }

    public companion object {
        /**
         * OCR自带卡精准反馈事件
         */
        public const val TEXT_DETECT_SUBMIT: Int = 3038
    }
}
