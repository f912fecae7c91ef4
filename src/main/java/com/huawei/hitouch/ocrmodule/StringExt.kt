/*
 * Character-classification extensions on String, plus two text-level heuristics built on them.
 * Each isX check compiles its regex and reports whether any character of the receiver matches, so
 * on a longer string it means "contains". Both heuristics call these checks one character at a
 * time. isContainsEnoughText counts non-space characters, and isContainsForeignText turns
 * per-category counts into whole-number percentages that it compares with the thresholds.
 */
package com.huawei.hitouch.ocrmodule

import android.text.TextUtils
import com.huawei.base.log.Logger
import java.util.regex.Pattern

private const val FOREIGN_RATE = 65
private const val HUNDRED_PERCENT = 100
private const val JAPANESE_RATE = 20
private const val NUM_ENGLISH_WORDS_THRESHOLD = 50
private const val NUM_WORDS_THRESHOLD = 50
private const val TAG = "StringExt"

fun String.isSymbol(): Boolean {
    return Pattern.compile("[\\p{P}\\p{S}\u30ed]").matcher(this).find()
}

fun String.isNumber(): Boolean {
    return Pattern.compile("[0123456789]").matcher(this).find()
}

fun String.isChinese(): Boolean {
    return Pattern.compile("[一-龥]").matcher(this).find()
}

/**
 * Only an exact single space counts, so tabs and newlines are treated as text by both heuristics.
 */
fun String.isSpace(): Boolean {
    return TextUtils.equals(this, " ")
}

fun String.isEnglish(): Boolean {
    return Pattern.compile("[a-zA-Z]").matcher(this).find()
}

fun String.isJapanese(): Boolean {
    return Pattern.compile("[\u0800-\u4e00]").matcher(this).find()
}

fun String.isContainsEnoughText(): Boolean {
    var numTexts = 0
    for (i in 0 until length) {
        // The counter is incremented before the comparison, so the result becomes true at the 51st
        // non-space character; exactly 50 returns false.
        if (!this[i].toString().isSpace() && ++numTexts > NUM_WORDS_THRESHOLD) {
            return true
        }
    }
    return false
}

// Classifies every non-space character and decides by the share of foreign characters
fun String.isContainsForeignText(): Boolean {
    var num = 0
    var foreignNum = 0
    var englishNum = 0
    var japaneseNum = 0
    for (i in 0 until length) {
        val it1 = this[i].toString()
        if (!it1.isSpace()) {
            num++
            if (!it1.isChinese() && !it1.isNumber() && !it1.isSymbol()) {
                if (it1.isEnglish()) {
                    englishNum++
                } else if (it1.isJapanese()) {
                    japaneseNum++
                } else {
                    foreignNum++
                }
            }
        }
    }
    // An empty or all-space string returns false here, before any division by zero.
    if (num == 0) {
        return false
    }
    val total = num.toFloat()
    val hundred = HUNDRED_PERCENT.toFloat()
    val otherForeignRate = (foreignNum / total * hundred).toInt()
    val englishRate = (englishNum / total * hundred).toInt()
    val japaneseRate = (japaneseNum / total * hundred).toInt()
    Logger.logInfo(TAG, "otherForeignRate: $otherForeignRate, englishRate: $englishRate japaneseRate: $japaneseRate")
    // English needs more than 65% plus at least 50 letters, so 40 English letters out of 40
    // characters gives false. For the Japanese range, 3 out of 10 characters is already 30 > 20,
    // which gives true.
    return otherForeignRate > FOREIGN_RATE ||
        (englishRate > FOREIGN_RATE && englishNum >= NUM_ENGLISH_WORDS_THRESHOLD) ||
        japaneseRate > JAPANESE_RATE
}
