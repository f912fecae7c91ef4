/*
 * Builds request parameter maps for the HAG server and returns each query as a Flowable that runs
 * on RxJava's computation scheduler when subscribed. Both public queries start from buildParams,
 * which adds device info, category and client type, plus location and user improvement data when
 * DeviceConfig.isOptbPreset is true. Each query then adds its own fields.
 */
package com.huawei.scanner.hag;

import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.check.ConditionChecker;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.scanner.navigation.bar.ChildModeUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.hwclassify.bean.HagFoodQueryBean;
import com.huawei.scanner.hwclassify.bean.HwHagServerResultBean;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request parameters for the HAG server and queries its results.
 *
 */
public class HagServerClient {
    private static final String TAG = "HwHagServerClient";

    private static volatile HagServerClient sInstance;

    private static final Object sLock = new Object();

    /**
     * Starts with capacity 16 and is filled by OsInfoUtil first, so keys set afterwards, here or
     * by callers, replace any of the same name.
     */
    private Map<String, String> buildParams(String category, String serviceDataStr, Location location) {
        Map<String, String> params = new HashMap<>(16);
        OsInfoUtil.fillDeviceInfo(params);
        params.put("category", category);
        // Tablets report hd, everything else phone.
        String clientType = ScreenUtil.isTablet() ? "hd" : "phone";
        params.put("clientType", clientType);
        // Location and user improvement fields are added only for this preset; otherwise
        // userImprovementFlag is absent.
        if (DeviceConfig.isOptbPreset()) {
            addLocationData(params, serviceDataStr, category, location);
        }
        return params;
    }

    public static HagServerClient getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new HagServerClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Nothing is sent until subscription; HagServerRequestWrapper.queryHagResult then runs on a
     * computation thread with the finished map.
     */
    private Flowable<HwHagServerResultBean> queryResult(Map<String, String> params) {
        return Flowable.just(params)
                .subscribeOn(Schedulers.computation())
                .map(HagServerRequestWrapper::queryHagResult);
    }

    /**
     * userImprovementFlag is always written, as true or false. When it is true but child mode is
     * on, the flag stays true yet serviceDataStr is left out. A non-empty serviceDataStr is parsed
     * as JSON, gets a scenario field and is stored back; invalid JSON is logged and omitted.
     */
    private void addUserImprovementData(Map<String, String> params, String serviceDataStr, String scenario) {
        boolean canSendData = ((ConditionChecker) KoinJavaComponent.get(ConditionChecker.class)).isAvailable();
        params.put("userImprovementFlag", String.valueOf(canSendData));
        if (!canSendData) {
            return;
        }
        if (ChildModeUtil.isChildModeEnabled(BaseAppUtil.getAppContext())) {
            Logger.logError(TAG, "isChildMode");
            return;
        }
        if (!TextUtils.isEmpty(serviceDataStr)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(serviceDataStr);
                jsonObject.put("scenario", scenario);
                params.put("serviceDataStr", jsonObject.toString());
            } catch (JSONException jsonException) {
                Logger.logError(TAG, "setAdditionalReportData JSONException");
            }
        }
    }

    /**
     * countryCode is fixed to CN. Coordinates are added only for the shopSign scenario with a
     * location, and each is cut to its first 10 characters: latitude 31.2304169999 becomes
     * 31.2304169.
     */
    private void addLocationData(Map<String, String> params, String serviceDataStr, String scenario, Location location) {
        params.put("countryCode", "CN");
        if (TextUtils.equals("shopSign", scenario) && location != null) {
            String latitudeStr = String.valueOf(location.getLatitude());
            if (latitudeStr.length() > 10) {
                latitudeStr = latitudeStr.substring(0, 10);
            }
            String longitudeStr = String.valueOf(location.getLongitude());
            if (longitudeStr.length() > 10) {
                longitudeStr = longitudeStr.substring(0, 10);
            }
            params.put("latitude", latitudeStr);
            params.put("longitude", longitudeStr);
            params.put("locationSystem", "WGS84");
        }
        addUserImprovementData(params, serviceDataStr, scenario);
    }

    /**
     * Passes no location, so no coordinates are added even when the preset location data applies.
     */
    public Flowable<HwHagServerResultBean> queryFoodCalorie(HagFoodQueryBean dynamicBundle, String serviceDataStr) {
        Logger.logInfo(TAG, "provideFoodResult");
        Map<String, String> params = buildParams("calorie", serviceDataStr, null);
        params.put("name", dynamicBundle.getId());
        params.put("weight", dynamicBundle.getWeight());
        params.put("totalCalorie", dynamicBundle.getTotalCalorie());
        return queryResult(params);
    }

    public Flowable<HwHagServerResultBean> requestResultByPhoto(byte[] byteData, String category, String serviceDataStr,
        Location location) {
        Logger.logInfo(TAG, "performance provideResult category = " + category);
        Map<String, String> params = buildParams(category, serviceDataStr, location);
        // NO_WRAP keeps the Base64 photo on a single line without line breaks.
        params.put("photo", Base64.encodeToString(byteData, Base64.NO_WRAP));
        return queryResult(params);
    }
}
