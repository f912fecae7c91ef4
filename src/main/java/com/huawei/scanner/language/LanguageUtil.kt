/*
 * Answers locale questions from the default locale and the app context configuration. It reports
 * whether the UI language is right-to-left, which of a fixed set of locale tags applies, whether
 * the language is Chinese or German, and whether the page tag matches the default language.
 */
package com.huawei.scanner.language

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.util.Arrays
import java.util.Locale

object LanguageUtil {
    private const val TAG = "LanguageUtil"

    @JvmStatic
    fun isRtlLanguage(): Boolean {
        // The early return inside also leaves the whole function, so a null context yields false.
        val context = BaseAppUtil.getContext().also {
            if (it == null) {
                Logger.logInfo(TAG, "checkRtlLanguage: context is null")
                return false
            }
        }

        val locale = context.resources.configuration.run {
            locale ?: return false
        }

        // Matching is by prefix on the lowercased language code.
        val language = locale.language.lowercase(Locale.ENGLISH)
        return Arrays.asList("ar", "fa", "iw", "ur", "ug").any { language.startsWith(it) }
    }

    fun getLocaleTag(): String {
        val packageSets = arrayOf(
                "zh-cn",
                "en-us",
                "zh-hk",
                "zh-tw",
                "bo-cn",
                "ug-cn"
        )
        val lang = StringBuffer()
        lang.append(Locale.getDefault().language)
        lang.append("-")
        // Only en, ug, bo and zh get a suffix. Any other language yields a tag such as fr- that is
        // not in the set, so it becomes en-us.
        when (Locale.getDefault().language) {
            "en" -> lang.append("us")
            "ug" -> lang.append("cn")
            "bo" -> lang.append("cn")
            "zh" -> {
                // The Hant script with country TW gives zh-tw, and any other Hant locale gives
                // zh-hk. A Chinese locale without the Hant script gives zh-cn even if its country
                // is TW.
                if ("Hant" == Locale.getDefault().script) {
                    if ("TW" == Locale.getDefault().country) {
                        lang.append("tw")
                    } else {
                        lang.append("hk")
                    }
                } else {
                    lang.append("cn")
                }
            }
        }
        return if (packageSets.contains(lang.toString())) {
            lang.toString()
        } else {
            "en-us"
        }
    }

    fun isChineseDefault(): Boolean {
        return "zh" == Locale.getDefault().language
    }

    @JvmStatic
    fun isGermanLanguage(): Boolean {
        return "de" == Locale.getDefault().language
    }

    /**
     * 判断tts语种与本地默认语种是否相同
     *
     * @return boolean 相同返回true
     */
    @JvmStatic
    fun isTtsLanguageSameAsDefault(): Boolean {
        val ttsLanguage = BaseAppUtil.getPageTag()
        val defaultLanguage = Locale.getDefault().language
        if (!TextUtils.isEmpty(ttsLanguage) && !TextUtils.isEmpty(defaultLanguage)) {
            // Case is ignored, so EN matches en, but en-us does not match en.
            val curPageLanguage = ttsLanguage.lowercase(Locale.ENGLISH)
            val defLang = defaultLanguage.lowercase(Locale.ENGLISH)
            return TextUtils.equals(curPageLanguage, defLang)
        }
        return false
    }
}
