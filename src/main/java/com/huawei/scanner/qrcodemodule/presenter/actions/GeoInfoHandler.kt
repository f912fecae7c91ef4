/*
 * Turns a scanned coordinate pair into an intent that opens a map. The constructor sorts the two
 * numbers into latitude and longitude. When DeviceConfig.isOptbPreset() is true, buildIntent walks
 * a fixed list of installed map packages; otherwise it sends a plain geo: view intent. If neither
 * listed map package is installed, buildFallbackIntent returns an intent carrying a not-installed
 * reason instead of a map target.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.basicmodule.util.toast.ToastReason
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.ExtraKey
import java.net.URISyntaxException

// 此类用于处理地理位置信息
internal class GeoInfoHandler(
    lon1: Double,
    lon2: Double,
    rect: Rect?,
    private val scanStatus: CodeScanStatus
) : BaseCloudInfoHandler(rect) {
    private var longitude = 0.0
    private var latitude = 0.0

    init {
        // A value whose magnitude exceeds 90 cannot be a latitude, so it is taken as the
        // longitude. For example, (39.9, 116.4) and (116.4, 39.9) both give latitude 39.9 and
        // longitude 116.4. When both values are within ±90, the second argument is the latitude.
        if (Math.abs(lon2) > 90.0) {
            latitude = lon1
            longitude = lon2
        } else {
            latitude = lon2
            longitude = lon1
        }
    }

    /**
     * Parses an intent URI with the coordinates embedded and returns null if parsing throws;
     * buildMapIntent passes that null on unchanged.
     */
    private fun buildBaiduIntent(): Intent? {
        var intent: Intent? = null
        try {
            intent = Intent.getIntent(
                "intent://map/geocoder?location=" + latitude + "," + longitude
                    + "&coord_type=gcj02&src=huawei|com.huawei.xxx#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
            )
            intent.putExtra("QrcodeRect", rect)
            intent.putExtra("needStorage", false)
        } catch (e: URISyntaxException) {
            Logger.logError("GeoInfoHandler", "openWithMap: error")
        }
        return intent
    }

    private fun buildAmapIntent(): Intent {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory("android.intent.category.DEFAULT")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(
            "androidamap://viewReGeo?sourceApplication=xxx&lat=" + latitude +
                "&lon=" + longitude + "&dev=0"
        )
        intent.`package` = "com.autonavi.minimap"
        intent.putExtra("QrcodeRect", rect)
        intent.putExtra("needStorage", false)
        return intent
    }

    /**
     * Packages are checked in a fixed order, so the first one wins when both are installed. The
     * qrcodeMode extra is added afterwards to whichever intent was built, and is skipped if that
     * intent is null.
     */
    private fun buildMapIntent(): Intent? {
        var intent: Intent? = null
        if (PackageManagerUtil.isAppAvailable(CodeModuleUtil.getContext(), "com.autonavi.minimap")) {
            intent = buildAmapIntent()
        } else if (PackageManagerUtil.isAppAvailable(CodeModuleUtil.getContext(), "com.baidu.BaiduMap")) {
            intent = buildBaiduIntent()
        } else {
            intent =
                buildFallbackIntent("text", codeStr, scanStatus)
        }
        intent?.putExtra("qrcodeMode", "geo")
        return intent
    }

    private fun buildSystemMapIntent(): Intent {
        Logger.logInfo("GeoInfoHandler", "openWithMap")
        val geoArray = "geo:$latitude,$longitude"
        val uri = Uri.parse(geoArray)
        val mapIntent = Intent(Intent.ACTION_VIEW, uri)
        mapIntent.putExtra("QrcodeRect", rect)
        mapIntent.putExtra("needStorage", false)
        mapIntent.putExtra("qrcodeMode", "geo")
        return mapIntent
    }

    override suspend fun buildIntent(): Intent? {
        return if (DeviceConfig.isOptbPreset()) {
            buildMapIntent()
        } else {
            buildSystemMapIntent()
        }
    }

    /**
     * Replaces the base fallback: no app is targeted and the coordinates go into the data URI. The
     * toast reason is picked with beepEnabled checked before reportEnabled, so beepEnabled wins
     * when both are set.
     */
    override fun buildFallbackIntent(
        type: String,
        codeStr: Any?,
        scanStatus: CodeScanStatus
    ): Intent {
        val intent = Intent()
        intent.data = Uri.parse("lat=" + latitude + "&lon=" + longitude)
        intent.putExtra("needStorage", false)
        if (scanStatus.beepEnabled) {
            intent.putExtra(
                ExtraKey.DOWNLOAD_DIALOG.toString(),
                ToastReason.MAP_NOT_INSTALLED_TOAST.toString()
            )
        } else if (scanStatus.reportEnabled) {
            intent.putExtra(
                ExtraKey.DOWNLOAD_DIALOG.toString(),
                ToastReason.QUICK_SCAN_MAP_NOT_INSTALLED_TOAST.toString()
            )
        } else {
            intent.putExtra(
                ExtraKey.DOWNLOAD_DIALOG.toString(),
                ToastReason.MAP_NOT_INSTALLED.toString()
            )
        }
        intent.putExtra("result", "none")
        intent.putExtra("no_app_open", "GEO")
        return intent
    }
}
