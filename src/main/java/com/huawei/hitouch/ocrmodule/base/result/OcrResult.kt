package com.huawei.hitouch.ocrmodule.base.result

import android.graphics.Point

open class OcrResult(val jsonContent: String) {

    var points: Array<Point>? = null

    var isForeignLanguage = false

    var isKeywordsExist = false

    var isImageExist = false

    var isTextExist = false

    var isMultiClothes = false

    /**
     * Selected text in the dialogue JSON form ({"index":..,"dialogue":[{"txt":..}]}), or plain.
     */
    var text = ""

    /**
     * A partial result may come without selected text.
     */
    var isPartial = false

    /**
     * Base results never count as a valid divide; subclasses may override.
     */
    open fun isValidDivide(): Boolean = false

    companion object {
        @JvmStatic
        fun createEmpty(): OcrResult {
            // Empty JSON content is what isEmpty treats as an empty result, as it does null.
            return OcrResult("")
        }

        @JvmStatic
        fun isEmpty(result: OcrResult?): Boolean {
            if (result == null) {
                return true
            }
            return result.jsonContent.isEmpty()
        }
    }

    /**
     * 是否为可圈选的框选区域
     */
    var isChoiceText = true

    var nlpWords = ""
}
