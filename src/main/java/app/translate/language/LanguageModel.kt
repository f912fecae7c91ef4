/*
 * Maps language codes to list positions and picks default languages. The code lists come from the
 * injected SupportLanguage on every call, and the remembered choices come from LanguagePref.
 * Lookups fall back to fixed codes instead of failing. Defaults come from the stored preference
 * only while it is still in the current list.
 */
package app.translate.language

import android.text.TextUtils
import com.huawei.base.log.Logger
import java.util.Locale

class LanguageModel(
    private val supportLanguage: SupportLanguage,
    private val languagePref: LanguagePref
) {
    /**
     * Returns the first matching position. An unknown code maps to 0, which is "auto" with
     * DefaultSupportLanguage.
     */
    fun indexOfOrigin(origin: String): Int {
        for ((index, item) in getOriginLanguages().withIndex()) {
            if (TextUtils.equals(origin, item)) {
                return index
            }
        }
        return 0
    }

    /**
     * Out-of-range indices, including negative ones, fall back to "auto" instead of throwing.
     */
    fun originAt(index: Int): String {
        if (index in getOriginLanguages().indices) {
            return getOriginLanguages()[index]
        }
        return "auto"
    }

    fun getOriginLanguages(): List<String> {
        return supportLanguage.getOriginLanguages()
    }

    fun indexOfTarget(target: String): Int {
        for ((index, item) in getTargetLanguages().withIndex()) {
            if (TextUtils.equals(target, item)) {
                return index
            }
        }
        return 0
    }

    /**
     * Works like originAt but falls back to "zh". For example, index 10 with
     * DefaultSupportLanguage's ten target codes returns "zh".
     */
    fun targetAt(index: Int): String {
        if (index in getTargetLanguages().indices) {
            return getTargetLanguages()[index]
        }
        return "zh"
    }

    fun getTargetLanguages(): List<String> {
        return supportLanguage.getTargetLanguages()
    }

    /**
     * A stored code that is no longer in the origin list is ignored, and the default falls back to
     * "auto".
     */
    fun getDefaultOriginLanguage(): String {
        val language = this.languagePref.originLanguage
        val it = findMatchingLanguage(getOriginLanguages(), language)
        if (!TextUtils.isEmpty(it)) {
            Logger.logInfo(TAG, "getDefaultOriginLanguage by cache")
            return it
        }
        return "auto"
    }

    /**
     * The order is the stored preference, then the system locale, then "zh". For example, a stored
     * "xx" with the locale ja_JP gives "ja".
     */
    fun getDefaultTargetLanguage(): String {
        val language = this.languagePref.targetLanguage
        val it = findMatchingLanguage(getTargetLanguages(), language)
        if (!TextUtils.isEmpty(it)) {
            Logger.logInfo(TAG, "getDefaultTargetLanguage by cache")
            return it
        }

        // Only the language part of the locale is used, so zh_TW yields "zh".
        val systemLanguage = Locale.getDefault().language
        val systemSupportLanguage = findMatchingLanguage(getTargetLanguages(), systemLanguage)
        if (!TextUtils.isEmpty(systemSupportLanguage)) {
            Logger.logInfo(TAG, "getDefaultTargetLanguage by system")
            return systemSupportLanguage
        }
        Logger.logInfo(TAG, "getDefaultTargetLanguage by default")
        return "zh"
    }

    // 返回列表中与language相同的最后一项，没有则返回空串
    private fun findMatchingLanguage(list: List<String>, language: String): String {
        var it = ""
        for (s in list) {
            if (TextUtils.equals(language, s)) {
                it = s
            }
        }
        return it
    }

    fun saveLanguagePair(origin: String, target: String) {
        val matchedOrigin = findMatchingLanguage(getOriginLanguages(), origin)
        val matchedTarget = findMatchingLanguage(getTargetLanguages(), target)
        // Both codes must be in their lists. With DefaultSupportLanguage, ("en", "auto") is
        // ignored because "auto" is only an origin code.
        if (matchedOrigin.isNotEmpty() && matchedTarget.isNotEmpty()) {
            Logger.logInfo(
                TAG,
                "saveLanguagePair success:(" + indexOfOrigin(origin) + ", " + indexOfTarget(target) + ")"
            )
            // Both codes are written only after both have passed the check, so a partial pair is
            // never stored.
            languagePref.originLanguage = origin
            languagePref.targetLanguage = target
        } else {
            Logger.logInfo(TAG, "saveLanguagePair ignore: error pair")
        }
    }

    companion object {
        private const val TAG = "LanguageModelImpl"
    }
}
