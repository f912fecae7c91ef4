/*
 * Stores the text-translation origin and target language codes as string preferences in the
 * application context, one key each.
 */
package com.huawei.hitouch.appcommon.translate.language

import com.huawei.base.log.Logger
import com.huawei.hitouch.appcommon.translate.LanguagePref
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

internal class TextTranslateLanguagePref : LanguagePref {

    override fun getOriginLanguage(): String {
        // A missing stored value becomes an empty string, so callers never receive null.
        val originLanguage = PreferenceUtils.getStringPrefValue(
            BaseAppUtil.getContext(),
            CACHED_ORIGIN_LANGUAGE) ?: ""
        Logger.d(TAG, "getOriginLanguage: $originLanguage")
        return originLanguage
    }

    override fun getTargetLanguage(): String {
        val targetLanguage = PreferenceUtils.getStringPrefValue(
            BaseAppUtil.getContext(),
            CACHED_TARGET_LANGUAGE) ?: ""
        Logger.d(TAG, "getTargetLanguage: $targetLanguage")
        return targetLanguage
    }

    /**
     * Writes under the same key that getOriginLanguage reads, so a saved value is what later reads
     * look up.
     */
    override fun saveOriginLanguage(language: String) {
        PreferenceUtils.setPrefValue(
            BaseAppUtil.getContext(),
            CACHED_ORIGIN_LANGUAGE,
            language)
    }

    override fun saveTargetLanguage(language: String) {
        PreferenceUtils.setPrefValue(
            BaseAppUtil.getContext(),
            CACHED_TARGET_LANGUAGE,
            language)
    }

    companion object {
        private const val TAG: String = "TextTranslateLanguagePref"
        /**
         * The keys are public constants, so other code can address the same preference entries.
         */
        const val CACHED_ORIGIN_LANGUAGE = "cached_origin_language"
        const val CACHED_TARGET_LANGUAGE = "cached_target_language"
    }
}
