/*
 * Input to a PKI token request, carrying the certificate string.
 */
package com.huawei.hitouch.pkimodule.request

data class PkiRequestInfo(
    val certs: String
)
