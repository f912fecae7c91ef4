package com.huawei.scanner.whiteboxmodule.decrypt

/**
 * Stand-in for the maker's white-box key module, which is not in this tree. Its key tables can't be had, so it
 * decrypts nothing: every key reads as "" (no key), which the callers log and treat as absent.
 */
object WhiteboxCipher {
    @JvmStatic
    fun decrypt(cipherText: String?): String = ""

    @JvmStatic
    fun decrypt4Aes(cipherText: String?): String = ""
}
