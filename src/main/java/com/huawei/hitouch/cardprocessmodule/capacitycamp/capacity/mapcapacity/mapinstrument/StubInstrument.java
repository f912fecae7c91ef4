/*
 * An IMapEntry that launches nothing: both searches return false at once and ignore their
 * arguments, so a caller treats every request as failed, and no toast is shown.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.mapinstrument;

import android.content.Context;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.IMapEntry;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;

/**
 * Map entry that performs no action
 */
public class StubInstrument implements IMapEntry {
    private static final String TAG = "StubInstrument";

    @Override
    public boolean searchPoi(Context context, MapEntryInfo place) {
        return false;
    }

    @Override
    public boolean searchRoute(Context context, MapEntryInfo mapEntryInfo) {
        return false;
    }
}
