/*
 * Builds a JSON string of check parameters and two key strings, all derived from the current
 * account, user and tid values.
 */
package com.alipay.android.phone.inside.barcode.util;

import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BarcodeChecker {
    /**
     * buildCheckParams
     */
    public static String buildCheckParams() {
        JSONObject parameters = new JSONObject();
        Map<String, String> checkData = new HashMap<String, String>();
        checkData.put("pushKey", OutsideConfig.getPushKey());
        checkData.put("appKey", OutsideConfig.getAppKey());
        checkData.put("tid", RunningConfig.getTid());
        Set<String> keys = checkData.keySet();
        // Key order in the output follows HashMap iteration, not the order of the puts above. A
        // failing put is logged and skipped, so the other entries are still written.
        for (String itemKey : keys) {
            try {
                parameters.put(itemKey, checkData.get(itemKey));
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("inside", e);
            }
        }
        return parameters.toString();
    }

    public static String getCheckParamsKey() {
        return "otp_check_params_" + RunningConfig.getAccountId();
    }

    public static String getTokenKey() {
        if (StaticConfig.isUserTokenMode()) {
            // With user id U and tid T this gives otp_token_U_T; otherwise the key depends on the
            // account id alone.
            return "otp_token_" + RunningConfig.getUserId() + "_" + RunningConfig.getTid();
        } else {
            return "otp_token_" + RunningConfig.getAccountId();
        }
    }
}
