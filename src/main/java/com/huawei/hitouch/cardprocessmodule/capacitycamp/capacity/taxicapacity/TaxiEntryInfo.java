package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

/**
 * Appoint taxi information.
 */
public class TaxiEntryInfo {

    /**
     * Taxi business.
     */
    public static final int BIZ_TAXI = 1;

    /**
     * Personal vehicle business.
     */
    public static final int BIZ_PERSONAL_VEHICLE = 2;
    private static final String TAG = "TaxiEntryInfo";
    private Position mSourcePosition;
    private Position mDestinationPosition;
    /**
     * Starts as BIZ_TAXI. setBiz(int) stores any value unchecked, and the value goes into the biz
     * URL parameter as it is.
     */
    private int mBiz = 1;

    /**
     * As to getBiz.
     *
     * @return Business type.
     */
    public int getBiz() {
        return mBiz;
    }

    /**
     * As to setBiz.
     *
     * @param biz Business type.
     */
    public void setBiz(int biz) {
        mBiz = biz;
    }

    /**
     * As to getDestinationPosition.
     *
     * @return The destination position.
     */
    public Position getDestinationPosition() {
        return mDestinationPosition;
    }

    /**
     * As to setDestinationPosition.
     *
     * @param destinationPosition The destination position.
     */
    public void setDestinationPosition(Position destinationPosition) {
        mDestinationPosition = destinationPosition;
    }

    /**
     * As to getSourcePosition.
     *
     * @return The source position.
     */
    public Position getSourcePosition() {
        return mSourcePosition;
    }

    /**
     * As to setSourcePosition.
     *
     * @param sourcePosition The source position.
     */
    public void setSourcePosition(Position sourcePosition) {
        mSourcePosition = sourcePosition;
    }

    /**
     * Checks whether both source and destination have an address and coordinates.
     *
     * @return true if the taxi entry is supported
     */
    public boolean isSupportTaxiEntry() {
        // Each position is null-checked before its flags are read, so the two checks for a
        // position must keep this order.
        if (Logger.checkNull(TAG, mSourcePosition)) {
            return false;
        }
        if (!mSourcePosition.isHasAddress() || !mSourcePosition.isHasLatLng()) {
            return false;
        }
        if (Logger.checkNull(TAG, mDestinationPosition)) {
            return false;
        }
        if (!mDestinationPosition.isHasAddress() || !mDestinationPosition.isHasLatLng()) {
            return false;
        }
        return true;
    }

    /**
     * As to setBiz.
     *
     * @param mBizStr Business type as a string
     */
    public void setBiz(String mBizStr) {
        // Empty input falls back to BIZ_TAXI here. parseInt then throws on it, and the catch keeps
        // that value. Other unparsable text, such as "two", leaves the previous value unchanged.
        if (StringUtil.isEmptyString(mBizStr)) {
            mBiz = BIZ_TAXI;
        }
        try {
            mBiz = Integer.parseInt(mBizStr);
        } catch (NumberFormatException e) {
            Logger.logException(TAG, e, e.getMessage());
        }

    }

    /**
     * Leaves both positions null, so isSupportTaxiEntry returns false until both are set.
     */
    public TaxiEntryInfo() {
    }

    /**
     * Specify taxi information.
     *
     * @param souPosition Start point
     * @param disPosition Destination
     * @param biz Business type
     */
    public TaxiEntryInfo(Position souPosition, Position disPosition, int biz) {
        mSourcePosition = souPosition;
        mDestinationPosition = disPosition;
        mBiz = biz;
    }
}
