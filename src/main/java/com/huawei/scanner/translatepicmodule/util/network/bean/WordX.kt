/*
 * Holds the same three string fields as Word, but as a separate type with its own equality.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

data class WordX(
    val boundingBox: String,
    val text: String,
    val word: String
)
