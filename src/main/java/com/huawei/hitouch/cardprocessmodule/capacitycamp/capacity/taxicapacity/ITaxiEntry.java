package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity;

import android.content.Context;

/**
 * the interface of tax entry jumping.
 */
public interface ITaxiEntry {

    /**
     * Give a page jump interface.
     * You must pass the TaxiEntryInfo parameter to fill in the address and coordinate information required for routing.
     * If the operation is successful, return to true.
     *
     * @param context context
     * @param taxiEntryInfo the information parameter for Taxi Entry.
     * @return true if success, otherwise false
     */
    boolean goToTaxi(Context context, TaxiEntryInfo taxiEntryInfo);

}
