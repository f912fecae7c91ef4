/*
 * Supplies fixed origin and target language lists, maps between list positions and values with
 * fallbacks for out-of-range input, and keeps the last chosen pair in preferences.
 * cacheLanguagePair writes the two preference keys only when both values appear in their lists.
 * defaultOriginLanguage and defaultTargetLanguage read the same keys back and check them against
 * the lists again. When nothing valid is stored, the origin falls back to "auto", and the target
 * tries the system locale before falling back to "zh".
 */
package com.huawei.hitouch.texttranslate

import android.text.TextUtils
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.base.log.Logger
import java.util.Locale

class LanguageModel : ILanguageModel {
    /**
     * A new list is built on each access. Index 0 is "auto", which exists only on the origin side,
     * so the same language sits one position later here than in targetLanguages: "en" is 2 here
     * and 1 there.
     */
    override val originLanguages: List<String>
        get() = listOf("auto", "zh", "en", "ja", "ko", "es", "fr", "ru", "it", "de", "pt")

    override val targetLanguages: List<String>
        get() = listOf("zh", "en", "ja", "ko", "es", "fr", "ru", "it", "de", "pt")

    /**
     * An index outside the list, whether negative or too large, returns "auto" instead of
     * throwing; both 11 and -1 give "auto".
     */
    override fun getOriginLanguageByIndex(index: Int): String {
        return if (index in 0 until originLanguages.size) {
            originLanguages[index]
        } else {
            "auto"
        }
    }

    /**
     * Any index outside 0..9 gives "zh".
     */
    override fun getTargetLanguageByIndex(index: Int): String {
        return if (index in 0 until targetLanguages.size) {
            targetLanguages[index]
        } else {
            "zh"
        }
    }

    /**
     * indexOfFirst returns -1 when the value is absent, and takeIf turns that into null. Unknown
     * values therefore map to 0, which is "auto" here and "zh" in getTargetIndexByLanguage.
     */
    override fun getOriginIndexByLanguage(origin: String): Int {
        return originLanguages.indexOfFirst { TextUtils.equals(origin, it) }.takeIf { it >= 0 }
                ?: 0
    }

    override fun getTargetIndexByLanguage(target: String): Int {
        return targetLanguages.indexOfFirst { TextUtils.equals(target, it) }.takeIf { it >= 0 }
                ?: 0
    }

    override fun cacheLanguagePair(origin: String, target: String) {
        val matchedOrigin = getMatchedLanguage(originLanguages, origin)
        val matchedTarget = getMatchedLanguage(targetLanguages, target)
        // An empty match means the value is not in its list. An unsupported pair therefore leaves
        // both stored preferences unchanged, rather than saving one half of it.
        if (matchedOrigin.isNotEmpty() && matchedTarget.isNotEmpty()) {
            Logger.info(TAG, "cacheLanguagePair " +
                    "success:(${getOriginIndexByLanguage(origin)}, ${getTargetIndexByLanguage(target)})")
            PreferenceUtils.setPrefValue(BaseAppUtil.getContext(), CACHED_ORIGIN_LANGUAGE, origin)
            PreferenceUtils.setPrefValue(BaseAppUtil.getContext(), CACHED_TARGET_LANGUAGE, target)
        } else {
            Logger.info(TAG, "cacheLanguagePair ignore: error pair")
        }
    }

    override val defaultOriginLanguage: String
        get() {
            // Falls back to "auto" when the stored value matches no entry in originLanguages.
            val cachedOrigin = PreferenceUtils.getStringPrefValue(BaseAppUtil.getContext(), CACHED_ORIGIN_LANGUAGE)
            val matchedLanguage = getMatchedLanguage(originLanguages, cachedOrigin)
            return if (!TextUtils.isEmpty(matchedLanguage)) {
                Logger.info(TAG, "getDefaultOriginLanguage by cache")
                matchedLanguage
            } else {
                "auto"
            }
        }

    override val defaultTargetLanguage: String
        get() {
            val cachedTarget = PreferenceUtils.getStringPrefValue(BaseAppUtil.getContext(), CACHED_TARGET_LANGUAGE)
            val matchedCache = getMatchedLanguage(targetLanguages, cachedTarget)
            if (!TextUtils.isEmpty(matchedCache)) {
                Logger.info(TAG, "getDefaultTargetLanguage by cache")
                return matchedCache
            }

            // Only the language code of the default locale is compared, so a locale such as en_US
            // matches "en". A locale whose language is not listed falls through to "zh".
            val systemLanguage = Locale.getDefault().language
            val matchedSystem = getMatchedLanguage(targetLanguages, systemLanguage)
            if (!TextUtils.isEmpty(matchedSystem)) {
                Logger.info(TAG, "getDefaultTargetLanguage by system")
                return matchedSystem
            }
            Logger.info(TAG, "getDefaultTargetLanguage by default")
            return "zh"
        }

    /**
     * Returns the list's own equal entry, or an empty string, which every caller treats as no
     * match.
     */
    private fun getMatchedLanguage(languages: List<String>, value: String): String {
        return languages.firstOrNull(predicate = { TextUtils.equals(value, it) }) ?: ""
    }

    companion object {
        private const val TAG = "LanguageModel"

        /**
         * Preference keys shared by cacheLanguagePair and the default-language getters.
         */
        const val CACHED_ORIGIN_LANGUAGE = "cached_origin_language"
        const val CACHED_TARGET_LANGUAGE = "cached_target_language"
    }
}
