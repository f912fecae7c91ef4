package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity;

import android.content.Context;

/**
 * Provide map and route search interface.
 *
 */

public interface IMapEntry {
    /**
     * SearchPoi.
     *
     * @param context       context
     * @param mapEntryInfo  info
     * @return true if success.
     */
    boolean searchPoi(Context context, MapEntryInfo mapEntryInfo);

    /**
     * SearchRoute.
     *
     * @param context       context
     * @param mapEntryInfo  info
     * @return true if success.
     */
    boolean searchRoute(Context context, MapEntryInfo mapEntryInfo);
}
