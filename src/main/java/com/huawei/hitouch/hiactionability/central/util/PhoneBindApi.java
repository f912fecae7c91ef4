package com.huawei.hitouch.hiactionability.central.util;

import com.huawei.hitouch.hiactionability.central.bean.BindPhoneResult;
import com.huawei.hitouch.hiactionability.central.bean.SearchBindPhoneResult;
import com.huawei.hitouch.hiactionability.central.bean.VerifyCodeResult;
import com.huawei.hitouch.hitouchcommon.common.bean.ServerResult;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Phone binding calls on the HiTouch cloud host. Each takes the request headers and a JSON body.
 * Stand-in paths: the code names none for these calls (PhoneBindApiWrapper asks the host for
 * "touch_undefined_path"), so each posts under the HiTouch "/hitouch/v1/" prefix its other calls use
 * (token, queryDeviceInfo), by the call's own name; the real cloud paths are not known here.
 */
public interface PhoneBindApi {
    @POST("/hitouch/v1/bindPhone")
    Call<BindPhoneResult> uploadPhoneServer(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/hitouch/v1/unbindPhone")
    Call<ServerResult> unbindPhone(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/hitouch/v1/queryBindPhone")
    Call<SearchBindPhoneResult> getBindPhonesFromServer(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/hitouch/v1/sendVerifyCode")
    Call<VerifyCodeResult> sendVerifyCodeRequest(@HeaderMap Map<String, String> headers, @Body RequestBody body);
}
