package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.cardscapacity;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WordSegInfo parse wordSeg.
 *
 */

public class WordSegInfo {
    private static final String TAG = "WordSegInfo";
    private JSONObject mWordSeg;

    /**
     * the api of mWordSeg get
     *
     * @return mWordSeg
     */
    public JSONObject getWordSeg() {
        return mWordSeg;
    }

    /**
     * the api of mWordSeg set
     *
     * @param wordSeg JSONObject.
     */
    public void setWordSeg(JSONObject wordSeg) {
        this.mWordSeg = wordSeg;
    }

    /**
     * the api of WordSegInfo parameter json
     *
     * @param wordSegInfo wordSegInfo
     */
    public void setWordSegInfo(String wordSegInfo) {
        // Every call overwrites mWordSeg, so empty or unparsable text clears any earlier value.
        JSONObject resultJson;
        if (StringUtil.isEmptyString(wordSegInfo)) {
            Logger.flowCheck(TAG, "wordSegInfo is Empty");
            this.mWordSeg = null;
            return;
        }
        try {
            resultJson = new JSONObject(wordSegInfo);
        } catch (JSONException jsonException) {
            Logger.logError(TAG, "the json error");
            resultJson = null;
        }
        if (Logger.checkNull(TAG, resultJson)) {
            this.mWordSeg = null;
        } else {
            // optJSONObject yields null when "wordSeg" is absent or is not an object.
            this.mWordSeg = resultJson.optJSONObject("wordSeg");
        }
    }
}
