package com.huawei.hitouch.hitouchcommon.common.nlp

import com.google.gson.annotations.SerializedName

/**
 * word segmentation result
 */
class WordSeg {
    /**
     * words
     */
    @SerializedName("words")
    var words: List<String>? = null
}
