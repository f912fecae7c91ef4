/*
 * Reports card analytics with the card type under scanmode: a show event (3036) and a disappear
 * event (3042). The disappear event is sent only while isCardOperated is false.
 */
package com.huawei.scanner.photoreporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

open class AccurateFeedBackReporter {
    companion object {
        /**
         * 卡片展示事件
         */
        const val CARD_SHOW = 3036

        const val CARD_TYPE_SHOPPING = "shopping"

        const val CARD_TYPE_OBJECT = "normal"

        const val CARD_DISAPPEAR = 3042

        const val CARD_TYPE_TEXT_TRANSLATE = "trans"

        const val CARD_TYPE_TEXT_DETECT = "text"
    }

    /**
     * Nothing here resets it; once true it suppresses every disappear report until it is set back
     * to false.
     */
    open var isCardOperated = false

    fun reportCardShow(cardType: String) {
        val json = JSONObject().put("scanmode", cardType)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), CARD_SHOW, json)
    }

    /**
     * Returns without reporting if the card was operated, so only untouched cards count as
     * disappearing.
     */
    fun reportCardUnOperatedDisappear(cardType: String) {
        if (isCardOperated) {
            return
        }
        val json = JSONObject().put("scanmode", cardType)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), CARD_DISAPPEAR, json)
    }
}
