/*
 * Turns a parsed URI into a location handler when it is a geo URI whose first two fields parse as
 * numbers. An eSIM-supported URI gets a link handler, and any other URI gets a cloud info handler.
 * A null result or null URI, and geo URIs that fail to parse, also fall back to cloud info
 * handlers.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.scanner.codescanmodule.entities.UriInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.CloudInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.GeoInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.LinkHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;
import com.huawei.scanner.qrcodemodule.result.EsimCardUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriInfoFactory implements InfoFactory<UriInfo> {
    private static final String TAG = "UriInfoHandlerFactory";
    private static final Pattern geoUriPattern;

    static {
        // Case-insensitive match for a "geo:" scheme, two fields of digits, '-' and '.', an
        // optional third field and anything after; only the character set is checked, so "1.2.3"
        // passes here and is caught later by parsing.
        geoUriPattern = Pattern.compile("geo:([\\-0-9.]+),([\\-0-9.]+)(?:,([\\-0-9.]+))?(?:\\?(.*))?.*",
                Pattern.CASE_INSENSITIVE);
    }


    @Override
    public ScanAction createHandler(UriInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus scanStatus) {
        if (originCodeResult == null || originCodeResult.getUri() == null) {
            Logger.logError(TAG, "uriInfo is null");
            return new CloudInfoHandler(false, "", boundingBox, scanStatus);
        }
        String codeResult = originCodeResult.getUri();
        Matcher geoMatcher = geoUriPattern.matcher(codeResult);
        if (geoMatcher.matches()) {
            String[] infoArray = codeResult.split(";");
            String locations;
            if (infoArray.length >= 1) {
                locations = infoArray[0];
            } else {
                locations = codeResult;
            }
            // substring(4) drops the four-character scheme in either case. Example:
            // "geo:39.9,116.4;u=10" splits on ';' to "geo:39.9,116.4", then yields latitude 39.9
            // and longitude 116.4; a third altitude field is ignored.
            String[] locationArray = locations.substring(4).split(",");
            if (locationArray.length > 1) {
                double latitude;
                double longitude;
                try {
                    latitude = Double.parseDouble(locationArray[0]);
                    longitude = Double.parseDouble(locationArray[1].replace(";", ""));
                } catch (NumberFormatException e) {
                    Logger.logError(TAG, "geo parse error, change to cloudInfoHandler");
                    return new CloudInfoHandler(false, locations, boundingBox, scanStatus);
                }
                return new GeoInfoHandler(latitude, longitude, boundingBox, scanStatus);
            } else {
                Logger.logError(TAG, "geo parse error,locations split out index, change to cloudInfoHandler");
                return new CloudInfoHandler(false, locations, boundingBox, scanStatus);
            }
        } else if (!TextUtils.isEmpty(codeResult) && EsimCardUtil.INSTANCE.isEsimSupported(codeResult)) {
            return new LinkHandler(codeResult, boundingBox);
        } else {
            return new CloudInfoHandler(true, codeResult, boundingBox, scanStatus);
        }
    }
}
