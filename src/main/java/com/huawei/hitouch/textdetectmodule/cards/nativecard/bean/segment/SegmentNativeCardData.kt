/*
 * Carries segmented words and OCR lines for a card of type "segment". The card is valid only when
 * it has at least one word; lines and the chip rule flag do not affect validity.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment

import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData

class SegmentNativeCardData : BaseNativeCardData() {
    var words: List<String> = emptyList()
    var originData: OcrTextResult? = null
    var needSpecialChipRules: Boolean = false
    // add all the ocr data
    var lines: List<OcrTextResult.LineInfo>? = emptyList()

    override fun isValid(): Boolean = !words.isEmpty()
    override val cardType: String
        get() = "segment"
}
