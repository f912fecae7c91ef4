package com.huawei.scanner.view

import com.huawei.hitouch.pkimodule.client.PkiClientAlias

class HiVisionPkiClientAlias : PkiClientAlias {
    /**
     * Both aliases are constants, so every call names the same entries.
     */
    override fun getCertAlias(): String {
        return "HiVision_cert_alias"
    }

    override fun getCipherAlias(): String {
        return "HiVision_cipher_alias"
    }
}
