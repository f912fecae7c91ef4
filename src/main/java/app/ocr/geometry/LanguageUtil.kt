/*
 * Reports whether the default locale is English or Simplified Chinese, and recomputes the answer
 * on every read.
 */
package app.ocr.geometry

import java.util.Locale

/**
 * 语言校验工具
 *
 */
object LanguageUtil {

    /**
     * 是否是简体中文或者英文
     */
    val isChineseOrEnglish: Boolean
        get() {
            val myLanguage = Locale.getDefault()
            val language = myLanguage.language
            val script = myLanguage.script
            // Chinese counts only with the Hans script tag, so a plain zh locale, whose script is
            // empty, gives false.
            val isSimplifiedChinese = language == Locale.SIMPLIFIED_CHINESE.language && "Hans" == script
            val isEnglish = language == Locale.ENGLISH.language
            return isSimplifiedChinese || isEnglish
        }
}
