package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword

/**
 * search cloud info with HTTP request
 */
interface KeyWordNluCloudRequest {
    /**
     * This suspends, so it must be called from a coroutine.
     */
    suspend fun requestNluKeyWord(keyword: String): KeyWordNluResponseBean
}
