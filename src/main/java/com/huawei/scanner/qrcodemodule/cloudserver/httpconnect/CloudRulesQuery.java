/*
 * Fetches barcode rule cache data from the cloud as an RxJava Flowable. queryCacheReq is the entry
 * point: on subscription, emitCacheQuery builds the JSON request body with Gson, calls
 * createNetWorkApi and emits the body. flatMap then hands that body to requestCacheRules, which
 * runs a blocking call through the CodeCloudRepApi from getSHttpApi and emits the response body.
 * Each stage emits one item and completes, so the BUFFER strategy never holds more than one. A
 * Throwable thrown inside either create lambda reaches subscribers as onError.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.httpconnect;

import com.google.gson.Gson;
import com.huawei.base.log.Logger;
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy;
import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.qrcodemodule.cloudserver.bean.request.DeviceInfo;
import com.huawei.scanner.qrcodemodule.cloudserver.bean.request.QueryCacheReq;
import com.huawei.scanner.qrcodemodule.cloudserver.bean.response.CacheQueryResp;

import org.reactivestreams.Publisher;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;

import java.util.HashMap;
import java.util.Map;

/**
 * 上云接口
 */
public class CloudRulesQuery extends BaseNetworkApi {
    private static final String TAG = "CloudRulesQuery";

    /**
     * product字段
     */
    private static final String PRODUCT_NAME = "hivision";

    /**
     * server初始化版本
     */
    private static final String SERVER_INIT_VERSION = "V1";

    /**
     * 上云接口后缀
     */
    private static final String SERVER_POSTFIX_URL = "/barcode/v1/";

    /**
     * 上云接口名称
     */
    private static final String SERVER_BARCODE_CACHE = "rules/cache";

    @Override
    public String getHostname() {
        // The host lookup gets the full path, which the two constants concatenate to
        // /barcode/v1/rules/cache.
        return HostFetchProxy.getHiVisionCloudHost(SERVER_POSTFIX_URL + SERVER_BARCODE_CACHE);
    }

    /**
     * 添加请求头部
     *
     * @return Map<String, String>
     */
    private Map<String, String> getHeaderMap() {
        // Headers are rebuilt on every request from current device and app info; grayMark carries
        // the device UUID, the same value queryCache uses as the transaction id.
        Map<String, String> map = new HashMap<>();
        map.put("grayMark", OsInfoUtil.getDeviceUuid());
        map.put("appName", OsInfoUtil.getPackageName(BaseAppUtil.getAppContext()));
        map.put("appVersion", OsInfoUtil.getAppVersion());
        map.put("deviceModel", OsInfoUtil.getDeviceModel());
        return map;
    }

    /**
     * 生产json串
     *
     * @param startIndex 起始索引
     * @return RequestBody
     */
    private RequestBody queryCache(Integer startIndex) {
        // Every field except startIdx is either fixed or read from the device, and cacheVersion is
        // always 0, so on one device two calls with the same index produce the same JSON.
        QueryCacheReq queryCacheReq = new QueryCacheReq();
        queryCacheReq.setTransactionID(OsInfoUtil.getDeviceUuid());
        queryCacheReq.setVersion(SERVER_INIT_VERSION);
        queryCacheReq.setCacheVersion(0);
        queryCacheReq.setStartIdx(startIndex);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setTerminalType(OsInfoUtil.getDeviceModel());
        deviceInfo.setMarketingName("CN");
        deviceInfo.setTerminalBrand(ProductUtils.getThemeName());
        deviceInfo.setAndroidVersion(OsInfoUtil.getAndroidVersion());
        deviceInfo.setEmuiVersion(OsInfoUtil.getEmuiVersion());
        queryCacheReq.setDeviceInfo(deviceInfo);
        queryCacheReq.setLang(OsInfoUtil.getLanguage2());
        queryCacheReq.setAppPkgName(OsInfoUtil.getPackageName(BaseAppUtil.getAppContext()));
        queryCacheReq.setAppVersion(OsInfoUtil.getAppVersion());
        queryCacheReq.setSdkVersion(SERVER_INIT_VERSION);
        queryCacheReq.setServiceVersion(SERVER_INIT_VERSION);
        queryCacheReq.setHmsCoreAppId(PRODUCT_NAME);
        String json = new Gson().toJson(queryCacheReq);
        return RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * 上云接口请求
     *
     * @param barcode 上云接口执行域后缀
     * @param requestBody 请求体
     * @param codeCloudApi 执行上云接口域名和后缀的骨架
     * @return Flowable<CacheQueryResp> 返回云端的返回体
     */
    private Flowable<CacheQueryResp> queryCacheReqApi(String barcode, RequestBody requestBody, CodeCloudRepApi codeCloudApi) {
        Flowable<CacheQueryResp> flowable;
        Logger.logInfo(TAG, "queryCloudCodeRulesApi start request hwServer");
        // With no API instance, the stream still emits one item, an empty CacheQueryResp, instead
        // of failing.
        if (codeCloudApi == null) {
            return Flowable.just(new CacheQueryResp());
        }
        // Flowable.create defers the network call until subscription, and any Throwable thrown by
        // emitCloudRules is passed on as an error.
        flowable = Flowable.create(
                emitter -> emitCloudRules(codeCloudApi, barcode, requestBody, emitter), BackpressureStrategy.BUFFER);
        return flowable;
    }

    /**
     * 上云接口
     *
     * @param requestBody 请求体
     * @return Publisher
     */
    private Publisher requestCacheRules(RequestBody requestBody) throws Throwable {
        return queryCacheReqApi(SERVER_BARCODE_CACHE, requestBody, BaseNetworkApi.getSHttpApi());
    }

    /**
     * execute() runs the request synchronously on the subscribing thread, so the caller's
     * scheduler decides where the network call happens. The body is cast to CacheQueryResp and
     * emitted once before completing.
     */
    private void emitCloudRules(CodeCloudRepApi codeCloudApi, String barcode, RequestBody requestBody,
            FlowableEmitter<CacheQueryResp> emitter) throws Throwable {
        emitter.onNext((CacheQueryResp) codeCloudApi.queryCloudCodeRulesApi(getHeaderMap(), barcode, requestBody)
                .execute().getBody());
        emitter.onComplete();
    }

    private void emitCacheQuery(int startIndex, FlowableEmitter<RequestBody> emitter) throws Throwable {
        RequestBody requestBody = queryCache(startIndex);
        // This runs before the body is emitted, so it has finished by the time flatMap calls
        // requestCacheRules and reads getSHttpApi.
        createNetWorkApi(SERVER_POSTFIX_URL);
        emitter.onNext(requestBody);
        emitter.onComplete();
    }

    /**
     * 上云接口
     *
     * @param startIndex 起始索引
     * @return Flowable<CacheQueryResp>
     */
    public Flowable<CacheQueryResp> queryCacheReq(int startIndex) {
        return Flowable.<RequestBody>create(
                        emitter -> emitCacheQuery(startIndex, emitter), BackpressureStrategy.BUFFER)
                .flatMap(requestBody -> requestCacheRules(requestBody));
    }
}
