/*
 * Supplies fixed language-code lists. The origin list is "auto" plus the ten target codes, and the
 * extended target list adds "zh-CHS".
 */
package app.translate.language

class DefaultSupportLanguage : SupportLanguage {
    override fun getOriginLanguages(): List<String> {
        return listOf("auto", "zh", "en", "ja", "ko", "es", "fr", "ru", "it", "de", "pt")
    }

    override fun getTargetLanguages(): List<String> {
        return listOf("zh", "en", "ja", "ko", "es", "fr", "ru", "it", "de", "pt")
    }

    fun getExtendedTargetLanguages(): List<String> {
        return listOf("zh", "zh-CHS", "en", "ja", "ko", "es", "fr", "ru", "it", "de", "pt")
    }
}
