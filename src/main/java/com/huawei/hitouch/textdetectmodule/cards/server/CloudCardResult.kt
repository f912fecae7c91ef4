/*
 * Server card response: status fields, card entries carrying raw JSON, NLP results, a url that
 * CloudCardAcquirerResult extends, and resCode for the token-expiry check.
 */
package com.huawei.hitouch.textdetectmodule.cards.server

import com.google.gson.JsonObject

/**
 * cloud card result
 */
data class CloudCardResult(
    val ret: Int?,
    val msg: String?,
    val total: Int?,
    val results: Array<CardInfo>?,
    val nlpresult: Array<NlpResult>?,
    var url: String? = null,
    var resCode: Int
) {
    // 10002: server code for an expired token
    fun isTokenExpired() = resCode == 10002

    data class CardInfo(val type: Int?, val data: JsonObject?)

    data class NlpResult(val type: String?, val count: Int?)
}
