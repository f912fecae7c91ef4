/*
 * Immutable value holding a word, its text and its bounding-box string, with generated equality
 * and copy.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

data class Word(
    val boundingBox: String,
    val text: String,
    val word: String
)
