/*
 * Integer codes naming the result types; the three values are distinct and start at zero.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.cardscapacity.cardsserverinstrument;

/**
 * CardsUrlObtain result types.
 *
 */

public class CardsUrlObtain {
    /**
     * This classname.
     */
    private static final String TAG = "CardsUrlObtain";
    public static final int RESULT_TYPE_DIVIDE = 0;
    public static final int RESULT_TYPE_SERVER = 1;
    public static final int RESULT_TYPE_CARDDATA = 2;
}
