/*
 * Carries one cloud token reply: the token and its lifetime in seconds, both nullable.
 */
package com.huawei.hitouch.pkimodule.request.vision

import com.huawei.scanner.result.BasicResult

data class HiVisionCloudPkiTokenResult(
    val token: String?,
    val expirationSecond: Long?
) : BasicResult()
