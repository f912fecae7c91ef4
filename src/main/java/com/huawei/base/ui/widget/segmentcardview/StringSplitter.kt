/*
 * Cuts trimmed strings into pieces around regex matches, then in split keeps pieces that some
 * regex matches whole and breaks the rest into single characters. Call addInput before addRegex,
 * because each addRegex re-splits only the inputs already held, and later inputs are never cut by
 * earlier rules. Every regex needs a named group target.
 */
package com.huawei.base.ui.widget.segmentcardview

import com.huawei.base.log.logError
import com.huawei.base.log.logWarn
import java.util.LinkedList
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * 文本分割工具类
 *
 * 该类支持在调用split函数前多次输入要被分割的字符串以及切割规则
 *
 */
class StringSplitter {
    // 等待被分割的字符串集合
    private var inputs = LinkedList<String>()

    // 正则集合
    private val regexList = mutableListOf<String>()

    /**
     * Returns true when no regex's first find yields a target as long as the text. For example,
     * with (?<target>\d+) it is false for 12 and true for 1a; a malformed regex counts as no
     * match.
     */
    private fun isContentFailToMatchAnyRegex(text: String): Boolean {
        val failToMatchContent = mutableListOf<String>()
        regexList.forEach { regex ->
            var isFailToMatch = false
            try {
                val matcher = Pattern.compile(regex).matcher(text)
                isFailToMatch = matcher.find() && matcher.group(REGEX_GROUP_NAME).length == text.length
            } catch (e: PatternSyntaxException) {
                logError(TAG, "isContentFailToMatchAnyRegex failed")
            }
            if (isFailToMatch) {
                failToMatchContent.add(regex)
            }
        }

        return failToMatchContent.isEmpty()
    }

    /**
     * Null for zero or one piece tells addRegex that nothing was cut, so the text is kept as it
     * is.
     */
    private fun toSplitList(split: List<String>): LinkedList<String>? {
        return if (split.size <= 1) {
            null
        } else {
            val result = LinkedList<String>()
            split.forEach { result.addLast(it) }
            result
        }
    }

    private fun splitAtMatch(matcher: Matcher, text: String): List<String> {
        val target = matcher.group(REGEX_GROUP_NAME)
        // Wraps the group 1 span in two-space markers and splits on them; trim removes the empty
        // piece an end match would leave, so 12cd gives 12 and cd.
        return text.replaceRange(matcher.start(1) until matcher.end(1), REGEX_SPLIT_SIGN + target + REGEX_SPLIT_SIGN)
            .trim().split(REGEX_SPLIT_SIGN)
    }

    /**
     * The first regex, in added order, that finds anything decides; a piece it matches whole is
     * final and is not cut again.
     */
    private fun isSplittable(text: String): Boolean {
        regexList.forEach { regex ->
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(text)
            if (matcher.find()) {
                return matcher.group(REGEX_GROUP_NAME).length != text.length
            }
        }
        return true
    }

    /**
     * 实现分割，未完整匹配任何正则的字符串会被拆分为单个字符
     *
     * @return 分割结果
     */
    fun split(): List<String> {
        val result = mutableListOf<String>()
        if (regexList.isEmpty()) {
            logWarn(TAG, "regexList is empty.")
            inputs.forEach { result.add(it) }
            return result
        }
        inputs.forEach { str ->
            if (isContentFailToMatchAnyRegex(str)) {
                // 没有完整匹配到任何正则
                str.indices.forEach {
                    result.add(str[it].toString())
                }
            } else {
                result.add(str)
            }
        }
        return result
    }

    /**
     * 添加输入
     *
     * @param input 要被分割的字符串
     */
    fun addInput(input: String) {
        inputs.addLast(input.trim())
    }

    /**
     * 添加分割规则
     *
     * @param regex 正则规则
     */
    fun addRegex(regex: String) {
        regexList.add(regex)
        val pattern = Pattern.compile(regex)
        val splitList = LinkedList<String>()
        var i = 0
        // Trace with (?<target>\d+) on ab12cd: the text becomes ab, 12, cd at the same index, and
        // each piece is checked again before it is collected.
        while (i < inputs.size) {
            val text = inputs[i].trim()
            val matcher = pattern.matcher(text)
            if (matcher.find() && isSplittable(text)) {
                val tempList = toSplitList(splitAtMatch(matcher, text))
                if (tempList != null) {
                    inputs.removeAt(i)
                    inputs.addAll(i, tempList)
                    // 拆分后的片段从当前位置重新检查
                    continue
                } else {
                    splitList.add(text)
                }
            } else {
                splitList.add(text)
            }
            i++
        }
        inputs = splitList
    }

    companion object {
        private const val TAG = "StringSplitter"

        private const val REGEX_GROUP_NAME = "target"

        private const val REGEX_SPLIT_SIGN = "  "
    }
}
