/*
 * Baidu Map variant of BaseMapInstrument. It supplies URLs built by the BaiduMapManager singleton
 * and the Baidu package name. The base class does the null checks, Uri parsing, intent launch and
 * failure toast.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.mapinstrument;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.baidu.BaiduMapManager;
import com.huawei.hitouch.cardprocessmodule.constants.Position;

/**
 * Baidu Map navigation instrument
 */
public class BaiduMapInstrument extends BaseMapInstrument {
    private static final String TAG = "BaiduMapInstrument";

    @Override
    protected String assemblySearchPoiUrl(Position pos) {
        return BaiduMapManager.getInstance().assemblySearchPoiEntryUrl(pos);
    }

    @Override
    protected String assemblySearchRouteUrl(MapEntryInfo routeInfo) {
        return BaiduMapManager.getInstance().assemblySearchRouteEntryUrl(routeInfo);
    }

    @Override
    protected String getMapPackage() {
        // Set as the intent's package, so only this app may handle the link.
        return "com.baidu.BaiduMap";
    }
}
