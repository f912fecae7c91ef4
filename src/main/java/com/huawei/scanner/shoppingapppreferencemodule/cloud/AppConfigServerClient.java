/*
 * Requests app preference configuration from the cloud server. provideAppConfigResult builds the
 * request parameters: device info, OS versions and brand, a fixed country code, the category and
 * an improvement plan flag. postToHwServerToObtainAppConfig then makes sure the HTTP service
 * exists and returns a Flowable that posts on the computation scheduler when subscribed. The
 * service, its URL and its creation time are cached in fields between calls.
 */
package com.huawei.scanner.shoppingapppreferencemodule.cloud;

import com.huawei.base.log.Logger;
import com.huawei.base.util.Switches;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.network.NetworkApi;
import com.huawei.scanner.config.CloudServiceType;
import com.huawei.scanner.config.GrsUrlProvider;
import com.huawei.scanner.result.BasicResult;
import com.huawei.scanner.navigation.bar.ChildModeUtil;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AppConfigServerClient<T extends BasicResult> {
    private static final String TAG = "AppConfigServerClient";

    /**
     * Null until the first initHttpApi call; replaced only when NetworkApi.needsRefresh reports
     * that the cached service is stale.
     */
    private AppConfigServerApi mHttpApi = null;

    private AppConfigHttpRequests mAppConfigHttpRequests = new AppConfigHttpRequests();

    /**
     * The time and URL of the last service creation; both are passed back to needsRefresh to
     * decide whether to rebuild.
     */
    private long mLastTime;

    private String mLastUrl;

    /**
     * When Switches.alwaysTrue() returns true, it uses the SHOPTEST service type and the domestic
     * path; otherwise it uses HIVISION and the overseas path. The host comes from GrsUrlProvider.
     */
    private void initHttpApi() {
        CloudServiceType serviceType = Switches.alwaysTrue()
            ? CloudServiceType.SHOPTEST
            : CloudServiceType.HIVISION;
        Logger.logInfo(TAG, "getHwServerUrl: serviceKey = " + serviceType);

        String grsHost = GrsUrlProvider.getInstance().getHivisionGrsUrl(String.valueOf(serviceType));
        String url = "https://" + grsHost + (Switches.alwaysTrue()
            ? "/hivision/api/domesticv1/" : "/hivision/api/overseav1/");
        if (NetworkApi.needsRefresh(mLastTime, mLastUrl, url)) {
            Logger.logInfo(TAG, "performance createRxApi");
            mHttpApi = NetworkApi.createService(AppConfigServerApi.class, url);
            mLastTime = System.currentTimeMillis();
            mLastUrl = url;
        }
        Logger.logInfo(TAG, "performance postHwServer");
    }


    /**
     * 向服务器请求应用配置。
     *
     * @param paramMap 请求参数
     * @return 配置结果
     */
    private Flowable<BasicResult> postToHwServerToObtainAppConfig(
        final Map<String, String> paramMap) {
        // Runs on the caller's thread when the Flowable is built, not at subscription, so the
        // service is ready before any post.
        initHttpApi();
        // The single TAG item only triggers the map; each subscription performs one post, reading
        // mHttpApi at that moment.
        return Flowable.just(TAG).subscribeOn(Schedulers.computation()).map(new Function<String, BasicResult>() {
            @Override
            public BasicResult apply(final String str) throws Throwable {
                return mAppConfigHttpRequests.postAppConfigRequest(paramMap, mHttpApi);
            }
        });
    }

    public Flowable<BasicResult> provideAppConfigResult(String category) {
        Logger.logInfo(TAG, "performance provideChinaResult category = " + category);

        // 16 is only the initial capacity; the map ends up with the device info entries plus six
        // fixed keys.
        final Map<String, String> paramMap = new HashMap<>(16);
        OsInfoUtil.fillDeviceInfo(paramMap);
        paramMap.put("emuiVer", OsInfoUtil.getEmuiVersion());
        paramMap.put("hmosVer", OsInfoUtil.getHmOsVersion());
        paramMap.put("osBrand", OsInfoUtil.getOsBrand());
        // The country code is always "CN" here, whatever the device's region.
        paramMap.put("countryCode", "CN");
        paramMap.put("category", category);

        Logger.logInfo(TAG, "performance provideChinaResult postToHwServer");

        // 判断用户是否同意用户改进计划。
        boolean isPermitImprovement = PreferenceUtil.readBooleanOrDefault("checkbox_preference", false)
            && !ChildModeUtil.isChildModeEnabled(BaseAppUtil.getAppContext());
        // Sent as "true" only when the stored checkbox preference is true (default false) and
        // child mode is off; otherwise "false".
        paramMap.put("userImprovementFlag", String.valueOf(isPermitImprovement));

        return postToHwServerToObtainAppConfig(paramMap);
    }

}
