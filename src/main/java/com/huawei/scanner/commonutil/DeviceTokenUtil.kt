/*
 * Builds a device token and the request header map that carries it. getDeviceToken chooses between
 * OsInfoUtil.getUdid and DeviceIdUtil.getDeviceIdIfAllowed by useUdid, falls back to the sn when
 * that id is empty, and reads the calling user id by reflection on UserHandle. It then passes both
 * values to buildToken, which formats "2,<sha256 hex of id>_<userId>", or a fixed version-1 string
 * when hashing yields nothing. buildHeaders wraps the token with manufacturer, brand, package name
 * and OS version and brand entries. No state is held between calls.
 */
package com.huawei.scanner.commonutil

import android.os.UserHandle
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.SystemPropertyReader
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 多端通用的DeviceToken工具类
 */
object DeviceTokenUtil {
    /**
     * Each of the three caught reflection failures gives -1, which getDeviceToken turns into an
     * empty token. Any other exception from invoke or from the Int cast propagates.
     */
    private fun getCallingUserId(): Int {
        return try {
            UserHandle::class.java.getDeclaredMethod("getCallingUserId").invoke(null) as Int
        } catch (e: NoSuchMethodException) {
            Logger.error("DeviceTokenUtil", " getCurrentUId Exception: NoSuchMethodException")
            -1
        } catch (e: IllegalAccessException) {
            Logger.error("DeviceTokenUtil", " getCurrentUId Exception: IllegalAccessException")
            -1
        } catch (e: InvocationTargetException) {
            Logger.error("DeviceTokenUtil", " getCurrentUId Exception: InvocationTargetException")
            -1
        }
    }

    /**
     * 构建请求相关的Header
     *
     * @param map 类型为MutableMap<String, String>
     * @param useUdid 类型为Boolean
     * @return Map<String, String>
     */
    @JvmStatic
    fun buildHeaders(map: MutableMap<String, String>? = null, useUdid: Boolean = true): Map<String, String> {
        // In both branches the trailing plus of osBrand builds a new map. A caller-supplied map is
        // therefore filled with the first five headers, but only the returned map also holds
        // osBrand.
        return if (map == null) {
            mutableMapOf(Pair("Device-Token", getDeviceToken(useUdid))).apply {
                // A missing system property becomes an empty string, so these keys are always
                // present in the result.
                this["manufacturer"] = SystemPropertyReader.getProperty("ro.product.manufacturer") ?: ""
                this["brand"] = SystemPropertyReader.getProperty("ro.product.brand") ?: ""
                this["packageName"] = BaseAppUtil.getContext().packageName
                this["hmosVer"] = OsInfoUtil.getHmOsVersion()
            } + Pair("osBrand", OsInfoUtil.getOsBrand())
        } else {
            map.apply {
                this["Device-Token"] = getDeviceToken(useUdid)
                this["manufacturer"] = SystemPropertyReader.getProperty("ro.product.manufacturer") ?: ""
                this["brand"] = SystemPropertyReader.getProperty("ro.product.brand") ?: ""
                this["packageName"] = BaseAppUtil.getContext().packageName
                this["hmosVer"] = OsInfoUtil.getHmOsVersion()
            } + Pair("osBrand", OsInfoUtil.getOsBrand())
        }
    }

    fun getDeviceToken(useUdid: Boolean = true): String {
        var deviceId =
            if (!useUdid) OsInfoUtil.getUdid() else DeviceIdUtil.getDeviceIdIfAllowed(BaseAppUtil.getContext())
        // An empty id from either source falls back to the sn. The sn itself is not checked, so an
        // empty sn reaches buildToken and takes the version-1 branch.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = OsInfoUtil.getSn()
        }
        val userId = getCallingUserId()
        // A negative user id means reflection failed, and the token is then empty even when a
        // device id was found.
        if (userId < 0) {
            return ""
        }
        return buildToken(deviceId, userId)
    }

    fun buildToken(deviceId: String, userId: Int): String {
        val token = StringBuilder()
        val signedDeviceId = sha256Hex(deviceId)
        // sha256Hex is empty only for empty input or when no SHA-256 provider exists. In that case
        // the token is the fixed version-1 text and the user id is dropped.
        if (TextUtils.isEmpty(signedDeviceId)) {
            Logger.warn("DeviceTokenUtil", "signedDeviceId is null or empty, use the old format of DeviceToken")
            token.append("1,").append("1464c17ea1a1112")
        } else {
            // Example: id "abc" with user 0 gives "2," followed by 64 lowercase hex characters and
            // then "_0".
            token.append(2).append(",").append(signedDeviceId).append("_").append(userId)
        }
        return token.toString()
    }

    /**
     * 加密设备ID
     *
     * @param deviceId 需要加密的设备ID
     * @return 类型为String
     */
    fun encryptDeviceId(deviceId: String?): String? {
        // Unlike buildToken, this returns null for null or empty input rather than hashing. A
        // non-empty id yields 64 hex characters, or an empty string if SHA-256 is unavailable.
        return if (!deviceId.isNullOrEmpty()) {
            sha256Hex(deviceId)
        } else null
    }

    private fun sha256Hex(strForEncrypt: String): String {
        if (TextUtils.isEmpty(strForEncrypt)) {
            Logger.debug("DeviceTokenUtil", "strForEncrypt is empty.")
            return ""
        }
        return try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            // Kotlin's toByteArray defaults to UTF-8, so the same id always hashes to the same
            // value regardless of the platform charset.
            messageDigest.update(strForEncrypt.toByteArray())
            val byteArray = messageDigest.digest()
            val result = StringBuilder()
            for (b in byteArray) {
                // Masking with 0xFF maps a negative byte into 0–255. A value below 16 gives one
                // hex digit and gets a leading zero, so every byte becomes exactly two characters,
                // e.g. 10 becomes "0a".
                val hexStr = Integer.toHexString(b.toInt() and 0xFF)
                if (hexStr.length == 1) {
                    result.append('0')
                }
                result.append(hexStr)
            }
            result.toString()
        } catch (nsae: NoSuchAlgorithmException) {
            Logger.error("DeviceTokenUtil", "[sha256Encrypt] NoSuchAlgorithmException.")
            ""
        }
    }
}
