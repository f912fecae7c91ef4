/*
 * Holds one text translation feedback record: the source and translated text, both languages, and
 * an accuracy flag. Each property's Gson serialized name equals its own name.
 */
package com.huawei.hitouch.texttranslate.feedback

import com.google.gson.annotations.SerializedName

data class TextTranslateFeedbackInfo(@SerializedName("originText") var originText: String,
                                     @SerializedName("translatedText") var translatedText: String,
                                     @SerializedName("originLanguage") var originLanguage: String,
                                     @SerializedName("targetLanguage") var targetLanguage: String,
                                     @SerializedName("isAccurate") var isAccurate: Boolean) {

    companion object {
        /**
         * Returns a new instance with every string empty and isAccurate false.
         */
        fun createEmpty(): TextTranslateFeedbackInfo {
            return TextTranslateFeedbackInfo("", "", "", "", false)
        }
    }
}
