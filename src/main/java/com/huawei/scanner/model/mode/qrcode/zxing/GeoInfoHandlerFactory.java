/*
 * Creates a GeoInfoHandler from the longitude and latitude of a parsed geographic barcode.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.GeoInfoHandler;
import com.huawei.zxing.client.result.GeoParsedResult;
import com.huawei.zxing.client.result.ParsedResult;

public class GeoInfoHandlerFactory implements IInfoHandlerFactory {

    /**
     * 创建经纬度信息显示界面的处理逻辑Handler
     * 
     * @param result 条码解析成的result
     * @param positionRect 条码的坐标
     * @param format 条码格式
     * @return GeoInfoHandler,返回创建的经纬度信息显示界面的处理逻辑Handler
     */
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect positionRect, String format) {
        // Both coordinates default to 0.0. A null or non-geo result therefore still yields a
        // handler, at longitude 0 and latitude 0, instead of throwing.
        double longitude = 0.0f;
        double latitude = 0.0f;
        InfoHandler handler = null;
        if (null != result && result instanceof GeoParsedResult) {
            longitude = ((GeoParsedResult) result).getLongitude();
            latitude = ((GeoParsedResult) result).getLatitude();
        }
        // Longitude is passed before latitude; format is not used.
        handler = new GeoInfoHandler(longitude, latitude, positionRect);
        return handler;
    }

}
