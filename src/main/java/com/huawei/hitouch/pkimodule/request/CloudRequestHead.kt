/*
 * Builds request header maps, either plain or with a PKI token attached.
 */
package com.huawei.hitouch.pkimodule.request

interface CloudRequestHead {
    fun getRequestHeadWithoutPkiToken(): Map<String, String>

    suspend fun getRequestHeadWithPkiToken(): Map<String, String>

    suspend fun addPkiTokenToRequestHead(map: Map<String, String>): Map<String, String>
}
