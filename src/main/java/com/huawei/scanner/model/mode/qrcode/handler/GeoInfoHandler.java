/*
 * Turns scanned coordinates into an intent for viewing the location. The constructor stores
 * latitude and longitude, swapping them when they look reversed. handle() picks a target by
 * region: when isChineseZone() is true it prefers one installed map package, then a second, and
 * otherwise falls back to a plain text result page. Outside that region it issues a generic geo:
 * view intent. Each non-null result carries needStorage set to false and the position rectangle.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.scanner.view.QrCodeResultActivity;

import java.net.URISyntaxException;

/**
 * The processor to handle geo info.
 */
public class GeoInfoHandler extends CommonHandler {
    private double mLatitude;

    private double mLongitude;

    public GeoInfoHandler(double longitude, double latitude, Rect positionRect) {
        super(positionRect);
        // A latitude beyond 90 degrees means the two values came in swapped order.
        if (Math.abs(latitude) > 90) {
            // For example, longitude 30 and latitude 120 are stored as latitude 30 and longitude
            // 120.
            this.mLatitude = longitude;
            this.mLongitude = latitude;
        } else {
            this.mLatitude = latitude;
            this.mLongitude = longitude;
        }
    }

    @Override
    public Intent handle() {
        Intent intent;
        if (CustomConfigurationUtil.isChineseZone()) {
            // Starts as null, so a failed parse in the second branch makes handle() return null.
            intent = null;
            if (AppUtil.isPacakageAvilible(AppUtil.getContext(), "com.autonavi.minimap")) {
                StringBuffer gpsInfo = new StringBuffer();
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Latitude and then longitude are appended as Double strings. setPackage limits
                // the intent to the first map package.
                gpsInfo.append("androidamap://viewReGeo?sourceApplication=xxx&lat=")
                        .append(mLatitude)
                        .append("+&lon=")
                        .append(mLongitude)
                        .append("&dev=0");
                Uri uri = Uri.parse(gpsInfo.toString());
                intent.setData(uri);
                intent.setPackage("com.autonavi.minimap");
                intent.putExtra("QrcodeRect", mPositionRect);
                intent.putExtra("needStorage", false);
            } else if (AppUtil.isPacakageAvilible(AppUtil.getContext(), "com.baidu.BaiduMap")) {
                StringBuffer baiduGpsInfo = new StringBuffer();
                baiduGpsInfo.append("intent://map/geocoder?location=")
                        .append(mLatitude)
                        .append(",")
                        .append(mLongitude)
                        .append("&coord_type=gcj02&src=huawei|com.huawei.xxx"
                                + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                try {
                    // Intent.getIntent parses the intent: URI form, taking scheme and package from
                    // the part after #Intent. On URISyntaxException only a debug line is logged,
                    // and intent stays null.
                    intent = Intent.getIntent(baiduGpsInfo.toString());
                    intent.putExtra("QrcodeRect", mPositionRect);
                    intent.putExtra("needStorage", false);
                } catch (URISyntaxException e) {
                    Log.d("Scan_GeoInfoHandler", "openWithMap: error");
                }
            } else {
                intent = openWithMap();
            }
        } else {
            // Outside the zone a standard geo URI is used: latitude 31.2 and longitude 121.5 give
            // geo:31.2,121.5, which any app handling ACTION_VIEW for that scheme can open.
            StringBuilder geoInfoBuilder = new StringBuilder();
            geoInfoBuilder.append("geo:").append(mLatitude).append(',').append(mLongitude);
            Uri geoUri = Uri.parse(geoInfoBuilder.toString());
            Log.d("Scan_GeoInfoHandler", "openWithMap: mLongitude:" + mLongitude + "mLatitude:" + mLatitude);
            intent = new Intent(Intent.ACTION_VIEW, geoUri);
            intent.putExtra("QrcodeRect", mPositionRect);
            intent.putExtra("needStorage", false);
        }
        return intent;
    }

    /**
     * Used in the zone when neither map package is installed. Shows the geo: string as a text
     * result with an always-shown copy operation. no_map and needStorage are added after build()
     * because the builder has no setters for them.
     */
    private Intent openWithMap() {
        ResultBuilder builder = new ResultBuilder();
        Intent intent = builder.setClass(QrCodeResultActivity.class)
                .pageType(1)
                .type("text")
                .icon(R.drawable.ic_scan_text)
                .iconName(R.string.accessibility_text_icon)
                .name(R.string.text_title)
                .content("geo:" + mLatitude + ',' + mLongitude)
                .executeContent("geo:" + mLatitude + ',' + mLongitude)
                .addPosition(mPositionRect)
                .addOperation(R.string.continue_copy,
                        R.drawable.btn_copy_dr,
                        "executor_copy",
                        true)
                .build();
        intent.putExtra("no_map", true);
        intent.putExtra("needStorage", false);
        return intent;
    }
}
