/*
 * Base for the cloud filter requests. It fixes the request header key, never treats a result as an
 * expired token, and builds the request bean that every subclass sends. Subclasses provide the
 * endpoint call and the log tag, and their request methods call buildRequest before the inherited
 * PKI call.
 */
package com.huawei.scanner.doccommon.filter

import android.text.TextUtils
import android.util.Base64
import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import java.util.Locale
import java.util.UUID

/**
 * 滤镜处理基础网络请求, 子类要重写getTag,requestForCloudResult方法
 */
abstract class FilterRequestWrapper : HwCloudRequestPkiWrapper<PicFilterResponseBean, PicFilterRequestBean>() {

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    /**
     * Always false, so no response is ever classed as an expired token.
     */
    override fun isTokenExpired(result: PicFilterResponseBean): Boolean {
        return false
    }

    /**
     * 基本的网络请求构造
     */
    fun buildRequest(bitmapByteArray: ByteArray): PicFilterRequestBean {
        val appContext = BaseAppUtil.getContext()
        var deviceId = DeviceIdUtil.getDeviceIdIfAllowed(appContext)
        // Falls back to the serial number when the device id is empty or null.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = OsInfoUtil.getSn()
        }
        // A fresh UUID per call gives each request its own id, which is logged at debug level for
        // tracing.
        val requestId = UUID.randomUUID().toString()
        Logger.logDebug("FilterRequestWrapper", "requestId:${requestId}")
        // Arguments are positional, so their order must match the PicFilterRequestBean
        // constructor. The image is sent as NO_WRAP base64, the same flag decodeResult uses for
        // the reply.
        val request = PicFilterRequestBean(
            requestId, "Hivision", deviceId, OsInfoUtil.getOsType(),
            OsInfoUtil.getOsVersion(), OsInfoUtil.getDeviceModel(), OsInfoUtil.getEmuiVersion(),
            OsInfoUtil.getRomVersion(), OsInfoUtil.getAppVersion(), OsInfoUtil.getTimeZoneName(),
            OsInfoUtil.getTimestamp(), Locale.getDefault().language,
            Base64.encodeToString(bitmapByteArray, Base64.NO_WRAP)
        )
        return request
    }
}
