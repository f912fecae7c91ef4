package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

/**
 * Package map, route entrance information.
 *
 */

public class MapEntryInfo {
    /**
     * This class name.
     */
    private static final String TAG = "MapEntryInfo";
    /**
     * The action and route codes reuse the values 1 and 2, so a bare int cannot tell which field
     * it belongs to.
     */
    public static final int SEARCH_POI = 1;
    public static final int SEARCH_ROUTE = 2;
    public static final int ROUTE_DRIVE = 1;
    public static final int ROUTE_BUS = 2;
    public static final int ROUTE_WALK = 3;
    private Position mDestinationPosition;
    private Position mSourcePosition;
    /**
     * With no setter called, the entry asks for a driving route.
     */
    private int mRouteType = ROUTE_DRIVE;
    private int mActionType = SEARCH_ROUTE;

    /**
     * mActionType getter.
     *
     * @return mActionType
     */
    public int getActionType() {
        return mActionType;
    }

    /**
     * mDestinationPosition getter.
     *
     * @return mDestinationPosition
     */
    public Position getDestinationPosition() {
        return mDestinationPosition;
    }

    /**
     * mRouteType getter.
     *
     * @return mRouteType
     */
    public int getRouteType() {
        return mRouteType;
    }

    /**
     * mSourcePosition getter.
     *
     * @return mSourcePosition
     */
    public Position getSourcePosition() {
        return mSourcePosition;
    }

    /**
     * Judge whether to support map and route entrance.
     *
     * @return  support or not.
     */
    public boolean isSupportMapEntry() {
        // Both ends need coordinates, but neither needs an address. A null or coordinate-less
        // position on either side rejects the entry.
        if (Logger.checkNull(TAG, mSourcePosition)) {
            return false;
        }
        if (!mSourcePosition.isHasLatLng()) {
            return false;
        }
        if (Logger.checkNull(TAG, mDestinationPosition)) {
            return false;
        }
        if (!mDestinationPosition.isHasLatLng()) {
            return false;
        }
        return true;
    }

    /**
     * mActionType setter.
     *
     * @param typeValue mActionType
     */
    public void setActionType(int typeValue) {
        // No range check is made, and any int is stored as given.
        this.mActionType = typeValue;
    }

    /**
     * mActionType setter.
     *
     * @param typeNumber mActionType number
     */
    public void setActionType(String typeNumber) {
        // Empty text still ends as SEARCH_ROUTE, because parseInt then throws and the catch keeps
        // that value. Text that is not a number keeps whatever value was there before. A parsed
        // number is stored even when it matches no constant.
        if (StringUtil.isEmptyString(typeNumber)) {
            mActionType = SEARCH_ROUTE;
        }
        try {
            mActionType = Integer.parseInt(typeNumber);
        } catch (NumberFormatException exception) {
            Logger.logException(TAG, exception, exception.getMessage());
        }
    }

    /**
     * mDestinationPosition setter.
     *
     * @param destinationPosition destination position
     */
    public void setDestinationPosition(Position destinationPosition) {
        this.mDestinationPosition = destinationPosition;
    }

    /**
     * mRouteType setter.
     *
     * @param typeValue mRouteType
     */
    public void setRouteType(int typeValue) {
        this.mRouteType = typeValue;
    }

    /**
     * mRouteType setter.
     *
     * @param typeNumber mRouteType number
     */
    public void setRouteType(String typeNumber) {
        // This works like setActionType(String): empty text ends as ROUTE_DRIVE, and text that is
        // not a number keeps the previous route type.
        if (StringUtil.isEmptyString(typeNumber)) {
            mRouteType = ROUTE_DRIVE;
        }
        try {
            mRouteType = Integer.parseInt(typeNumber);
        } catch (NumberFormatException exception) {
            Logger.logException(TAG, exception, exception.getMessage());
        }
    }

    /**
     * mSourcePosition setter.
     *
     * @param sourcePosition source position
     */
    public void setSourcePosition(Position sourcePosition) {
        this.mSourcePosition = sourcePosition;
    }
}
