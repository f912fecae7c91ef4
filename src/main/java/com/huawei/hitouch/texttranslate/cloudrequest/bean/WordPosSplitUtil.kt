/*
 * Splits a dictionary explanation into a leading part-of-speech tag and its meaning, always
 * returning a two-element list of tag then text.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.bean

/**
 * 翻译词性
 */
object WordPosSplitUtil {
    /**
     * Checked in list order, and the first prefix that matches wins.
     */
    private val WORD_POS_KEYS = arrayListOf(
        "n.",
        "pron.",
        "adj.",
        "adv.",
        "v.",
        "vt.",
        "vi.",
        "aux.",
        "num.",
        "art.",
        "prep.",
        "conj.",
        "int.",
        "abbr."
    )

    /**
     * 从字典的explain中拆分出词性和词性说明
     * 词性:词性说明
     * 例如 n. 信息;资料;情报
     * 返回拆分后的结果(词性,词性说明)
     */
    fun splitExplainIntoPosAndValue(explain: String?): List<String> {
        if (explain == null) return arrayListOf("", "")
        for (pos in WORD_POS_KEYS) {
            if (explain.trimStart().startsWith(pos)) {
                // For example, " n. info" gives ["n.", "info"].
                return arrayListOf(pos, explain.substringAfter(pos).trim())
            }
        }
        // With no known tag, the tag is empty and the explanation is returned untrimmed.
        return arrayListOf("", explain)
    }
}
