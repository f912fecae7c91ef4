/*
 * Pairs optional link details with an optional raw result-info string.
 */
package com.huawei.scanner.shoppingmodule.bean

data class Result(
    val details: Details?,
    val hagResultInfos: String?
)
