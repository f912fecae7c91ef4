/*
 * Gives the directory used by the disk cache helper and turns identifiers into hex SHA-256 keys.
 */
package com.huawei.base.imageloader.glideimpl

import android.content.Context
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object CacheUtils {
    private fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (aByte in bytes) {
            // Masking with 0xFF makes a negative byte positive, so -1 becomes 255 and prints "ff";
            // one-digit values get a leading zero, so each byte yields two characters.
            val hex = Integer.toHexString(0xFF and aByte.toInt())
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    @JvmStatic
    fun getFrescoCacheDir(context: Context): File {
        return File(context.cacheDir.path + File.separator + "fresco_cache")
    }

    @JvmStatic
    fun sha256Key(uniqueId: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(uniqueId.toByteArray())
            toHex(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            // This fallback yields a decimal hash string, possibly negative, instead of 64 hex
            // characters.
            uniqueId.hashCode().toString()
        }
    }
}
