/*
 * Static helpers for phone-binding and service-disable requests. They build JSON request bodies,
 * read the type back out of a disable body and check phone number text. They also check the
 * network, reporting code 100 to a callback when offline. Each JSON builder logs a JSONException
 * and still returns whatever was put before the failure.
 */
package com.huawei.hitouch.hiactionability.central.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hiactionability.central.common.CentralCallback;
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HiActionUtil {
    public static final int BIND_PHONE_TYPE = 0;
    public static final int UNBIND_PHONE_TYPE = 1;
    public static final int HIACTION_PHONE_REQUEST_SUCCESS = 200;
    public static final int HIACTION_PHONE_BIND_SUCCESS = 204;
    public static final int HIACTION_PHONE_REQUEST_PARAMERROR = 400;
    public static final int HIACTION_PHONE_REQUEST_NONET = 100;
    public static final String SESSION_TYPE = "bindphone";
    public static final int PHONE_NUMBER_LEN = 11;

    private static final String TAG = "HiActionUtil";
    /**
     * Matched with matches(), so the whole string must fit: a leading plus sign or digit, then
     * only digits and whitespace. For example, "+86 138" passes and "12-34" fails.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[\\+0-9][0-9\\s]*");

    private HiActionUtil() {
    }

    /**
     * Produces a body such as {"oper":"off","type":2}, the same shape ServiceTypeSaveUtil keeps as
     * its stored and default values.
     */
    public static String getDisableInfo(String oper, int type) {
        JSONObject disableInfo = new JSONObject();
        try {
            disableInfo.put("oper", oper);
            disableInfo.put("type", type);
        } catch (JSONException e) {
            Logger.e(TAG, "getDisableInfo JSONException error");
        }
        return disableInfo.toString();
    }

    /**
     * Only enable equal to 1 (UNBIND_PHONE_TYPE) maps to "on"; 0, -1 or any other value maps to
     * "off".
     */
    public static String getOper(int enable) {
        return enable == UNBIND_PHONE_TYPE ? "on" : "off";
    }

    /**
     * Returns -1 when the text is not valid JSON, and 0 from optInt when it parses but has no
     * usable "type".
     */
    public static int getTypeFromDisableInfo(String info) {
        JSONObject disableInfo;
        try {
            disableInfo = new JSONObject(info);
            return disableInfo.optInt("type");
        } catch (JSONException e) {
            Logger.e(TAG, "getTypeFromDisableInfo JSONException error");
        }
        return -1;
    }

    public static String getBodyForQuerySession(String phone, String type) {
        JSONObject deleteInfo = new JSONObject();
        try {
            deleteInfo.put("phone", phone);
            deleteInfo.put("type", type);
        } catch (JSONException e) {
            Logger.e(TAG, "getDisableInfo JSONException error");
        }
        return deleteInfo.toString();
    }

    public static String getPhoneInfo(int opType, String phoneNumber, String verifyCode, String token) {
        JSONObject disableInfo = new JSONObject();
        try {
            disableInfo.put("opType", opType);
            // Phone is left out for empty input, while verifyCode and tokencode are always put. A
            // null value makes JSONObject.put drop that key.
            if (!TextUtils.isEmpty(phoneNumber)) {
                disableInfo.put("phone", phoneNumber);
            }
            disableInfo.put("verifyCode", verifyCode);
            disableInfo.put("tokencode", token);
            disableInfo.put("sysver", OsInfoUtil.getEmuiVersion());
        } catch (JSONException e) {
            Logger.e(TAG, "getPhoneInfo JSONException error");
        }
        return disableInfo.toString();
    }

    public static boolean isLegalPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        return NUMBER_PATTERN.matcher(phoneNumber).matches();
    }

    /**
     * Returns true when online. When offline it returns false, first calling onError with
     * HIACTION_PHONE_REQUEST_NONET if a callback is given.
     */
    public static boolean isNetworkAvailable(Context context, CentralCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.w(TAG, "network is unavailable, ignore");
            if (callback != null) {
                callback.onError(HIACTION_PHONE_REQUEST_NONET, "no internet");
            }
            return false;
        }
        return true;
    }
}
