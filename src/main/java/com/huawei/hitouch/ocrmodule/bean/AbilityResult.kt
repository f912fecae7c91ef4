/*
 * Gson model of one ability response holding OCR text, an NLP result, picture items and error
 * codes, any of which may be absent.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail

data class AbilityResult(
    @SerializedName("ocrText")
    val ocrText: OcrText?,
    @SerializedName("nlpCommonResult")
    var nlpCommonResult: NlpDetail?,
    @SerializedName("pictureItems")
    var pictureItems: List<PictureItem>?,
    @SerializedName("errorCodes")
    val errorCodes: List<ErrorCodes>?
)
