/*
 * Checks a JSON request body for cloud cards and then adds to it before it is sent. getCheckedBody
 * runs first. It returns the body unchanged only when the body is non-empty and nlpInfo.ENTITY is
 * neither empty nor "{}"; otherwise it returns an error text instead. getWrappedBody then runs
 * three steps in a fixed order: add an encrypted UDID, add a deviceInfo object, and point the
 * first DIGEST entry's imageUri at a local thumbnail copy. Each step parses its input again and
 * returns it unchanged on JSONException, so a failing step does not stop the later ones.
 */
package com.huawei.hitouch.textdetectmodule.cards.server

import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.SystemPropertyReader
import com.huawei.hitouch.hitouchcommon.common.util.CommonUtils
import com.huawei.hitouch.hitouchcommon.common.util.FileUtil
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil
import com.huawei.hitouch.textdetectmodule.bean.DeviceInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.DeviceTokenUtil
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import org.json.JSONException
import org.json.JSONObject

class CloudCardsBodyChecker {
    /**
     * Input that is not JSON, or whose nlpInfo is missing or not an object, throws and yields
     * false. optString turns an object ENTITY into its text, so {"nlpInfo":{"ENTITY":{}}} gives
     * "{}" and is rejected.
     */
    private fun checkNlpInfo(body: String): Boolean {
        return try {
            val entity = JSONObject(body).getJSONObject("nlpInfo")?.optString("ENTITY")
            !TextUtils.isEmpty(entity) && !TextUtils.equals("{}", entity)
        } catch (ex: JSONException) {
            false
        }
    }

    /**
     * Returns a thumb_cache path only when the digest's imageUri and the shareImageUri in its
     * params JSON both refer to the contentsensor provider and copyUriFile returns 0. Every other
     * case returns an empty string, which the caller takes as a sign to keep the original uri.
     */
    private fun getReplacedImageUri(imageUri: String, params: String): String {
        var path = ""
        try {
            if (!TextUtils.isEmpty(imageUri) && imageUri.contains("com.huawei.contentsensor")) {
                val sharedImageUri = JSONObject(params).optString("shareImageUri")
                if (!TextUtils.isEmpty(sharedImageUri) && sharedImageUri.contains(
                        "content://com.huawei.contentsensor")) {
                    // The file name is the last non-empty segment of the uri.
                    val fileNames = sharedImageUri.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val filePath = CommonUtils.getHiTouchExternalStorageDirectoryPath() + "/thumb_cache/" +
                        fileNames[fileNames.size - 1]
                    if (FileUtil.copyUriFile(Uri.parse(sharedImageUri), filePath) == 0) {
                        path = filePath
                    }
                }
            }
        } catch (ex: JSONException) {
            path = ""
            Logger.logDebug(TAG, "getReplacedImageUri JSONException")
        }
        return path
    }

    private fun wrapBodyWithImageUri(body: String): String {
        try {
            val resultBody = JSONObject(body)
            // getJSONObject and getJSONArray throw instead of returning null. A missing nlpInfo,
            // ENTITY or DIGEST therefore reaches the catch, and the original body comes back.
            val nlpInfo = resultBody.getJSONObject("nlpInfo")
            val nlpEntity = nlpInfo?.getJSONObject("ENTITY")
            val digestArray = nlpEntity?.getJSONArray("DIGEST")
            if (nlpEntity != null && digestArray != null) {
                if (digestArray.length() != 0) {
                    Logger.logDebug(TAG, "requestInnerImpl, digest info is not null")
                    val digest = digestArray.getJSONObject(0)
                    val imageUri = digest.optString("imageUri")
                    val params = digest.optString("params")
                    val replacedImageUri = getReplacedImageUri(imageUri, params)
                    if (!TextUtils.isEmpty(replacedImageUri)) {
                        // Only the first digest entry is rewritten, and it is changed in place.
                        // The puts below just attach the same objects again up to the root before
                        // serialising.
                        digest.put("imageUri", replacedImageUri)
                        digestArray.put(0, digest)
                        nlpEntity.put("DIGEST", digestArray)
                        nlpInfo.put("ENTITY", nlpEntity)
                        resultBody.put("nlpInfo", nlpInfo)
                        return resultBody.toString()
                    }
                }
                // An empty DIGEST array, or no local copy, returns the input string itself rather
                // than a newly serialised one.
                return body
            }
        } catch (ex: JSONException) {
            Logger.logError(TAG, "prepareThumbFile fail")
        }
        return body
    }

