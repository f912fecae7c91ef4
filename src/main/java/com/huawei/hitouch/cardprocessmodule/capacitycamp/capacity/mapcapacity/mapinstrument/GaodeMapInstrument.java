/*
 * Gaode Map variant of BaseMapInstrument. It delegates URL building to the GaodeMapManager
 * singleton and names the Gaode package. Validation, Uri parsing and launching the view intent are
 * left to the base class.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.mapinstrument;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.gaode.GaodeMapManager;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.gaode.KeyString;
import com.huawei.hitouch.cardprocessmodule.constants.Position;

/**
 * Gaode Map navigation instrument
 */
public class GaodeMapInstrument extends BaseMapInstrument {
    private static final String TAG = "GaodeMapInstrument";

    @Override
    protected String assemblySearchPoiUrl(Position pos) {
        // Called only after the base class has checked that the destination position exists and
        // has a name, which supplies the keywords value.
        return GaodeMapManager.getInstance().assemblySearchPoiEntryUrl(pos);
    }

    @Override
    protected String assemblySearchRouteUrl(MapEntryInfo routeInfo) {
        return GaodeMapManager.getInstance().assemblySearchRouteEntryUrl(routeInfo);
    }

    @Override
    protected String getMapPackage() {
        return KeyString.GAODE_PACKAGE_NAME;
    }
}
