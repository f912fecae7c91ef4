package com.huawei.hitouch.sheetuikit.content.request

import com.huawei.common.bean.ocr.OcrTextResult

/**
 * Select data for NLP content view.
 *
 * @property nlpOutputText nlp服务输出
 * @property allText 全量文本
 */
class NlpTextSelectData(val nlpOutputText: String, val allText: OcrTextResult?) : SelectData() {
    /**
     * Empty when the NLP output has no characters or the full OCR text is empty.
     */
    fun isEmptyData() = nlpOutputText.isEmpty() || OcrTextResult.isEmpty(allText)
}
