/*
 * Resolves a list of service URLs for a caller package and hands them out by index. getUrl runs
 * under mLock. It first refreshes the TRS host name from HivoiceConfig when none is held or 15
 * minutes have passed. It may then POST the device id to that host over the shared OkHttp client
 * and parse the JSON reply into mUrlList. Finally it returns the entry at the requested index, or
 * an empty string. The validity period, changeback interval and random back-off returned by the
 * server drive when the next refresh happens, while tryNextUrl and getIndex rotate a separate
 * cursor over the same list.
 */
package com.huawei.sdkhiai.translate.trs;

import android.text.TextUtils;

import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.secure.android.common.d.e_2;
import com.huawei.secure.android.common.d.h;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class TrsClient {
    private static final String TAG = "TrsClient";

    private static final String DEVICE_TYPE = "phone/v2/hivoice/";

    public static final String HTTP_PREFIX = "https://";

    private static final String REQUEST_DATA_DEVID = "devID";

    private static final String RESPONSE_DATA_RESULT = "result";

    private static final String RESPONSE_DATA_TRSVALIDTIME = "trsValidTime";

    private static final String RESPONSE_DATA_IPROUTEINFOS = "data";

    private static final String RESPONSE_DATA_MAXRANDCONNECTTIME = "maxIntervalTimeOfReconnectTrs";

    private static final String RESPONSE_DATA_CHAGEBACK_TIME = "changebackTime";

    private static final String RESPONSE_DATA_IPS = "ips";

    private static final String RESPONSE_DATA_AS_ADDRESS = "domainAddr";

    private static final String RESPONSE_DATA_VALID = "valid";

    /**
     * Upper bound in seconds for the random back-off between TRS requests; also used when the
     * server sends zero or a negative value.
     */
    private static final int MAXRAND_CONNECT_TIME_DEFAULT = 60;

    private static final int SECONDE_TO_MILLISECOND = 1000;

    /**
     * Default validity of a fetched list, 86400 seconds (one day), compared in isAllowRequest with
     * the whole seconds elapsed since mTrsUpdateTime.
     */
    private static final long TRS_VALID_TIME_DEFAULT = 24 * 60 * 60;

    private static final int CONNECTION_TIME_OUT_LIMIT = 5 * 1000;

    private static final int READ_WRITE_TIME_OUT_LIMIT = 5 * 1000;

    /**
     * Only a valid field that parses to 1 marks an entry usable; any other number marks it
     * unusable.
     */
    private static final int VALID = 1;

    private static final int RESPONSE_SUCCEED = 0;

    /**
     * Guards getUrl, getIndex, getUrlSize and tryNextUrl, so a refresh and the list read it feeds
     * happen as one step for each caller.
     */
    private final Object mLock = new Object();

    // 最大随机间隔连接Trs的时间,默认60s
    private int mMaxRandConnectTime = 1;

    // 最后一次获取域名的系统时间
    private long mLastTime;

    // Trs最后上次请求的系统时间
    private long mLastRequestTime = 0;

    // Trs上一次更新URL的时间
    private long mTrsUpdateTime = 0;

    // Trs获取URL的有效时间,响应时间是为秒
    private long mTrsValidTime = 0;

    // 获取到的所有IP列表
    private List<String> mUrlList = new CopyOnWriteArrayList<>();

    // 首地址不可达的最新系统时间时间
    private long mFirstIpUnavailableTime = 0;

    // 首地址不可达
    private boolean mIsFirstIpUnavailable = false;

    // 首地址不可达后，重新请求Trs的时间间隔（秒）
    private int mChangebackTime = 0;

    /**
     * Host name lifetime, 900000 ms (15 minutes), after which getUrl asks HivoiceConfig again.
     */
    private static final long TIME_UP = 15 * 60 * 1000;

    /**
     * Shared by all instances; stays null if building it in the static block throws, and
     * getResponse then skips the network call.
     */
    private static OkHttpClient sOkHttpClient;

    /**
     * Endpoint the POST goes to; getResponse sets it back to null on any failure so the next
     * getUrl fetches the host name again.
     */
    private String mTrsUrl = null;

    /**
     * Previous host name; a different new one forces a TRS request even when isAllowRequest says
     * no.
     */
    private String mLastHostName = null;

    /**
     * Cursor moved only by tryNextUrl and read by getIndex; getUrl itself does not consult it.
     */
    private int mIndex = 0;

    private int mCallingPid;

    private int mCallingUid;

    private String mPkgName;
    static {
        // Builds the client with 5-second read, write and connect timeouts plus a custom socket
        // factory, trust manager and host name verifier; any of the listed checked exceptions is
        // only logged.
        try {
            e_2 sslSocketFactory = e_2.b(ATConfig.getAppContext());
            h trustManager = new h(ATConfig.getAppContext());
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager).hostnameVerifier(e_2.j)
                    .readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS).build();

        } catch (IOException | CertificateException | NoSuchAlgorithmException |
                 IllegalAccessException | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }
    }

    public TrsClient(String packageName) {
        SDKNmtLog.debug(TAG, "new TrsClient and read from SP");
        mPkgName = packageName;
        // Resets timing state to defaults with an empty list, so the first getUrl has a reason to
        // ask the server.
        initTrsConfig();
    }

    private void handleResponse(Response response) {
        // A response without a body is not parsed and leaves mUrlList as it was.
        Optional.ofNullable(response.body()).ifPresent(
                responseBody -> readResponseBody(response, responseBody));
    }

    private void readResponseBody(Response response, ResponseBody body) {
        try {
            String requestResponse = body.string();
            parseTrsResponse(requestResponse);
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "getUrl IOException");
        } finally {
            // Closing in finally releases the connection whether parsing succeeded or reading the
            // body threw.
            response.close();
        }
    }

    /**
     * Body is a JSON object with the device id under devID, the same value getResponse also sends
     * in the deviceId header.
     */
    private String getRequestBody() {
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put(REQUEST_DATA_DEVID, ATConfig.getUdid());
            return bodyObject.toString();
        } catch (JSONException e) {
            SDKNmtLog.err(TAG, "getRequestBody json exception");
        }
        SDKNmtLog.err(TAG, "getRequestBody err.");
        // An empty body is still posted when building the JSON fails.
        return "";
    }

    private Optional<Response> getResponse() {
        // No host name means there is nowhere to post; the caller then keeps serving the existing
        // list.
        if (TextUtils.isEmpty(mTrsUrl)) {
            SDKNmtLog.err(TAG, "getResponse fail for no grsHostName ");
            return Optional.empty();
        }
        Request.Builder builder = new Request.Builder()
                .addHeader("deviceId", ATConfig.getUdid()).url(mTrsUrl)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        getRequestBody()));
        Request request = OkHttp3Instrumentation.build(builder);
        try {
            // The response is returned for any HTTP status; parseTrsResponse decides success from
            // the JSON body.
            if (Objects.nonNull(sOkHttpClient)) {
                SDKNmtLog.debug(TAG, "Trs newCall " + "url:" + mTrsUrl);
                Call call = OkHttp3Instrumentation.newCall(sOkHttpClient, request);
                Response response = call.execute();

                if (Objects.nonNull(response)) {
                    SDKNmtLog.info(TAG, "requestTrs response code " + response.code());
                    return Optional.of(response);
                }
                SDKNmtLog.err(TAG, "response null ");
            } else {
                SDKNmtLog.warn(TAG, "sOkHttpClient is null");
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "getResponse IOException");
        }
        // Reached on a null client, a null response or an IOException; clearing mTrsUrl makes
        // isNeedServer return true on the next getUrl.
        mTrsUrl = null;
        SDKNmtLog.err(TAG, "TRS response fail resest mTrsUrl null");
        return Optional.empty();
    }

    private void getUrlList(List<String> mUrlList, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            int jsonSize = jsonArray.length();
            for (int index = 0; index < jsonSize; index++) {
                if (!(jsonArray.get(index) instanceof JSONObject)) {
                    SDKNmtLog.err(TAG,
                            "getUrlList warning, jsonArray Elements is no instanceof " +
                                    "JSONObject.");
                    continue;
                }
                JSONObject ret = (JSONObject) jsonArray.get(index);
                if (ret == null) {
                    continue;
                }
                String ip = ret.optString(RESPONSE_DATA_AS_ADDRESS);
                String trsUrl = HTTP_PREFIX + ip + "/" + DEVICE_TYPE;
                // A missing or non-numeric valid field throws NumberFormatException, which ends
                // the loop early.
                int valid = Integer.parseInt(ret.optString(RESPONSE_DATA_VALID));
                if (valid == VALID) {
                    valid = VALID;
                } else {
                    valid = 0;
                }
                // Only the first server entry can set the unavailable flag and its timestamp,
                // which isAllowRequest uses to re-request after mChangebackTime seconds.
                if (index == 0) {
                    if (valid == 0) {
                        mFirstIpUnavailableTime = System.currentTimeMillis();
                        mIsFirstIpUnavailable = true;
                    }
                }
                if (valid != 0) {
                    if (!TextUtils.isEmpty(trsUrl)) {
                        mUrlList.add(trsUrl);
                    }
                }
            }
        } catch (JSONException e) {
            SDKNmtLog.err(TAG, "parse jsonArray, json exception.");
        } catch (NumberFormatException numberException) {
            SDKNmtLog.err(TAG, "parseInt exception.");
        }
    }


    /**
     * Leaves mTrsUrl, mLastHostName and mIndex untouched.
     */
    private void initTrsConfig() {
        mMaxRandConnectTime = MAXRAND_CONNECT_TIME_DEFAULT;
        mTrsValidTime = TRS_VALID_TIME_DEFAULT;
        mTrsUpdateTime = 0;
        mFirstIpUnavailableTime = 0;
        mChangebackTime = 0;
        mLastRequestTime = 0;
        mIsFirstIpUnavailable = false;
        mUrlList.clear();
    }

    /**
     * 是否允许重新请求Trs,提供两个限制条件：
     * 1)重新获取TRS服务器IP的时间间隔；
     * 2)当Trs获取到的IP不可达，两种条件下可以从头开始，即尝试第一个IP
     * 之间的时间间隔
     *
     * @return boolean 是否允许重新请求
     */
    private boolean isAllowRequest() {
        long currentTime = System.currentTimeMillis();
        SecureRandom random = new SecureRandom();
        // Both differences are whole seconds; while mTrsUpdateTime is still 0 the difference is
        // the time since the epoch, so the list counts as expired.
        long diffTime = (currentTime - mTrsUpdateTime) / SECONDE_TO_MILLISECOND;
        long unavailableDiffTime =
                (currentTime - mFirstIpUnavailableTime) / SECONDE_TO_MILLISECOND;
        boolean isUrlListEmpty = mUrlList == null ? true : mUrlList.isEmpty();
        boolean isInvalid = diffTime > mTrsValidTime ? true : false;
        boolean isChangeBack =
                (mIsFirstIpUnavailable && (unavailableDiffTime > mChangebackTime)) ? true : false;
        boolean isNeedRequest = ((isUrlListEmpty || isInvalid || isChangeBack)) ? true : false;
        // Back-off: with mMaxRandConnectTime 60 and a request 30 s ago, a draw of 0 to 29 allows
        // the request and 30 to 59 blocks it. nextInt needs a positive bound, which initTrsConfig
        // and parseTrsResponse keep.
        boolean isCanRequest =
                (currentTime - mLastRequestTime) / SECONDE_TO_MILLISECOND > random
                        .nextInt(mMaxRandConnectTime) ? true : false;

        SDKNmtLog.debug(TAG, "isEmpty=" + isUrlListEmpty + " isInvalid=" + isInvalid + " " +
                "isChangeBack=" + isChangeBack
                + " isNeedRequest=" + isNeedRequest + " isCanRequest=" + isCanRequest);
        SDKNmtLog.debug(TAG, "mTrsUpdateTime=" + mTrsUpdateTime + " mTrsValidTime="
                + mTrsValidTime + " mChangebackTime=" + mChangebackTime + " " +
                "mMaxRandConnectTime=" + mMaxRandConnectTime + " mLastRequestTime=" +
                mLastRequestTime);
        // Both are required: a reason to refresh, and the random back-off having passed.
        if (isCanRequest && isNeedRequest) {
            return true;
        }
        return false;
    }

    private boolean isNeedServer() {
        if (TextUtils.isEmpty(mTrsUrl)) {
            SDKNmtLog.warn(TAG, "no hostName now");
            return true;
        }
        if (isTimeUp(mLastTime)) {
            SDKNmtLog.info(TAG, "hostName is over 15 min mLastTime=" + mLastTime);
            return true;
        }
        return false;
    }

    private boolean isTimeUp(Long lastTrsTime) {
        Long cur = System.currentTimeMillis();
        // The absolute difference means a clock set backwards by 15 minutes or more also triggers
        // a refresh.
        return Math.abs(cur - lastTrsTime) >= TIME_UP;
    }

    /**
     * 解析Trs请求的Json结果，获取其中保存的URL
     *
     * @return 返回请求成功与否，true表示请求成功，false表示失败
     */
    private boolean parseTrsResponse(String trsResponse) {
        try {
            SDKNmtLog.sd(TAG, "trsResponse:" + trsResponse);
            JSONObject ret = new JSONObject(trsResponse);
            // optInt yields 0 when the field is absent, so a reply without result is treated as
            // success.
            int result = ret.optInt(RESPONSE_DATA_RESULT);
            if (result != RESPONSE_SUCCEED) {
                SDKNmtLog.warn(TAG, "trs request failed, response error code is " + result);
                return false;
            }
            // The timestamp is set before the remaining fields parse; if a later field fails, the
            // old list stays but the validity window restarts.
            mTrsUpdateTime = System.currentTimeMillis();
            // The value is in seconds; a missing field gives an empty string, parseInt throws, and
            // the method returns false.
            mTrsValidTime =
                    Integer.parseInt(ret.optString(RESPONSE_DATA_TRSVALIDTIME));
            mMaxRandConnectTime = Integer
                    .parseInt(ret.optString(RESPONSE_DATA_MAXRANDCONNECTTIME));
            if (mMaxRandConnectTime <= 0) {
                mMaxRandConnectTime = MAXRAND_CONNECT_TIME_DEFAULT;
            }
            JSONObject data = ret.optJSONObject(RESPONSE_DATA_IPROUTEINFOS);
            if (data == null) {
                SDKNmtLog.err(TAG, "non data failed");
                return false;
            }
            // getJSONArray throws when ips is missing, unlike the opt calls above.
            JSONArray jsonArray = data.getJSONArray(RESPONSE_DATA_IPS);
            mChangebackTime = Integer
                    .parseInt(data.optString(RESPONSE_DATA_CHAGEBACK_TIME));
            List<String> trsUrlList = new ArrayList<>();
            getUrlList(trsUrlList, jsonArray);
            // The LinkedHashSet removes duplicate URLs and keeps the server's order.
            // Index 0 here is the first valid entry in the response.
            List<String> trslist = new ArrayList<>(new LinkedHashSet<String>(trsUrlList));
            // Clear and addAll run under mLock through getUrl, so readers inside the lock never
            // see the list half replaced.
            mUrlList.clear();
            mUrlList.addAll(trslist);
        } catch (JSONException e) {
            SDKNmtLog.err(TAG, "parse trs server response, json exception ");
            return false;
        } catch (NumberFormatException numberException) {
            SDKNmtLog.err(TAG, "parseInt exception ");
            return false;
        }
        return true;
    }

    public int getIndex() {
        synchronized (mLock) {
            return mIndex;
        }
    }

    public String getPkgName() {
        return mPkgName;
    }

    /**
     * 获取Trs的URL，提供如下两次机会尝试：
     * 1)根据配置的Trs有效时间，每次访问到过期了的，就去从GRS获取trs的url，在从Trs端获取IP列表
     * 2)当下次访问语音加速服务时，如果第一个IP不可达，并且第一个IP不可达的时间到了配置的时间后，可以尝试
     * 从第一个开始尝试，优先尝试第一个IP节点
     *
     * @param index 动态获取ip，当尝试的ip不可用时，使用该方法进行下一个ip个切换。
     * @return 获取Trs URL，失败默认显示空
     */
    public String getUrl(int index) {
        synchronized (mLock) {
            boolean isNewHostNameRequest = false;
            boolean isHostNameUpdate = false;
            isNewHostNameRequest = isNeedServer();
            SDKNmtLog.info(TAG, "isNewHostNameRequest=" + isNewHostNameRequest);
            if (isNewHostNameRequest) {
                String hostName = HivoiceConfig.getHostName();
                SDKNmtLog.debug(TAG, "NewHostName: " + hostName);
                if (TextUtils.isEmpty(hostName)) {
                    SDKNmtLog.err(TAG, "getUrl getGrs is null");
                    return "";
                }
                // A changed host name forces a TRS request below, even inside the back-off window.
                if (!hostName.equals(mLastHostName)) {
                    isHostNameUpdate = true;
                }
                mLastTime = System.currentTimeMillis();
                mTrsUrl = hostName;
                mLastHostName = hostName;
            }
            boolean isNewTrsRequst = isAllowRequest();

            SDKNmtLog.info(TAG, "isNewTrsRequst=" + isNewTrsRequst + " isHostNameUpdate=" +
                    isHostNameUpdate);

            if (isHostNameUpdate || isNewTrsRequst) {
                mLastRequestTime = System.currentTimeMillis();
                // A failed request leaves mUrlList unchanged, so a stale list can still be served
                // below.
                getResponse().ifPresent(response -> handleResponse(response));
            }
            // The list is read inside mLock. An empty string means no URL is available for this
            // index.
            if (mUrlList == null || mUrlList.isEmpty()) {
                SDKNmtLog.info(TAG, "current no ip" + index);
                return "";
            }
            // An index past the end returns empty, e.g. index 3 on a list of size 3.
            if (index >= mUrlList.size()) {
                SDKNmtLog.info(TAG, "current no ip" + index);
                return "";
            }
            SDKNmtLog.info(TAG, "current ip: " + index + " / " + mUrlList.size());
            return mUrlList.get(index);
        }
    }

    /**
     * Reports the current size without triggering any refresh.
     */
    public int getUrlSize() {
        synchronized (mLock) {
            if (mUrlList == null) {
                return 0;
            }
            return mUrlList.size();
        }
    }

    /**
     * Written without taking mLock.
     */
    public void setCurrentCallingId(int callingPid, int callingUid) {
        this.mCallingPid = callingPid;
        this.mCallingUid = callingUid;
    }

    public void tryNextUrl() {
        synchronized (mLock) {
            // Rotation: with 3 URLs the index goes 0, 1, 2, then back to 0; with an empty list it
            // stays 0.
            if (mUrlList.size() > mIndex + 1) {
                mIndex++;
                SDKNmtLog.info(TAG, "switch to next ip");
            } else {
                mIndex = 0;
                SDKNmtLog.info(TAG, "reset ip index to 0 due to all Ip cannot use");
            }
        }
    }
}
