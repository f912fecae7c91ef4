/*
 * Holds the card list taken from a JSON string's "results" array, guarded by one lock so a reader
 * never sees a half-finished update. Empty input, unparsable JSON or a missing array all leave the
 * list null.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.cardscapacity;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.bdreporter.ReportToBigData;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocalCardsInfo holds the local cards parsed from json.
 *
 */

public class LocalCardsInfo {
    private static final String TAG = "LocalCardsInfo";
    /**
     * Both the getter and the setter lock on this object, so a getLocalCards call waits until any
     * running parse has finished.
     */
    private final Object mLock = new Object();
    private JSONArray mLocalCards;

    /**
     * the api of mLocalCards get
     *
     * @return mLocalCards
     */
    public JSONArray getLocalCards() {
        synchronized (mLock) {
            return mLocalCards;
        }
    }

    /**
     * the api of LocalCardsInfo parameter json
     *
     * @param localCardsInfo localCardsInfo
     */
    public void setLocalCardsInfo(String localCardsInfo) {
        synchronized (mLock) {
            JSONObject resultJson;
            Logger.debugCheck(TAG, "************* setLocalCardsInfo localCardsInfo");
            // Empty input clears the previous list instead of keeping it, so stale cards never
            // outlive a new, empty update.
            if (StringUtil.isEmptyString(localCardsInfo)) {
                Logger.flowCheck(TAG, "localCardsInfo is Empty");
                mLocalCards = null;
                return;
            }
            try {
                resultJson = new JSONObject(localCardsInfo);
                Logger.debugCheck(TAG, "************* setLocalCardsInfo resultJson");
            } catch (JSONException jsonException) {
                Logger.logError(TAG, "json exception");
                resultJson = null;
            }
            // A parse failure above leaves resultJson null; this check then clears the list.
            if (Logger.checkNull(TAG, resultJson)) {
                mLocalCards = null;
            } else {
                // optJSONArray yields null when "results" is absent or is not an array, so the
                // list can be null even for valid JSON.
                mLocalCards = resultJson.optJSONArray("results");
                Logger.debugCheck(TAG, "************* setLocalCardsInfo mLocalCards");
                // Reporting happens inside the lock, after the field is set, and receives the same
                // array, which may be null.
                ReportToBigData.reportLocalCards(mLocalCards);
            }
        }
    }
}
