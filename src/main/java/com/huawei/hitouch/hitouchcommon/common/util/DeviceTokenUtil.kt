/*
 * Builds a device token string and a parameter map that carries it. getDeviceToken chooses a
 * device id, with a fallback when the id is empty, and reads the calling user id by reflection. It
 * passes both to getDeviceTokenResult, which SHA-256-hashes the id into the token.
 * getMapWithDeviceToken adds the token, package name, hmosVer and osBrand to a copy of the
 * caller's map, or to a new map.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.os.UserHandle
import android.text.TextUtils
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.scanner.basicmodule.util.common.DeviceInfo
import com.huawei.base.log.Logger
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap

object DeviceTokenUtil {

    private const val DEVICE_TOKEN_TAG = "Device-Token"

    private const val PACKAGE_NAME = "packageName"

    /**
     * Key-number prefix of the current token format; the legacy format uses 1 instead.
     */
    private const val DEVICE_TOKEN_KEYNO_BASE = 2

    /**
     * Returned when the user id lookup fails. Because it is negative, getDeviceToken then returns
     * an empty string.
     */
    private const val DEFAULT_USER_ID = -1

    private const val TAG = "DeviceTokenUtil"

    /**
     * Device token built from the sha256 of the device id and the current user id
     *
     * @return 2,signedDeviceId_userId, or an empty string if the user id is unavailable
     */
    fun getDeviceToken(isNeedUdid: Boolean = true): String {
        // The UDID is used by default; passing isNeedUdid = false switches to DeviceInfo's device
        // id.
        var deviceId = if (!isNeedUdid) {
            DeviceInfo.getDeviceId()
        } else {
            DeviceIdUtil.getDeviceUdid(AppContext.getContext())
        }
        // Either source may give an empty id; in that case the fallback id is hashed instead.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getFallbackDeviceId()
        }

        val userId = getCurrentUserId()
        // A negative id, such as DEFAULT_USER_ID after a failed lookup, gives an empty token
        // rather than a hashed one.
        if (userId < 0) {
            return ""
        }

        return getDeviceTokenResult(deviceId, userId)
    }

    /**
     * get the hashcode for input string by sha256
     */
    private fun sha256Encrypt(strForEncrypt: String): String {
        if (TextUtils.isEmpty(strForEncrypt)) {
            Logger.warning(TAG, "strForEncrypt is empty.")
            return ""
        }

        try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(strForEncrypt.toByteArray())
            val bytes = messageDigest.digest()
            val sb = StringBuilder()
            for (byte in bytes) {
                // Masking with 0xFF removes sign extension. Byte -1 gives "ff" rather than
                // "ffffffff", and byte 10 gives "a", which the next check pads to "0a". The result
                // is 64 lowercase hex characters.
                val shaString = Integer.toHexString(byte.toInt() and 0xFF)
                if (shaString.length == 1) {
                    sb.append('0')
                }
                sb.append(shaString)
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            Logger.error(TAG, "[sha256Encrypt] NoSuchAlgorithmException.")
        }
        return ""
    }

    /**
     * 设备id采用 sha256 处理
     *
     * @param deviceId deviceId
     * @param userId user id
     * @return deviceId_userId
     */
    internal fun getDeviceTokenResult(deviceId: String, userId: Int): String {
        val signedDeviceId = sha256Encrypt(deviceId)
        val deviceToken = StringBuilder()
        // Reached when deviceId is empty or SHA-256 is unavailable. The legacy token uses key
        // number 1 and has no user id suffix.
        if (TextUtils.isEmpty(signedDeviceId)) {
            Logger.debug(TAG, "signedDeviceId is null or empty, use the old format of DeviceToken")
            deviceToken.append("1,").append("1464c17ea1a1112")
        } else {
            // Example: hash h with user id 0 gives "2,h_0".
            deviceToken.append(DEVICE_TOKEN_KEYNO_BASE).append(",").append(signedDeviceId).append("_").append(userId)
        }
        return deviceToken.toString()
    }

    /**
     * @return UId
     */
    private fun getCurrentUserId(): Int {
        var id: Int
        try {
            // getCallingUserId is static, so invoke takes a null receiver. Each of the three
            // caught reflection failures maps to DEFAULT_USER_ID.
            val getCallingUserIdMethod = UserHandle::class.java.getDeclaredMethod("getCallingUserId")
            id = getCallingUserIdMethod.invoke((null)) as Int
        } catch (e: NoSuchMethodException) {
            Logger.error(TAG, " getCurrentUId Exception: NoSuchMethodException")
            id = DEFAULT_USER_ID
        } catch (e: IllegalAccessException) {
            Logger.error(TAG, " getCurrentUId Exception: IllegalAccessException")
            id = DEFAULT_USER_ID
        } catch (e: InvocationTargetException) {
            Logger.error(TAG, " getCurrentUId Exception: InvocationTargetException")
            id = DEFAULT_USER_ID
        }
        return id
    }

    /**
     * get the hash code for deviceId
     */
    fun getSha256Result(deviceId: String?): String? {
        // Unlike sha256Encrypt, null or empty input returns null rather than an empty string.
        if (deviceId.isNullOrEmpty()) {
            return null
        }

        return sha256Encrypt(deviceId)
    }

    @JvmStatic
    fun getMapWithDeviceToken(
        params: Map<String, String>? = null,
        isNeedUdid: Boolean = true
    ): Map<String, String> {
        val tmpMutableMap: MutableMap<String, String>
        // Both branches add the same four entries, and the token is recomputed on each call.
        if (params == null) {
            tmpMutableMap = mutableMapOf(DEVICE_TOKEN_TAG to getDeviceToken(isNeedUdid))
            tmpMutableMap += PACKAGE_NAME to AppContext.getContext().packageName
            tmpMutableMap += "hmosVer" to DeviceInfo.getHmosVersion()
            tmpMutableMap += "osBrand" to DeviceInfo.getOsBrand()
        } else {
            // copy so that the caller's map is left unchanged
            tmpMutableMap = LinkedHashMap(params)
            // These entries overwrite any keys of the same name that the caller passed.
            tmpMutableMap += DEVICE_TOKEN_TAG to getDeviceToken(isNeedUdid)
            tmpMutableMap += PACKAGE_NAME to AppContext.getContext().packageName
            tmpMutableMap += "hmosVer" to DeviceInfo.getHmosVersion()
            tmpMutableMap += "osBrand" to DeviceInfo.getOsBrand()
        }
        return tmpMutableMap
    }

    /**
     * Add Device Token to Map<String,String>
     * 在map中加入device token
     */
    @JvmStatic
    fun getMapWithDeviceToken(
        params: Map<String, String>?
    ): Map<String, String> {
        // This explicit overload and the zero-argument one give Java callers shorter forms, which
        // @JvmStatic alone does not generate from default arguments. Both request the UDID-based
        // token.
        return getMapWithDeviceToken(params, true)
    }

    /**
     * Add Device Token to Map<String,String>
     * 在map中加入device token
     */
    @JvmStatic
    fun getMapWithDeviceToken(): Map<String, String> {
        return getMapWithDeviceToken(null, true)
    }
}
