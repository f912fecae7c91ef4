/*
 * Pulls one topic word out of each string containing a '#', trying the rules in order and keeping
 * group 1 of the first match; strings with no match contribute nothing.
 */
package com.huawei.hitouch.ocrmodule.result

import com.huawei.base.log.Logger
import java.util.regex.Pattern

class TopicWordsExtractor {

    fun getTopicWords(rawData: List<String>): List<String> {
        Logger.i(TAG, "start get topic words")
        val targetData = mutableListOf<String>()
        rawData.forEach { raw ->
            for (rule in RULE_LIST) {
                val pattern = Pattern.compile(rule)
                val matcher = pattern.matcher(raw)
                if (matcher.find()) {
                    targetData.add(matcher.group(1) ?: "")
                    break
                }
            }
        }
        Logger.i(TAG, "result list size is:${targetData.size}")
        return targetData
    }

    companion object {
        private const val TAG = "TopicWordsExtractor"
        /**
         * E.g. "#abc def" gives "abc" from the first rule, while "#abc" has no terminator, so the
         * second rule returns "abc".
         */
        private val RULE_LIST =
            listOf("#(.*?)[#| ]", "#(.*)")
    }
}
