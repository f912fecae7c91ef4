/*
 * Joins tokens into one string, adding spaces only around word tokens. A word is letters with at
 * most one apostrophe, such as "don't". It gets a space before it unless one is already there, and
 * one after it. Any other token is appended as it is.
 */
package com.huawei.base.util

import java.util.regex.Pattern

class WordJoiner {
    fun joinWords(words: List<String>): String {
        val wordRegex = "^[A-Za-z]+[\']?[A-Za-z]*$"
        val wordPattern = Pattern.compile(wordRegex)

        val builder = StringBuilder()

        // The leading space means builder.last() always has a character to read; trim removes it
        // at the end.
        builder.append(" ")
        // Example: ["Hi", ",", "you"] builds " Hi , you " and returns "Hi , you".
        for (token in words) {
            val matcher = wordPattern.matcher(token)
            if(matcher.matches()) {
                if(builder.last().toString() != " ") {
                    builder.append(" ")
                }
                builder.append(token)
                builder.append(" ")
            } else {
                // A lone space token after an existing space is dropped, so spaces never double.
                if (token == " " && builder.last().toString() == " ") {
                    // void space =  space + space
                    continue
                }
                builder.append(token)
            }
        }

        return builder.toString().trim()
    }
}
