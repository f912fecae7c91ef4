package com.huawei.hitouch.hitouchcommon.common.util

import android.text.TextUtils
import com.huawei.base.log.logDebug
import com.huawei.base.log.logError
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.apache.commons.io.FileUtils

object Encrypt {
    private const val TAG = "Encrypt"

    private val HEXDIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    private const val SHIFT_BITS = 4

    private const val AND_CONSTANT_F0 = 0xf0

    private const val AND_CONSTANT_F = 0x0f

    private const val BYTE_BUFFER_INIT_SIZE = 1024

    private const val BYTE_BUFFER_CONSTANT = 2

    /**
     * Look up the high 4 bits and the low 4 bits of the byte in HEXDIGITS,
     * then append the characters to the buffer
     *
     * @param num source byte
     * @param buffer target buffer
     */
    private fun appendHexPair(num: Byte, buffer: StringBuffer) {
        // Masking before the shift drops sign extension. For byte -1 (0xff), the high nibble is 15
        // and the low nibble is 15, giving "ff". For 0xAB the result is "ab".
        val hexHigh4bit = (num.toInt() and AND_CONSTANT_F0) shr SHIFT_BITS
        val hexLow4bit = num.toInt() and AND_CONSTANT_F
        buffer.append(HEXDIGITS[hexHigh4bit])
        buffer.append(HEXDIGITS[hexLow4bit])
    }

    /**
     * Get SHA256 value for files
     *
     * @param file target file
     * @return SHA256 value
     */
    @Suppress("NestedBlockDepth")
    @JvmStatic
    fun getFileSHA256(file: File): String? {
        // The outer try catches only NoSuchAlgorithmException from getInstance. IOExceptions
        // inside give null after both streams are closed.
        try {
            val b = ByteArray(BYTE_BUFFER_INIT_SIZE)
            var len: Int
            var fis: FileInputStream? = null
            var bais: ByteArrayOutputStream? = null
            try {
                val instance = MessageDigest.getInstance("SHA-256")
                fis = FileUtils.openInputStream(file)
                bais = ByteArrayOutputStream()
                // The whole file is buffered in memory before hashing, so memory use grows with
                // file size. The loop ends at EOF, when read returns -1.
                while (fis.read(b).also { len = it } > 0) {
                    bais.write(b, 0, len)
                }
                instance.update(bais.toByteArray())
                return byteArray2Hex(instance.digest())
            } catch (exception: IOException) {
                logError(TAG, "getFileString, catch IOException!")
            } finally {
                try {
                    fis?.close()
                    bais?.close()
                } catch (exception: IOException) {
                    logError(TAG, "getFileSHA256 IOException")
                }
            }
            return null
        } catch (exception: NoSuchAlgorithmException) {
            logError(TAG, "Sha256Encrypt exception")
            return null
        }
    }

    /**
     * Get SHA256 value of some string
     *
     * @param str target string
     * @return SHA256 value
     */
    @JvmStatic
    fun getSHA256String(str: String?): String {
        var encodeString = ""
        // Null or empty input returns "" rather than the digest of an empty string. A missing
        // SHA-256 algorithm also returns "".
        if (!TextUtils.isEmpty(str)) {
            try {
                val utf8Bytes = str?.toByteArray(StandardCharsets.UTF_8)
                val sha256 = MessageDigest.getInstance("SHA-256")
                sha256.update(utf8Bytes)
                encodeString = byteArray2Hex(sha256.digest())
            } catch (exception: NoSuchAlgorithmException) {
                logDebug(TAG, "NoSuchAlgorithmException: $exception")
            }
        }
        return encodeString
    }

    fun byteArray2Hex(bytes: ByteArray): String {
        return byteArray2Hex(bytes, 0, bytes.size)
    }

    /**
     * Turn the byte array into a hex string
     *
     * @param raw source byte array
     * @param start read from start index
     * @param len read length
     * @return hex string
     */
    private fun byteArray2Hex(raw: ByteArray, start: Int, len: Int): String {
        // Two hex chars per byte, so a 32-byte SHA-256 digest becomes 64 chars.
        val buffer = StringBuffer(len * BYTE_BUFFER_CONSTANT)
        for (index in start until start + len) {
            appendHexPair(raw[index], buffer)
        }
        return buffer.toString()
    }
}
