/*
 * Taxi entry that never launches anything. goToTaxi ignores both arguments, null or not, and
 * always returns false, so callers take the same path as for a failed launch.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.taxiinstrument;

import android.content.Context;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.ITaxiEntry;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;

public class StubInstrument implements ITaxiEntry {
    private static final String TAG = "StubInstrument";

    @Override
    public boolean goToTaxi(Context context, TaxiEntryInfo taxiEntryInfo) {
        return false;
    }
}
