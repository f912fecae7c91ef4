/*
 * Picks and stores translation languages by checking codes against the lists from
 * TranslateSupportLanguage, with LanguagePref as the saved store. A saved code is used as the
 * default only while it is still supported. Otherwise a target falls back to the system locale and
 * then to "zh", and an origin falls back to "auto". Unknown codes map to position 0, and
 * out-of-range positions map to "auto" or "zh", so callers never get an error.
 */
package com.huawei.hitouch.appcommon.translate

import android.text.TextUtils
import com.huawei.base.log.Logger
import java.util.Locale

class LanguageModelImpl(private val supportLanguage: TranslateSupportLanguage, private val languagePref: LanguagePref) : LanguageModel {
    companion object {
        private const val TAG = "LanguageModelImpl"
    }

    /**
     * Scans the whole list and keeps the last element equal to prefLanguage, or "" when none
     * matches; matching is exact, so a hit returns prefLanguage itself.
     */
    private fun getMatchedLanguage(dbLanguages: List<String>, prefLanguage: String): String {
        return dbLanguages.fold("") { defaultLanguage, item ->
            if (TextUtils.equals(prefLanguage, item)) item else defaultLanguage
        }
    }

    override fun getDefaultOriginLanguage(): String {
        val prefOriginLanguage = languagePref.getOriginLanguage()
        val matchedOriginLanguage = getMatchedLanguage(originLanguages, prefOriginLanguage)
        if (!TextUtils.isEmpty(matchedOriginLanguage)) {
            Logger.info(TAG, "getDefaultOriginLanguage by cache")
            return matchedOriginLanguage
        }
        return "auto"
    }

    override fun getDefaultTargetLanguage(): String {
        //从译后语言的识别顺序：1.缓存中找到 2.从系统语言中找最接近的 3. 默认值-中文
        val prefTargetLanguage = languagePref.getTargetLanguage()
        var matchedTargetLanguage = getMatchedLanguage(targetLanguages, prefTargetLanguage)
        if (!TextUtils.isEmpty(matchedTargetLanguage)) {
            Logger.info(TAG, "getDefaultTargetLanguage by cache")
            return matchedTargetLanguage
        }
        // A locale language such as "fr" matches the target "fr", while a code missing from the
        // list, such as "ar", falls through to "zh".
        val systemLanguage: String = Locale.getDefault().language
        matchedTargetLanguage = getMatchedLanguage(targetLanguages, systemLanguage)
        if (!TextUtils.isEmpty(matchedTargetLanguage)) {
            Logger.info(TAG, "getDefaultTargetLanguage by system")
            return matchedTargetLanguage
        }
        Logger.info(TAG, "getDefaultTargetLanguage by default")
        return "zh"
    }

    /**
     * Read through supportLanguage on every access rather than cached.
     */
    internal val originLanguages: List<String>
        get() = supportLanguage.getOriginLanguages()

    internal val targetLanguages: List<String>
        get() = supportLanguage.getTargetLanguages()

    /**
     * An unknown code returns 0, the same as the first entry, so with the default lists "xx" maps
     * to "auto".
     */
    override fun getOriginIndexByLanguage(origin: String): Int {
        for ((index, value) in originLanguages.withIndex()) {
            if (TextUtils.equals(origin, value)) return index
        }
        return 0
    }

    override fun getOriginLanguageByIndex(index: Int) =
            if (index >= 0 && index < originLanguages.size) originLanguages[index] else "auto"

    override fun getTargetIndexByLanguage(target: String): Int {
        for ((index, value) in targetLanguages.withIndex()) {
            if (TextUtils.equals(target, value)) return index
        }
        return 0
    }

    override fun getTargetLanguageByIndex(index: Int) =
            if (index >= 0 && index < targetLanguages.size) targetLanguages[index] else "zh"

    /**
     * Stores nothing unless both codes are supported: with the default lists ("auto", "en") is
     * saved, but ("en", "auto") is ignored because the targets lack "auto".
     */
    override fun saveLanguagePair(origin: String, target: String) {
        var originLan = getMatchedLanguage(originLanguages, origin)
        var targetLan = getMatchedLanguage(targetLanguages, target)
        if (originLan.isNotEmpty() && targetLan.isNotEmpty()) {
            Logger.info(TAG, "saveLanguagePair success:(" + getOriginIndexByLanguage(origin) + ", " + getTargetIndexByLanguage(target) + ")")
            languagePref.saveOriginLanguage(origin)
            languagePref.saveTargetLanguage(target)
        } else {
            Logger.info(TAG, "saveLanguagePair ignore: error pair")
        }
    }
}
