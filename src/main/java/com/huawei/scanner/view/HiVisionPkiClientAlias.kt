/*
 * Supplies fixed certificate and cipher alias strings to the PKI client.
 */
package com.huawei.scanner.view

import com.huawei.hitouch.pkimodule.client.PkiClientAlias

class HiVisionPkiClientAlias : PkiClientAlias {
    override val certAlias: String
        get() = "HiVision_cert_alias"

    override val cipherAlias: String
        get() = "HiVision_cipher_alias"
}
