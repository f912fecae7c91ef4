/*
 * Turns a geo QR result intent into render info that shows a longitude and a latitude as
 * hemisphere strings. createInfo picks a parser by the intent's package: the isBaiduMap branch
 * reads one location=a,b pair, while the isAutoNaviMap branch and the fallback both pull separate
 * lat= and lon= values from the data URI. Each parser passes the numbers to
 * getLongitudeDisplayInfo or getLatitudeDisplayInfo, which choose a north/south or east/west
 * template by sign. A missing or unparsable part comes back as an empty string.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * Geo QrCode Render Info Factory
 *将原始数据根据百度地图、高德地图或默认地图进行分类，并充分经纬度数据展示
 */
internal class GeoQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        val longitude: String
        val latitude: String
        // A null data URI becomes the text "null" here, which matches no pattern, so both
        // coordinates end empty.
        val data = intent.data.toString()
        if (isBaiduMap(intent)) {
            Logger.i(TAG, "Baidu map matched.")
            val positionInfo = getBaiduPositionInfo(data)
            longitude = positionInfo.first
            latitude = positionInfo.second
        } else if (isAutoNaviMap(intent)) {
            Logger.i(TAG, "AutoNavi map matched.")
            longitude = getAutoNaviLongitude(data)
            latitude = getAutoNaviLatitude(data)
        } else {
            Logger.i(TAG, "there is no map matched.")
            val positionInfo = getDefaultPositionInfo(data)
            longitude = positionInfo.first
            latitude = positionInfo.second
        }
        var title = ""
        // The prompt title fills the first row only when both coordinates are missing; with one
        // present, the row stays empty and only that coordinate shows.
        if (StringUtils.isEmpty(longitude) && StringUtils.isEmpty(latitude)) {
            title = BaseAppUtil.getContext().getString(R.string.qr_code_get_qr_code)
        }

        // Rows are title, longitude, latitude, although the location= input lists latitude first.
        val detail = arrayListOf(title, longitude, latitude)

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getContext().getString(R.string.qr_code_type_position)
            typeTag = "geo"
            typeImageId = R.drawable.ic_compass
            contentList = detail
        }
    }

    private fun getAutoNaviLatitude(data: String): String {
        // find() takes the first match, so for geo?lat=39.9&lon=116.4 the group is lat=39.9;
        // splitting on = gives [lat, 39.9], and 39.9 becomes the north latitude string.
        val latitudePattern = "\\w*(lat=)(\\d|-|\\+)+(\\.\\d+)?"
        val latitudeMatcher = Pattern.compile(latitudePattern).matcher(data)
        val latitudeString = if (latitudeMatcher.find()) {
            latitudeMatcher.group()
        } else {
            ""
        }
        val latitudeInfo = latitudeString.split("=")
        if (latitudeInfo.size == RESULT_LIST_SIZE) {
            // A value the pattern accepts but Float cannot parse, such as 3-4, yields an empty
            // string, and so does exactly zero.
            return latitudeInfo[SECOND_VALUE_INDEX].toFloatOrNull()?.let { getLatitudeDisplayInfo(it) } ?: ""
        }
        return ""
    }

    private fun getAutoNaviLongitude(data: String): String {
        // Works like getAutoNaviLatitude with lon=; lon=-73.5 gives the west longitude string
        // filled with 73.5.
        val longitudePattern = "\\w*(lon=)(\\d|-|\\+)+(\\.\\d+)?"
        val longitudeMatcher = Pattern.compile(longitudePattern).matcher(data)
        val longitudeString = if (longitudeMatcher.find()) {
            longitudeMatcher.group()
        } else {
            ""
        }
        val longitudeInfo = longitudeString.split("=")
        if (longitudeInfo.size == RESULT_LIST_SIZE) {
            return longitudeInfo[SECOND_VALUE_INDEX].toFloatOrNull()?.let { getLongitudeDisplayInfo(it) } ?: ""
        }
        return ""
    }

    /**
     * The sign picks the north or south template and the absolute value fills it, so -33.9 gives
     * the south string with 33.9.
     */
    private fun getLatitudeDisplayInfo(floatLon: Float): String {
        return when {
            // 北纬
            floatLon > 0 -> {
                String.format(
                    BaseAppUtil.getContext().getString(R.string.qr_code_north_latitude),
                    floatLon.toString()
                )
            }
            // 南纬
            floatLon < 0 -> {
                String.format(BaseAppUtil.getContext().getString(R.string.qr_code_south_latitude), abs(floatLon).toString())
            }
            else -> {
                // Exactly zero, including the 0f fallback from getBaiduPositionInfo, lands here
                // and yields an empty string; getLongitudeDisplayInfo does the same.
                Logger.e(TAG, "floatLon value error")
                ""
            }
        }
    }

    private fun getLongitudeDisplayInfo(floatLon: Float): String {
        return when {
            // 东经
            floatLon > 0 -> {
                String.format(BaseAppUtil.getContext().getString(R.string.qr_code_east_longitude), floatLon.toString())
            }
            // 西经
            floatLon < 0 -> {
                String.format(BaseAppUtil.getContext().getString(R.string.qr_code_west_longitude), abs(floatLon).toString())
            }
            else -> {
                Logger.e(TAG, "floatLon value error")
                ""
            }
        }
    }

    private fun isBaiduMap(intent: Intent): Boolean {
        return intent.`package` == "com.baidu.BaiduMap"
    }

    private fun isAutoNaviMap(intent: Intent): Boolean {
        return intent.`package` == "com.autonavi.minimap"
    }

    private fun getDefaultPositionInfo(data: String): Pair<String, String> {
        // Intents from other packages are read with the lat=/lon= parsers.
        val longitude = getAutoNaviLongitude(data)
        val latitude = getAutoNaviLatitude(data)
        return longitude to latitude
    }

    private fun getBaiduPositionInfo(data: String): Pair<String, String> {
        // The pair is matched as one token: location=39.9,116.4 splits on = into [location,
        // 39.9,116.4], then on the comma into [39.9, 116.4].
        val positionPattern = "\\w*(location=)(\\d|-|\\+)+(\\.\\d+)?(,)(\\d|-|\\+)+(\\.\\d+)?"
        val positionMatcher = Pattern.compile(positionPattern).matcher(data)
        val positionString = if (positionMatcher.find()) {
            positionMatcher.group()
        } else {
            ""
        }
        val positionInfo = positionString.split("=")
        if (positionInfo.size != RESULT_LIST_SIZE) {
            Logger.e(TAG, "getBaiduLongitude longitude format error")
        }else{
            val longitudeInfo = positionInfo[SECOND_VALUE_INDEX].split(",")
            if (longitudeInfo.size == RESULT_LIST_SIZE) {
                // The first number is taken as latitude and the second as longitude; an unparsable
                // part becomes 0f, which the display helpers turn into an empty string.
                val latitudeValue = longitudeInfo[FIRST_VALUE_INDEX].toFloatOrNull() ?: 0f
                val longitude = getLongitudeDisplayInfo(longitudeInfo[SECOND_VALUE_INDEX].toFloatOrNull() ?: 0f)
                val latitude = getLatitudeDisplayInfo(latitudeValue)
                // Only when both are empty is an empty pair returned; if just one is empty, the
                // other is still kept.
                if (StringUtils.isEmpty(latitude) && StringUtils.isEmpty(longitude)) {
                    Logger.e(TAG, "longitude or latitude is null")
                    return "" to ""
                }
                return longitude to latitude
            }
        }
        return "" to ""
    }

    companion object {
        private const val TAG = "GeoQrCodeRenderInfoFactory"
        private const val RESULT_LIST_SIZE = 2
        private const val FIRST_VALUE_INDEX = 0
        private const val SECOND_VALUE_INDEX = 1
    }
}
