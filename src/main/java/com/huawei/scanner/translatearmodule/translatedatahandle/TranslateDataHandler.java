/*
 * Uploads pairs of source and translated text to a remote save endpoint, and only does so on
 * preset devices where the improvement-plan preference is on and child mode is off.
 * postTranslateDataSaveRequest builds the body map from device info, fixed tags, the languages of
 * the first result, the package name and parallel lists of source and translated texts. It then
 * looks up the host on a computation thread and passes the map to sendTranslateDataSaveRequest.
 * That method reuses or rebuilds a shared HTTP service under LOCK, sends the request on a new
 * thread and only logs the outcome.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.navigation.bar.ChildModeUtil;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.scanner.config.CloudServiceType;
import com.huawei.scanner.config.GrsUrlProvider;
import com.huawei.scanner.network.NetworkApi;

import app.cloud.photo.DeviceInfoBuilder;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class TranslateDataHandler {
    private static final String CATEGORY = "category";
    private static final String CHINA_SERVER_POSTFIX_URL = "/hivision/api/domesticv1/";
    private static final String ORIGIN_LANGUAGE = "srcLanguage";
    private static final String PACKAGE_NAME = "packageName";
    private static final String RESULT = "result";
    private static final String SERVER_PREFIX_URL = "https://";
    private static final String SOURCE = "source";
    private static final String SOURCE_TEXT = "srcText";
    private static final String SOURCE_VALUE = "hitrans";
    private static final String TAG = "TranslateDataHandler";
    private static final String TARGET_LANGUAGE = "dstLanguage";
    private static final String TRANS_ACTION_ID = "transactionId";
    private static final String UPDATE = "save";
    private static final int UPDATE_HEADER_REQUEST_PARAMETER_CAPACITY = 16;
    private static final String USER_DATA = "translateTextData";
    private static final String USER_DATA_SAVE = "translateTextDataSave";
    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully constructed
     * instance once another thread has published it.
     */
    private static volatile TranslateDataHandler sInstance = null;
    /**
     * Cached service together with the time and URL it was built for; sendTranslateDataSaveRequest
     * reads and writes these three only while holding LOCK.
     */
    private static long sLastTime = 0;
    private static String sLastUrl;
    private static final Object LOCK = new Object();
    private static TranslateDataHandleHttpApi sTranslateDataHandleHttpApi = null;

    private TranslateDataHandler() {
    }

    /**
     * Puts all translated texts into one DestResult whose provider comes only from the first bean.
     * The list must not be empty; postTranslateDataSaveRequest checks that before calling.
     */
    private DestTranslateResultBean getDestTranslateResultBean(List<TranslateResultBean> translateResultInfo, List<String> translateTexts) {
        DestText text = new DestText(translateTexts);
        List<DestResult> resultPairs = new ArrayList<>();
        resultPairs.add(new DestResult(text, translateResultInfo.get(0).getProvider()));
        return new DestTranslateResultBean(resultPairs);
    }

    /**
     * Double-checked locking: the second check inside LOCK stops two threads that both saw null
     * from each creating an instance.
     */
    public static TranslateDataHandler getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new TranslateDataHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts from the device info built for this device's UUID and adds the transaction id; the
     * caller then adds the request-specific entries to the returned map.
     */
    private Map<String, Object> getTranslateDataHandleBodyMap() {
        Map<String, Object> interfaceParams = DeviceInfoBuilder.buildDeviceInfo(OsInfoUtil.getDeviceUuid());
        interfaceParams.put(TRANS_ACTION_ID, BaseAppUtil.getSourceTag());
        return interfaceParams;
    }

    private void sendTranslateDataSaveRequest(Map<String, Object> translateTextInfo, String postUrlString) {
        String url = SERVER_PREFIX_URL + postUrlString + CHINA_SERVER_POSTFIX_URL;
        TranslateDataHandleHttpApi api;
        synchronized (LOCK) {
            // The service is rebuilt when NetworkApi reports that the time or URL calls for a
            // refresh, or when none exists yet. The time and URL are recorded for the next check,
            // and the instance is copied to a local so this request keeps using it even if another
            // thread replaces the static.
            if (NetworkApi.needsRefresh(sLastTime, sLastUrl, url) || sTranslateDataHandleHttpApi == null) {
                sTranslateDataHandleHttpApi = NetworkApi.createService(TranslateDataHandleHttpApi.class, url);
                sLastTime = System.currentTimeMillis();
                sLastUrl = url;
            }
            api = sTranslateDataHandleHttpApi;
        }
        TranslateDataRequestWrapper handleRequest = new TranslateDataRequestWrapper();
        // The blocking request runs on a new thread; a null response is wrapped in an empty
        // Optional because RxJava 3 does not allow a map step to emit null.
        Flowable.just(TAG).subscribeOn(Schedulers.newThread())
                .map(tag -> Optional.ofNullable(handleRequest.requestTranslateData(translateTextInfo, api)))
                .subscribe(entity -> {
                    if (entity.isPresent()) {
                        Logger.i(TAG, "translate data save result: " + entity.get().getCode() + ", " + entity.get().getDesc());
                    } else {
                        // On an empty result, the wrapper's stored response message is the only
                        // detail logged.
                        Logger.e(TAG, "translate data save error: " + handleRequest.getResponseMsg());
                    }
                });
    }

    public void postTranslateDataSaveRequest(List<TranslateResultBean> translateResultInfo) {
        Logger.i(TAG, "postTranslateDataSaveRequest");
        // The checks run in order: device preset, then the preference, then child mode, then a
        // non-empty list. The first one that fails ends the call without sending anything.
        if (!DeviceConfig.isOptbPreset()) {
            Logger.i(TAG, "postTranslateDataSaveRequest not allowed oversea!");
            return;
        }
        // If the preference was never written it reads as false, so nothing is uploaded.
        boolean scheme = PreferenceUtil.readBooleanOrDefault("checkbox_preference", false);
        Logger.i(TAG, "Whether hivision improved plan switch is open:" + scheme);
        if (!scheme) {
            return;
        }
        if (ChildModeUtil.isChildModeEnabled(BaseAppUtil.getAppContext())) {
            Logger.e(TAG, "isChildMode");
        } else if (translateResultInfo == null || translateResultInfo.size() == 0) {
            Logger.e(TAG, "translateResultInfo is null or size is 0");
        } else {
            Logger.i(TAG, "translateResultInfo size is: " + translateResultInfo.size());
            Map<String, Object> translateTextInfo = getTranslateDataHandleBodyMap();
            translateTextInfo.put(CATEGORY, USER_DATA_SAVE);
            translateTextInfo.put("source", SOURCE_VALUE);
            // Source and target languages come only from the first bean.
            translateTextInfo.put(ORIGIN_LANGUAGE, translateResultInfo.get(0).getOriginLanguage());
            translateTextInfo.put(TARGET_LANGUAGE, translateResultInfo.get(0).getTargetLanguage());
            translateTextInfo.put(PACKAGE_NAME, OsInfoUtil.getPackageName(BaseAppUtil.getAppContext()));
            List<String> originTexts = new ArrayList<>();
            List<String> translateTexts = new ArrayList<>();
            // Both lists are filled in the same pass, so index i in originTexts and in
            // translateTexts always refers to the same bean.
            translateResultInfo.forEach(translateResultBean -> {
                originTexts.add(translateResultBean.getOriginText());
                translateTexts.add(translateResultBean.getTranslateText());
            });
            translateTextInfo.put(SOURCE_TEXT, new TranslateSourceBean(originTexts));
            translateTextInfo.put("result", getDestTranslateResultBean(translateResultInfo, translateTexts));
            // The host lookup for the SHOPTEST service type runs on the computation scheduler, off
            // the caller's thread, and the resolved host is then passed to
            // sendTranslateDataSaveRequest.
            Flowable.just(1).subscribeOn(Schedulers.computation()).map(new Function<Integer, String>() {
                @Override
                public String apply(Integer item) throws Exception {
                    return GrsUrlProvider.getInstance().getHivisionGrsUrl(CloudServiceType.SHOPTEST.toString());
                }
            }).observeOn(Schedulers.computation()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String url) throws Exception {
                    TranslateDataHandler.this.sendTranslateDataSaveRequest(translateTextInfo, url);
                }
            });
        }
    }
}
