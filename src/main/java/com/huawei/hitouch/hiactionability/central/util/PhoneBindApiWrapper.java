/*
 * Builds Retrofit calls for the phone-binding operations of a cloud service and leaves running
 * them to the caller. Each instance method resolves the cloud host, builds headers from the device
 * token plus extra info, and wraps a JSON string in a UTF-8 JSON request body. It then creates a
 * PhoneBindApi service for that host and returns the call, or null when the service cannot be
 * created. getBindPhonesFromServer builds its own body with the static helper. getErrorCode reads
 * the numeric "ret" field of a raw response.
 */
package com.huawei.hitouch.hiactionability.central.util;

import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hiactionability.central.bean.BindPhoneResult;
import com.huawei.hitouch.hiactionability.central.bean.SearchBindPhoneResult;
import com.huawei.hitouch.hiactionability.central.bean.VerifyCodeResult;
import com.huawei.hitouch.hitouchcommon.common.bean.ServerResult;
import com.huawei.hitouch.hitouchcommon.common.util.ExtraInfoUtil;
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy;
import com.huawei.scanner.commonutil.DeviceTokenUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.scanner.network.retrofit.RetrofitServiceFactory;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PhoneBindApiWrapper {
    /**
     * Media type used for every request body built here, so the server receives UTF-8 JSON.
     */
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    /**
     * Returned by getErrorCode only when the response is not parseable JSON; a parseable response
     * without "ret" yields 0 instead, through optInt.
     */
    private static final int DEFAULT_ERROR_CODE = 101;

    private static final String TAG = "PhoneBindApiWrapper";

    /**
     * The caller supplies the already serialized JSON; unlike unBindPhone, this method does not
     * check the host before handing it to RetrofitServiceFactory.
     */
    public Call<BindPhoneResult> uploadPhoneServer(String requestJson) {
        String hiTouchCloudHostWithPrefix = HostFetchProxy.getHiTouchCloudHostWithPrefix("touch_undefined_path");
        Map<String, String> headers = ExtraInfoUtil.getMapWithExtraInfo(DeviceTokenUtil.buildHeaders(null, true));
        RequestBody body = RequestBody.create(MediaType.parse(CONTENT_TYPE), requestJson);
        PhoneBindApi api = RetrofitServiceFactory.create(PhoneBindApi.class, hiTouchCloudHostWithPrefix);
        return api != null ? api.uploadPhoneServer(headers, body) : null;
    }

    public Call<ServerResult> unBindPhone(String requestJson) {
        String hiTouchCloudHostWithPrefix = HostFetchProxy.getHiTouchCloudHostWithPrefix("touch_undefined_path");
        // TextUtils.isEmpty covers both null and "", so either stops here before headers, body or
        // service are built, and the caller gets null.
        if (TextUtils.isEmpty(hiTouchCloudHostWithPrefix)) {
            Logger.warn(TAG, "unBindPhone baseUrl is null");
            return null;
        }
        Map<String, String> headers = ExtraInfoUtil.getMapWithExtraInfo(DeviceTokenUtil.buildHeaders(null, true));
        RequestBody body = RequestBody.create(MediaType.parse(CONTENT_TYPE), requestJson);
        PhoneBindApi api = RetrofitServiceFactory.create(PhoneBindApi.class, hiTouchCloudHostWithPrefix);
        return api != null ? api.unbindPhone(headers, body) : null;
    }

    /**
     * tokenCodes must be non-null because the helper iterates it directly; an empty list still
     * sends a request with an empty "tokencodes" array.
     */
    public Call<SearchBindPhoneResult> getBindPhonesFromServer(List<String> tokenCodes) {
        JSONObject bindPhonesFromServerRequestJson = getBindPhonesFromServerRequestJson(tokenCodes);
        String hiTouchCloudHostWithPrefix = HostFetchProxy.getHiTouchCloudHostWithPrefix("touch_undefined_path");
        Map<String, String> headers = ExtraInfoUtil.getMapWithExtraInfo(DeviceTokenUtil.buildHeaders(null, true));
        RequestBody body = RequestBody.create(MediaType.parse(CONTENT_TYPE), bindPhonesFromServerRequestJson.toString());
        PhoneBindApi api = RetrofitServiceFactory.create(PhoneBindApi.class, hiTouchCloudHostWithPrefix);
        return api != null ? api.getBindPhonesFromServer(headers, body) : null;
    }

    public Call<VerifyCodeResult> sendVerifyCodeRequest(String requestJson) {
        String hiTouchCloudHostWithPrefix = HostFetchProxy.getHiTouchCloudHostWithPrefix("touch_undefined_path");
        Map<String, String> headers = ExtraInfoUtil.getMapWithExtraInfo(DeviceTokenUtil.buildHeaders(null, true));
        RequestBody body = RequestBody.create(MediaType.parse(CONTENT_TYPE), requestJson);
        PhoneBindApi api = RetrofitServiceFactory.create(PhoneBindApi.class, hiTouchCloudHostWithPrefix);
        return api != null ? api.sendVerifyCodeRequest(headers, body) : null;
    }

    /**
     * Example: ["a", "b"] gives {"tokencodes":["a","b"],"sysver":<system version>}, with tokens
     * kept in list order and duplicates kept. If a put throws JSONException, the object is
     * returned as filled so far rather than failing.
     */
    public static JSONObject getBindPhonesFromServerRequestJson(List<String> tokenCodes) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        for (String tokenCode : tokenCodes) {
            Logger.debug(TAG, "add token");
            jSONArray.put(tokenCode);
        }
        try {
            jSONObject.put("tokencodes", jSONArray);
            jSONObject.put("sysver", OsInfoUtil.getEmuiVersion());
        } catch (JSONException unused) {
            Logger.debug(TAG, "getBindPhonesServerRequest, JSONException");
        }
        return jSONObject;
    }

    /**
     * Example: "{\"ret\":0}" gives 0, "{}" also gives 0 through optInt's default, and text that is
     * not JSON gives DEFAULT_ERROR_CODE, 101, so callers can't tell "ret":0 from a missing field.
     */
    public static int getErrorCode(String response) {
        try {
            return new JSONObject(response).optInt("ret");
        } catch (JSONException unused) {
            Logger.debug(TAG, "JSONException msg:" + response);
            return DEFAULT_ERROR_CODE;
        }
    }
}
