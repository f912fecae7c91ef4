package app.translate.language

/**
 * 支持的语言列表
 *
 */
interface SupportLanguage {
    /**
     * 获取翻译前语言列表
     */
    fun getOriginLanguages(): List<String>

    /**
     * 获取翻译后语言列表
     */
    fun getTargetLanguages(): List<String>
}
