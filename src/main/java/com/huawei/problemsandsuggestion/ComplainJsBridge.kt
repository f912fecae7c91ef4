/*
 * Builds the JSON that a web page's JavaScript reads through a WebView bridge to open a complaint
 * form. The single bridged method sets fixed scene ids, the device id and one of two app ids,
 * picked by which package is running. It then attaches the bitmaps held by the injected
 * BitmapHolder as PNG data URIs, and a present primary bitmap also turns off uploads by the user.
 */
package com.huawei.problemsandsuggestion

import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import com.huawei.base.BitmapHolder
import com.huawei.base.util.isAppPackage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.commonutil.DeviceIdUtil
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ComplainJsBridge : KoinComponent {
    private val baseService: BitmapHolder by inject()

    /**
     * Prefixes the Base64 PNG text so the page can use the string directly as an image source.
     */
    private fun toDataUri(bitmap: Bitmap): String {
        return StringBuffer()
            .append("data:image/png;base64,")
            .append(BitmapUtil.bitmapToBase64(bitmap))
            .toString()
    }

    @JavascriptInterface
    fun complainAddInfo(): String {
        val result = JSONObject()
        result.put(
            "appId",
            if (isAppPackage(
                    BaseAppUtil.getContext(),
                    "com.huawei.scanner"
                )
            ) {
                "YOUR_APP_ID_1"
            } else {
                "YOUR_APP_ID_2"
            }
        )
        result.put("sceneId", "2")
        result.put("subSceneId", "3")
        result.put("deviceId", DeviceIdUtil.getDeviceId())
        result.put("accessToken", "")
        result.put("additionalContext", JSONObject())
        val fileList = JSONArray()
        var disableUserUpload = false
        // The primary bitmap always comes first in fileList, and only it blocks user uploads; a
        // secondary bitmap alone leaves uploads enabled.
        baseService.primaryBitmap?.let {
            fileList.put(toDataUri(it))
            disableUserUpload = true
        }
        baseService.secondaryBitmap?.let { fileList.put(toDataUri(it)) }
        result.put("fileList", fileList)
        result.put("disableUserUpload", disableUserUpload)
        return result.toString()
    }
}
