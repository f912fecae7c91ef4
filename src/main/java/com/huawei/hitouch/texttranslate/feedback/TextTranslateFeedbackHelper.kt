/*
 * A mutable feedback record that setters fill, that is serialized to JSON for upload, and that
 * reset replaces with a fresh empty instance.
 */
package com.huawei.hitouch.texttranslate.feedback

import com.google.gson.Gson

class TextTranslateFeedbackHelper {
    private var textTranslateFeedbackInfo = TextTranslateFeedbackInfo.createEmpty()

    /**
     * Returns the current instance directly. A reference taken before reset keeps pointing at the
     * old record.
     */
    val info: TextTranslateFeedbackInfo
        get() = textTranslateFeedbackInfo

    /**
     * Serializes the fields as they stand at the moment of the call.
     */
    fun getUploadInfo(): String {
        return Gson().toJson(textTranslateFeedbackInfo)
    }

    fun setOriginText(originText: String) {
        textTranslateFeedbackInfo.originText = originText
    }

    fun setTranslatedText(translatedText: String) {
        textTranslateFeedbackInfo.translatedText = translatedText
    }

    fun setOriginLanguage(originLanguage: String) {
        textTranslateFeedbackInfo.originLanguage = originLanguage
    }

    fun setTargetLanguage(targetLanguage: String) {
        textTranslateFeedbackInfo.targetLanguage = targetLanguage
    }

    fun setAccuracy(accuracy: Boolean) {
        textTranslateFeedbackInfo.isAccurate = accuracy
    }

    /**
     * Swaps in a new object instead of clearing fields, so the old record is left untouched.
     */
    fun reset() {
        textTranslateFeedbackInfo = TextTranslateFeedbackInfo.createEmpty()
    }
}
