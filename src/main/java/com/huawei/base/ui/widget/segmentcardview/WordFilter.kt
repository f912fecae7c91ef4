/*
 * Splits OCR text into words by feeding regex rules to a StringSplitter. Rules come from the
 * word_extract_rule.json asset. When detection results are wanted, escaped recall results come
 * first, longest first, followed by the special chip rules. The ordered rules always come last. A
 * rule that fails to compile is logged and skipped, so the other rules still apply.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import org.koin.core.component.KoinComponent
import java.util.regex.PatternSyntaxException

class WordFilter : KoinComponent {
    private fun escapeRegex(input: String): String {
        // Backslash comes first so the backslashes added for later characters are not escaped
        // again; for example "a.b" becomes "a\.b".
        val regexList = listOf("\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|")
        var result = input
        for (regex in regexList) {
            if (result.contains(regex)) {
                result = result.replace(regex, "\\$regex")
            }
        }
        // Each pair of spaces becomes one in a single pass, so three spaces become two.
        result = result.replace("  ", " ")
        return result
    }

    private fun readSpecialChipRules(ruleJson: JsonObject): List<String> {
        var jsonArray: JsonArray? = null
        // A missing key gives an empty list; a value that is not an array makes asJsonArray throw.
        val specialChipRuleElement = ruleJson.get("special_chip_rule")
        if (specialChipRuleElement != null) {
            jsonArray = specialChipRuleElement.asJsonArray
        }
        val rules = mutableListOf<String>()
        if (jsonArray != null) {
            for (element in jsonArray) {
                val entityRule = element.asString
                rules.add(entityRule)
            }
        }
        return rules
    }

    private fun buildRuleRegexes(recallResults: List<String>?): MutableList<String> {
        val ruleRegexes = mutableListOf<String>()
        recallResults?.forEach { result ->
            if (result.isEmpty()) {
                return@forEach
            }
            // Each result is matched literally and captured in a group named target.
            ruleRegexes.add("(?<target>" + escapeRegex(result) + ")")
        }
        // Longer matches are tried first
        if (ruleRegexes.size > 1) {
            // Sorting compares the escaped patterns, so "a.b.c" (escaped to 7 characters) goes
            // ahead of "abcdef" (6); equal lengths keep their input order.
            ruleRegexes.sortWith(LengthDescendingComparator())
        }

        return ruleRegexes
    }

    /**
     * Process word filtering - separate the OCR result into words.
     *
     * @param ocrInput OCR result.
     * @return Separated words list.
     */
    fun filterWords(ocrInput: String, context: Context, recallResults: List<String>?, needDetectionResult: Boolean): List<String> {
        Logger.logInfo("NlpAdapter", "filter start")
        val wordSplitter = StringSplitter()
        // A missing rules object or rule_in_order array ends the call with an empty list.
        val ruleJson = JsonValueFetcher.getJsonObject(context, "word_extract_rule.json")
        val orderJsonArray = ruleJson?.get("rule_in_order")?.asJsonArray
        if (orderJsonArray == null) {
            Logger.logWarn("NlpAdapter", "filter fail")
            return listOf()
        }
        wordSplitter.addInput(ocrInput)
        val rules = mutableListOf<String>()
        // Order matters: recall results, then special rules, then the ordered rules are added to
        // the splitter.
        if (needDetectionResult) {
            rules.addAll(buildRuleRegexes(recallResults))
            rules.addAll(readSpecialChipRules(ruleJson))
        }
        orderJsonArray.forEach { rules.add(it.asString) }
        rules.forEach { rule ->
            try {
                // Each rule is added on its own, so one bad pattern does not stop the rest.
                wordSplitter.addRegex(rule)
            } catch (exception: PatternSyntaxException) {
                Logger.logError("NlpAdapter", "split item by regex failed with PatternSyntaxException")
            }
        }
        Logger.logInfo("NlpAdapter", "filter end")
        return wordSplitter.split()
    }

    private class LengthDescendingComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // Reverses length order: for lengths 7 and 6 this returns a negative value, so the
            // longer string sorts first.
            return o2.length.compareTo(o1.length)
        }
    }
}
