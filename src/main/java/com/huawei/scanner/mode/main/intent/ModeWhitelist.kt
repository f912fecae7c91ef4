/*
 * These are exact-match lists for DeepLinkParser: a link's scheme, authority and slash-stripped
 * path must each appear in the matching list. Matching is case-sensitive, so "id_card" fails
 * because only "ID_card" is listed.
 */
package com.huawei.scanner.mode.main.intent

// 功能白名单
val schemeWhitelist: List<String> = listOf(
    "com.huawei.hivision", "vision"
)
val hostWhitelist: List<String> = listOf(
    "xiaoyi.skill", "com.huawei.scanner"
)
val modeWhitelist: List<String> = listOf(
        "qr_code",
        "normal",
        "shopping",
        "ar_translator",
        "preview_translator",
        "calorie",
        "qr_code_screen",
        "normal_screen",
        "shopping_screen",
        "ar_translator_screen",
        "calorie_screen",
        "ID_card", "doc_scan", "paper_restore",
        "text", "excel_extract", "word_extract"
)
