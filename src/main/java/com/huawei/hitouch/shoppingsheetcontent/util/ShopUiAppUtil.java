/*
 * Provides the application context and sends card-click events for reporting. Each report puts its
 * key and value into one shared JSON object. That object is created on first use with a fixed
 * "direction" entry. The whole object is then submitted under the card-click event id.
 */
package com.huawei.hitouch.shoppingsheetcontent.util;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.reporting.BasicReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopUiAppUtil {
    private static final String TAG = "ShopUiAppUtil";

    /**
     * Shared by all report calls and never reset in this class, so keys from earlier calls go out
     * again with later reports.
     */
    private static JSONObject sThirdPartyJson;

    private ShopUiAppUtil() {
    }

    /**
     * Returns the application context.
     *
     * @return application context
     */
    public static Context getContext() {
        return BaseAppUtil.getAppContext();
    }

    /**
     * report card click data to big data analysis
     *
     * @param key   card click key
     * @param value card click value
     */
    public static void reportCardClickDataToBigData(String key, Object value) {
        try {
            if (sThirdPartyJson == null) {
                sThirdPartyJson = new JSONObject();
                sThirdPartyJson.put("direction", "shopping");
            }
            // A repeated key replaces its old value: "Confirm" set to "appear" and then to "ok"
            // leaves only "ok".
            sThirdPartyJson.put(key, value);
        } catch (JSONException e) {
            Logger.logError(TAG, "setThirdPartyJsonValue");
        }

        // Runs even when a put threw, so the report carries whatever the object already held.
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.OBJECT_CARD_CLICK_BUTTON.getCode(), sThirdPartyJson);
    }
}
