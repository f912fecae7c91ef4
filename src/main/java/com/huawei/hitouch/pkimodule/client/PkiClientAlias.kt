package com.huawei.hitouch.pkimodule.client

/**
 * 初始化参数
 *
 * alias 用来生成pki的密钥，分为证书和加密密钥两种
 * @param certAlias       证书签名使用  获取 certdata
 * @param cipherAlias     加解密使用 分别获取加密密钥 和 解密key
 *
 */
interface PkiClientAlias {
    /**
     * certAlias is used by getCerts, and cipherAlias is used by both encrypt and decrypt.
     */
    val certAlias: String
    val cipherAlias: String
}
