/*
 * Keeps the source and target translation languages as integers in preferences. The source falls
 * back to auto, and the target falls back to a value derived from the system locale. Every read
 * goes to preferences, and a write is skipped when the new value equals what a read would return.
 * getLanguageNameRes maps a stored value to the string resource of its language name.
 */
package com.huawei.scanner.language

import com.huawei.base.log.Logger
import com.huawei.scanner.resource.LanguageResIds
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import java.util.Locale

class LanguageManager {
    fun loadOriginLanguage(): Int {
        return PreferenceUtil.readInt(PREF_KEY_ORIGIN_LANG, LANGUAGE_AUTO)
    }

    fun loadTargetLanguage(): Int {
        var defaultTargetLang: Int =
            PreferenceUtil.readInt(PREF_KEY_TARGET_LANG, -1)
        // Nothing stored yet: derive the target language from the system locale
        if (defaultTargetLang == -1) {
            // The matched constant is reduced by one, so Chinese gives 0 and English gives 1. Any
            // other language, Spanish included, takes LANGUAGE_ZH + 1 - 1 = 1. The derived value
            // is not written back, so it keeps following the locale until a different value is
            // set.
            defaultTargetLang = when (Locale.getDefault().language) {
                Locale.CHINA.language -> LANGUAGE_ZH
                Locale.ENGLISH.language -> LANGUAGE_EN
                Locale.JAPANESE.language -> LANGUAGE_JA
                Locale.KOREAN.language -> LANGUAGE_KO
                Locale.FRENCH.language -> LANGUAGE_FR
                Locale.ITALIAN.language -> LANGUAGE_IT
                Locale.GERMANY.language -> LANGUAGE_DE
                "pt" -> LANGUAGE_PT
                "ru" -> LANGUAGE_RU
                else -> LANGUAGE_ZH + 1
            } - 1
        }
        return defaultTargetLang.also {
            Logger.logDebug(TAG, "getDefaultTargetLanguage:$it")
        }
    }

    fun getOriginLanguage(): Int {
        Logger.logDebug(TAG, "getOriginLanguage")
        return loadOriginLanguage()
    }

    fun getTargetLanguage(): Int {
        Logger.logDebug(TAG, "getTargetLanguage")
        return loadTargetLanguage()
    }

    fun setOriginLanguage(originLang: Int) {
        if (originLang != loadOriginLanguage()) {
            PreferenceUtil.writeInt(PREF_KEY_ORIGIN_LANG, originLang)
        }
        Logger.logDebug(TAG, "setOriginLanguage: $originLang")
    }

    fun setTargetLanguage(targetLang: Int) {
        // Comparing against loadTargetLanguage means that setting the value currently derived from
        // the locale stores nothing.
        if (targetLang != loadTargetLanguage()) {
            PreferenceUtil.writeInt(PREF_KEY_TARGET_LANG, targetLang)
        }
        Logger.logDebug(TAG, "setTargetLanguage: $targetLang")
    }

    companion object {
        private const val TAG = "LanguageManager"
        private const val PREF_KEY_ORIGIN_LANG = "ar_translate_origin_language"
        private const val PREF_KEY_TARGET_LANG = "ar_translate_target_language"

        private const val LANGUAGE_AUTO = 0
        private const val LANGUAGE_ZH = 1
        private const val LANGUAGE_EN = 2
        private const val LANGUAGE_JA = 3
        private const val LANGUAGE_KO = 4
        private const val LANGUAGE_ES = 5
        private const val LANGUAGE_FR = 6
        private const val LANGUAGE_RU = 7
        private const val LANGUAGE_IT = 8
        private const val LANGUAGE_DE = 9
        private const val LANGUAGE_PT = 10

        @JvmStatic
        fun getLanguageNameRes(index: Int, isOrigin: Boolean): Int {
            // Source indices are shifted up by one, so index 0 gives Chinese and 4 gives Spanish;
            // target indices are used as they are, so 0 gives the auto entry.
            val lang = if (isOrigin) {
                index + LANGUAGE_ZH
            } else {
                index
            }
            // Any value outside 0 to 10 falls back to the Chinese name.
            return when (lang) {
                LANGUAGE_AUTO -> LanguageResIds.language_auto
                LANGUAGE_ZH -> LanguageResIds.language_chinese
                LANGUAGE_EN -> LanguageResIds.language_english
                LANGUAGE_JA -> LanguageResIds.language_japanese
                LANGUAGE_KO -> LanguageResIds.language_korean
                LANGUAGE_ES -> LanguageResIds.language_spanish
                LANGUAGE_FR -> LanguageResIds.language_french
                LANGUAGE_RU -> LanguageResIds.language_russian
                LANGUAGE_IT -> LanguageResIds.language_italian
                LANGUAGE_DE -> LanguageResIds.language_german
                LANGUAGE_PT -> LanguageResIds.language_portuguese
                else -> LanguageResIds.language_chinese
            }
        }
    }
}
