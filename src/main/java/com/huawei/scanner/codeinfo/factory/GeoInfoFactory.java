/*
 * Turns a ZXing geo result into a GeoInfo holding longitude and latitude, and returns null for
 * null or any other result type.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.GeoInfo;

/**
 * GEO构建类
 *
 */
public class GeoInfoFactory {

    /**
     * 获取GEO信息
     *
     * @param result 扫码得到的结果
     * @return 识码得到的GEO信息
     */
    public CodeScanInfo create(ParsedResult result) {
        if (!(result instanceof GeoParsedResult)) {
            return null;
        }
        GeoParsedResult geoParsedResult = (GeoParsedResult) result;
        double longitude = geoParsedResult.getLongitude();
        double latitude = geoParsedResult.getLatitude();
        // GeoInfo takes longitude first and latitude second, so these two arguments must not be
        // swapped.
        return new GeoInfo(longitude, latitude);
    }
}
