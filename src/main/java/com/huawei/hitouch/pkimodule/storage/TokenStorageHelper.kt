/*
 * Saves, reads and clears one PKI token per host. Each host gets its own store from the
 * StorageFactory (resolved through Koin on every call) under the "safe_label_s3" name. The token
 * is encrypted through pkiClientApi before it is written and decrypted after it is read. The
 * expiry time is stored as a plain Long. All three methods do nothing, or return null, when the
 * host is empty.
 */
package com.huawei.hitouch.pkimodule.storage

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.bean.PkiTokenResult
import com.huawei.hitouch.pkimodule.client.PkiAuthClientApi
import com.huawei.scanner.safelabel.storage.StorageFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TokenStorageHelper(private val pkiClientApi: PkiAuthClientApi) : KoinComponent {

    /**
     * 清除缓存的事所有的token
     *
     * @param host host
     */
    fun clearSavedToken(host: String) {
        if (host.isEmpty()) {
            Logger.logError(TAG, "clearSavedToken host invalid")
            return
        }
        // clear() acts on this host's whole store, not only the two token keys.
        val sharedPreferences = get<StorageFactory>().createStorage(host, "safe_label_s3")
        sharedPreferences.clear()
        Logger.logInfo(TAG, "clear token end")
    }

    /**
     * 根据host从文件中获取PKI Token
     *
     * @param host hostName
     * @return 从文件中获取的PKI Token信息
     */
    fun getTokenFromSharedPrefWithHost(host: String): PkiTokenResult? {
        if (host.isEmpty()) {
            Logger.logError(TAG, "getTokenFromSharedPrefWithHost host invalid")
            return null
        }
        val sharedPreferences = get<StorageFactory>().createStorage(host, "safe_label_s3")
        // A missing key reads as "", and a null value is also turned into "", so token is never
        // null.
        val token = sharedPreferences.getString(KEY_TOKEN, "") ?: ""
        val expireTime = sharedPreferences.getLong(KEY_TIME, 0L)
        // A missing token or a zero expiry means nothing usable is stored. The expiry is not
        // compared with the current time here, so an expired token is still returned.
        if (token.isEmpty() || expireTime == 0L) {
            Logger.logError(TAG, "getTokenFromSharePref value invalid")
            return null
        }
        // 解密token
        val pkiToken = pkiClientApi.getDecryptCipher(token)
        // An empty decryption result counts as no token.
        if (pkiToken.isEmpty()) {
            return null
        }
        return PkiTokenResult(host, pkiToken, expireTime)
    }

    /**
     * 将PKI Token信息保存到文件中
     *
     * @param tokenResult pki token信息
     */
    fun saveTokenToSharedPref(tokenResult: PkiTokenResult) {
        val host = tokenResult.hostName
        // hostName is used without a null check, so it is a non-null String; an empty one stops
        // the save before anything is written.
        if (host.isEmpty()) {
            Logger.logError(TAG, "saveTokenToSharedPref host invalid")
            return
        }
        val sharedPreferences = get<StorageFactory>().createStorage(host, "safe_label_s3")
        // token加密
        val encryptToken = pkiClientApi.getEncryptMsg(tokenResult.pkiToken)
        sharedPreferences.putString(KEY_TOKEN, encryptToken)
        sharedPreferences.putLong(KEY_TIME, tokenResult.expirationTime)
        Logger.logInfo(TAG, "save token end")
    }

    companion object {
        private const val TAG = "TokenStorageHelper"
        /**
         * These keys link the save and the read; renaming either one makes tokens saved earlier
         * unreadable.
         */
        internal const val KEY_TOKEN = "token"
        internal const val KEY_TIME = "expirationTime"
    }
}