    /**
     * Adds the encrypted device id under UDID only when getDeviceIdIfAllowed returns a non-empty
     * value.
     */
    private fun wrapBodyWithUdid(body: String): String {
        var resultBody = body
        try {
            val result = JSONObject(body)
            val context = BaseAppUtil.getContext()
            val udid = DeviceIdUtil.getDeviceIdIfAllowed(context)
            if (!StringUtil.isEmptyString(udid)) {
                result.put("UDID", DeviceTokenUtil.encryptDeviceId(udid))
            }
            // The body is serialised again even when no UDID was added, so its whitespace may
            // differ from the input.
            resultBody = result.toString()
        } catch (ex: JSONException) {
            Logger.logDebug(TAG, "requestInnerImpl JSONException :" + ex)
        }
        return resultBody
    }

    /**
     * Turns the Gson output back into a JSONObject so that deviceInfo nests as an object rather
     * than a string. It replaces any existing deviceInfo key.
     */
    private fun wrapDeviceInfo(body: String): String {
        var resultBody = body
        try {
            val result = JSONObject(body)
            val deviceInfo = DeviceInfo().apply {
                this.sysVersion = OsInfoUtil.getEmuiVersion()
                this.phoneType = OsInfoUtil.getDeviceModel()
                this.prdVersion = OsInfoUtil.getAppVersion()
                this.romVersion = OsInfoUtil.getRomVersion()
                // A missing brand or manufacturer property becomes an empty string, and userId is
                // always sent empty.
                this.brand = SystemPropertyReader.getProperty("ro.product.brand") ?: ""
                this.manufacturer = SystemPropertyReader.getProperty("ro.product.manufacturer").let {
                    it ?: ""
                }
                this.deviceId = DeviceIdUtil.getDeviceId()
                this.userId = ""
            }
            result.put("deviceInfo", JSONObject(GsonUtils.toJson(deviceInfo)))
            resultBody = result.toString()
        } catch (ex: JSONException) {
            Logger.logDebug(TAG, "requestInnerImpl JSONException :" + ex)
        }
        return resultBody
    }

    /**
     * Used to check if the cloud body is empty or lacks nlp info.
     * If the check fails, an error message is returned in place of the body.
     *
     * @param body The body entered by the caller.
     * @return if an error occurred during the check, an error message is returned, or the body for the inspection is returned.
     */
    fun getCheckedBody(body: String): String {
        if (TextUtils.isEmpty(body)) {
            Logger.logInfo(TAG, "CheckedBody, body is empty")
            return "body is empty"
        }
        // The empty check runs first, so an empty body gets its own message instead of failing
        // JSON parsing in checkNlpInfo.
        if (!checkNlpInfo(body)) {
            Logger.logInfo(TAG, "CheckedBody, nlp info or nlp entity is null")
            return "nlp info or nlp entity is null"
        }
        return body
    }

    fun getWrappedBody(checkedBody: String): String {
        val wrapBodyWithUdid = wrapBodyWithUdid(checkedBody)
        Logger.logDebug(TAG, "WrappedBody udid: $wrapBodyWithUdid")
        val wrapDeviceInfo = wrapDeviceInfo(wrapBodyWithUdid)
        Logger.logDebug(TAG, "WrappedBody deviceInfo: $wrapDeviceInfo")
        val wrapBodyWithImageUri = wrapBodyWithImageUri(wrapDeviceInfo)
        Logger.logDebug(TAG, "WrappedBody imageUri: $wrapBodyWithImageUri")
        return wrapBodyWithImageUri
    }

    companion object {
        private const val TAG = "CloudCardsBodyChecker"
    }
}
