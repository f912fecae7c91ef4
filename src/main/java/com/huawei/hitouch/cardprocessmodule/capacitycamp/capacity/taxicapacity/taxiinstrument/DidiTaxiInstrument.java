/*
 * Taxi entry backed by DidiTaxiManager. Only the URL step is its own, and it is delegated to the
 * manager's singleton; launching and null handling come from BaseTaxiInstrument.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.taxiinstrument;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.diditaxi.DidiTaxiManager;

public class DidiTaxiInstrument extends BaseTaxiInstrument {
    private static final String TAG = "DidiTaxiInstrument";

    @Override
    protected String assemblyUrl(TaxiEntryInfo taxiEntryInfo) {
        return DidiTaxiManager.getInstance().assemblyTaxiEntryUrl(taxiEntryInfo);
    }
}
