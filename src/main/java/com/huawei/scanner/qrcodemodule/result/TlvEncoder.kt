/*
 * Builds one tag-length-value record from a tag byte and a string.
 */
package com.huawei.scanner.qrcodemodule.result

import com.huawei.base.log.Logger
import java.io.UnsupportedEncodingException

class TlvEncoder {

    /**
     * If UTF-8 encoding throws, the value becomes empty, so the record is just the tag and a zero
     * length.
     */
    private fun str2bytes(value: String): ByteArray = try {
        value.toByteArray(charset("UTF-8"))
    } catch (e: UnsupportedEncodingException) {
        Logger.logError("TlvUtil", "get UnsupportedEncodingException in str2bytes")
        ByteArray(0)
    }

    // Layout: tag byte, length byte, UTF-8 value bytes
    fun encodeTlv(tagId: Byte, strValue: String): ByteArray {
        // An empty string yields an empty array, not a record with zero length.
        if (strValue.isEmpty()) {
            return ByteArray(0)
        }
        val valueBytes = str2bytes(strValue)
        val tlv = ByteArray(valueBytes.size + 2)
        tlv[0] = tagId
        // The length is stored as the low 8 bits of the UTF-8 byte count. For example, "abc" gives
        // tag, 3, 'a', 'b', 'c'.
        tlv[1] = valueBytes.size.toByte()
        System.arraycopy(valueBytes, 0, tlv, 2, valueBytes.size)
        return tlv
    }
}
