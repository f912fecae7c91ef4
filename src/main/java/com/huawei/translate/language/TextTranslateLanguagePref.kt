/*
 * Persists the chosen origin and target language codes as string preferences under two fixed keys,
 * using the application context, so they outlive the presenter. Every read goes back to the store
 * with no caching, and a missing value reads as an empty string rather than null.
 */
package com.huawei.translate.language

import app.translate.language.LanguagePref
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

private const val TAG = "TextTranslateLanguagePref"

private const val KEY_ORIGIN_LANGUAGE = "cached_origin_language"

private const val KEY_TARGET_LANGUAGE = "cached_target_language"

internal class TextTranslateLanguagePref : LanguagePref {
    override var originLanguage: String
        get() {
            val originLanguage = PreferenceUtils.getStringPrefValue(
                BaseAppUtil.getAppContext(),
                KEY_ORIGIN_LANGUAGE
            ) ?: ""
            Logger.logDebug(TAG, "getOriginLanguage: $originLanguage")
            return originLanguage
        }
        set(language) {
            // Writes go straight through to the store with no check on the code being saved.
            PreferenceUtils.setPrefValue(
                BaseAppUtil.getAppContext(),
                KEY_ORIGIN_LANGUAGE,
                language
            )
        }

    override var targetLanguage: String
        get() {
            val targetLanguage = PreferenceUtils.getStringPrefValue(
                BaseAppUtil.getAppContext(),
                KEY_TARGET_LANGUAGE
            ) ?: ""
            Logger.logDebug(TAG, "getTargetLanguage: $targetLanguage")
            return targetLanguage
        }
        set(language) {
            PreferenceUtils.setPrefValue(
                BaseAppUtil.getAppContext(),
                KEY_TARGET_LANGUAGE,
                language
            )
        }
}
