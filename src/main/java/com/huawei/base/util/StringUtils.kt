package com.huawei.base.util

import com.huawei.base.log.Logger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * String checks, number parsing and hashing shared by the modules.
 */
object StringUtils {
    private const val TAG = "StringUtils"
    private const val SHA_256 = "SHA-256"
    private const val NULL_STRING = "null"

    /**
     * True for null and for a string of length 0; blanks count as content.
     */
    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    /**
     * Same as [isEmpty].
     */
    @JvmStatic
    fun isNullOrEmpty(str: CharSequence?): Boolean = isEmpty(str)

    /**
     * Empty as in [isEmpty], or the literal text "null" that a missing value is often written as.
     */
    @JvmStatic
    fun isEmptyElseNull(str: CharSequence?): Boolean =
        isEmpty(str) || NULL_STRING.equals(str.toString(), ignoreCase = true)

    /**
     * The decimal number in [str], 0 when it is missing or not a number.
     */
    @JvmStatic
    fun toInteger(str: String?): Int = str?.trim()?.toIntOrNull() ?: 0

    /**
     * The decimal long in [str], 0 when it is missing or not a number.
     */
    @JvmStatic
    fun stringToLong(str: String?): Long = str?.trim()?.toLongOrNull() ?: 0L

    /**
     * The number in [str], integral or not ("12", "3.5"), 0 when it is not a number.
     */
    @JvmStatic
    fun parseNumber(str: String?): Double = str?.trim()?.toDoubleOrNull() ?: 0.0

    /**
     * [str] in the lower case of the current locale.
     */
    @JvmStatic
    fun convertLocale(str: String?): String = str?.lowercase(Locale.getDefault()) ?: ""

    /**
     * Lower-case hex SHA-256 of [str]; null when there is nothing to hash or the digest is missing.
     */
    @JvmStatic
    fun shaEncrypt(str: String?): String? {
        if (isEmpty(str)) {
            return null
        }
        return try {
            MessageDigest.getInstance(SHA_256).digest(str!!.toByteArray(StandardCharsets.UTF_8))
                .joinToString("") { String.format(Locale.ROOT, "%02x", it) }
        } catch (e: NoSuchAlgorithmException) {
            Logger.logError(TAG, "shaEncrypt: no $SHA_256")
            null
        }
    }

    /**
     * Like [shaEncrypt], but "" instead of null.
     */
    @JvmStatic
    fun hashString(str: String?): String = shaEncrypt(str) ?: ""
}
