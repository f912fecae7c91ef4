/*
 * Response body of the token call, in which every field may be null.
 */
package com.huawei.hitouch.pkimodule.request.huashan

data class HuaShanCloudPkiTokenResult(
    val token: String?,
    val desc: String?,
    val resultCode: String?
)
