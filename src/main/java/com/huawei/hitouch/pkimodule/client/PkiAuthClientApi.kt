/*
 * Wraps an injected PKI client and alias set to encrypt and decrypt strings and to fetch
 * certificate data. Every failure comes back as an empty string instead of an exception.
 * Encryption and decryption both use the cipher alias. Ciphertext is carried as ISO-8859-1 text,
 * which maps each byte to one char, so getEncryptMsg output can be fed back to getDecryptCipher
 * unchanged. Plaintext is UTF-8.
 */
package com.huawei.hitouch.pkimodule.client

import com.huawei.base.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import pki.sdk.client.api.PkiClient
import java.nio.charset.StandardCharsets

class PkiAuthClientApi : KoinComponent {
    /**
     * Both fields are resolved from Koin when an instance is built, so their definitions must be
     * registered before that.
     */
    private val pkiAlias: PkiClientAlias = get()
    private val pkiClient: PkiClient = get()

    /**
     * 获取cipherData 用于解密
     */
    @Suppress("TooGenericExceptionCaught")
    fun getDecryptCipher(content: String): String {
        // Empty input returns "" without calling the client.
        if (content.isEmpty()) {
            return ""
        }
        var decode = ""
        try {
            val byteArray = pkiClient.decrypt(content.toByteArray(StandardCharsets.ISO_8859_1), pkiAlias.cipherAlias)
            // A null or empty result from the client also leaves "".
            if (byteArray != null && byteArray.isNotEmpty()) {
                decode = String(byteArray, StandardCharsets.UTF_8)
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "getDecryptCipher exception")
        }
        return decode
    }

    /**
     * 加密内容
     */
    @Suppress("TooGenericExceptionCaught")
    fun getEncryptMsg(content: String): String {
        if (content.isEmpty()) {
            return ""
        }
        var decode = ""
        try {
            val byteArray = pkiClient.encrypt(content.toByteArray(StandardCharsets.UTF_8), pkiAlias.cipherAlias)
            if (byteArray != null && byteArray.isNotEmpty()) {
                decode = String(byteArray, StandardCharsets.ISO_8859_1)
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "getEncryptMsg exception")
        }
        return decode
    }


    /**
     * 获取certData
     */
    @Suppress("TooGenericExceptionCaught", "InjectDispatcher")
    suspend fun getPkiCerts(): String {
        // The certificate fetch runs on the IO dispatcher, so callers may suspend on it from the
        // main thread.
        return withContext(Dispatchers.IO) {
            var certs = ""
            try {
                // A null certificate answer becomes "".
                certs = pkiClient.getCerts(pkiAlias.certAlias) ?: ""
            } catch (e: Exception) {
                Logger.logError(TAG, "getPkiCerts exception")
            }
            certs
        }
    }

    companion object {
        private const val TAG = "PkiAuthClientApi"
    }
}
