/*
 * Sends a satisfaction feedback event for a text translation under event id 3039. The JSON body
 * holds "yes" or "no" plus the original and target languages taken from the feedback info.
 */
package com.huawei.hitouch.texttranslate.reporter

import com.huawei.hitouch.texttranslate.feedback.TextTranslateFeedbackInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.photoreporter.AccurateFeedBackReporter
import org.json.JSONObject

class TextTranslateAccurateReporter : AccurateFeedBackReporter() {
    companion object {
        const val TEXT_TRANSLATE_SUBMIT: Int = 3039
    }

    /**
     * [isSatisfied]  true:满意 false:不满意
     */
    fun reportCardSubmit(isSatisfied: Boolean, feedbackInfo: TextTranslateFeedbackInfo) {
        // Sets the inherited card-operated flag before the event is sent.
        isCardOperated = true
        val feedBack: String = if (isSatisfied) "yes" else "no"
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), TEXT_TRANSLATE_SUBMIT, JSONObject().apply {
            put("feedback", feedBack)
            put("original_language", feedbackInfo.originLanguage)
            put("target_language", feedbackInfo.targetLanguage)
        })
    }
}
