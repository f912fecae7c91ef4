/*
 * Taxi entry backed by HwLivesTaxiManager. Only the URL step is its own, and it is delegated to
 * that manager's singleton; launching and null handling come from BaseTaxiInstrument.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.taxiinstrument;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.hwlives.HwLivesTaxiManager;

public class HwLivesTaxiInstrument extends BaseTaxiInstrument {
    private static final String TAG = "HwLivesTaxiInstrument";

    @Override
    protected String assemblyUrl(TaxiEntryInfo taxiEntryInfo) {
        return HwLivesTaxiManager.getInstance().assemblyTaxiEntryUrl(taxiEntryInfo);
    }
}
