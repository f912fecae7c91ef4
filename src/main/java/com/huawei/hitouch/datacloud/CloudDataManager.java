/*
 * Builds the JSON payloads this client sends to the cloud for the account's device list and for
 * deleting personalization switches, parses the device list reply, and hands finished bodies to
 * request wrappers. getAllDeviceListHwClientInfo or getTvPlayCardHwClientInfo produce the
 * client-info JSON. getRequestAllDeviceListBody nests that JSON beside a deviceInfos array, and
 * requestAllDeviceList sends the result. getAllDeviceListFromCloudResult turns the reply text into
 * TvProjectionDevice objects. For deletion, obtainUserInfoBean builds the bean, and
 * informCloudDeleteUserInfo sends a content string. The class keeps no instance state, so its
 * calls need no particular order.
 */
package com.huawei.hitouch.datacloud;

import android.os.Build;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.casedeviceprojection.beans.DeleteUserInfoResultBean;
import com.huawei.hitouch.casedeviceprojection.beans.HiTouchCloudDeviceListResultBean;
import com.huawei.hitouch.casedeviceprojection.beans.HwClientInfoBean;
import com.huawei.hitouch.casedeviceprojection.beans.SkillDispatchDeleteUserInfoBean;
import com.huawei.hitouch.casedeviceprojection.beans.SkillDispatchDeleteUserInfoX;
import com.huawei.hitouch.casedeviceprojection.beans.TvProjectionDevice;
import com.huawei.hitouch.casedeviceprojection.datainterface.ICloudDataManager;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils;
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.scanner.commonutil.DeviceIdUtil;
import com.huawei.scanner.commonutil.GsonUtils;
import com.huawei.scanner.commonutil.OsInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for CloudDataManager.
 *
 */
public class CloudDataManager implements ICloudDataManager {
    /**
     * Operation-type value for obtainUserInfoBean, stored as the switch field; the interface
     * documents 10000000 as deleting only one service's personalization switch, while
     * DELETE_USER_INFO_ALL covers every service.
     */
    public static final String DELETE_USER_INFO_SWITCH_HUB_CLOUD = "10000000";

    /**
     * User information deletion status is 11100000.
     * 表示删除所有服务的个性化页面开关
     */
    public static final String DELETE_USER_INFO_ALL = "11100000";

    /**
     * The status of deleting user information is 01100000.
     * 表示仅删除云图用户的个性化开关
     */
    public static final String DELETE_USER_INFO_SWITCH_YUNTU = "01100000";

    /**
     * Media type given to both request bodies, JSON in UTF-8.
     */
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final String DEVICE_INFOS = "deviceInfos";
    private static final String TAG = "HiTouchDisDataManager";
    /**
     * Intent values written into the client info: "1" for the TV play card request and "0" for the
     * full device list request.
     */
    private static final String INTENT_FIRST_REQUEST = "1";
    private static final String INTENT_SECOND_REQUEST = "0";

    /**
     * May be empty, in which case getHwClientInfo falls back to the serial number.
     */
    private String getUdid() {
        return DeviceIdUtil.getDeviceIdIfAllowed(HiTouchEnvironmentUtil.getAppContext());
    }

    /**
     * Fills a new HwClientInfoBean on each call from the arguments, the device identifiers, the
     * model name and the stored personalization switch, and returns it as Gson JSON; the two
     * public client-info methods differ only in the intent they pass.
     */
    private String getHwClientInfo(String intent, String huid, String at, String disVersion) {
        HwClientInfoBean hwClientInfoBean = new HwClientInfoBean();
        hwClientInfoBean.setHuid(huid);
        hwClientInfoBean.setUuid(OsInfoUtil.getDeviceUuid());
        hwClientInfoBean.setAt(at);
        hwClientInfoBean.setDisVersion(disVersion);
        String udid = getUdid();
        // Exactly one device identifier goes into the bean: the UDID when present, otherwise the
        // serial number in deviceSn.
        if (StringUtil.isEmptyString(udid)) {
            hwClientInfoBean.setDeviceSn(OsInfoUtil.getSn());
            Logger.logInfo(TAG, "getHwClientInfo: User UDID is null");
        } else {
            hwClientInfoBean.setUdid(udid);
        }
        hwClientInfoBean.setIntent(intent);
        // Locale.ENGLISH keeps upper-casing independent of the device locale, so an 'i' in the
        // model name is not turned into a dotted capital under a Turkish locale.
        hwClientInfoBean.setDeviceName(Build.MODEL.toUpperCase(Locale.ENGLISH));
        // The switch is sent as an int, 1 when on and 0 when off.
        hwClientInfoBean.setSkillDispatchPersonalizeSwitchStatus(PreferenceUtils.isPersonalizeSwitchOn() ? 1 : 0);
        String hwClientInfo = GsonUtils.toJson(hwClientInfoBean);
        // The client info carries the account token, so its content is not logged.
        Logger.logDebug(TAG, "getHwClientInfo: HwClientInfo built");
        return hwClientInfo;
    }

    @Override
    public String getAllDeviceListHwClientInfo(String huid, String at, String disVersion) {
        return getHwClientInfo(INTENT_SECOND_REQUEST, huid, at, disVersion);
    }

    @Override
    public String getTvPlayCardHwClientInfo(String huid, String at, String disVersion) {
        return getHwClientInfo(INTENT_FIRST_REQUEST, huid, at, disVersion);
    }

    @Override
    public List<TvProjectionDevice> getAllDeviceListFromCloudResult(String cloudResult) {
        List<TvProjectionDevice> cloudDeviceList = new ArrayList<>();
        // Null or empty input means no devices and yields an empty, mutable list rather than null.
        if (StringUtil.isEmptyString(cloudResult)) {
            Logger.logInfo(TAG, "getAllDeviceListFromCloudResult: there is no TV devices under your HW account");
            return cloudDeviceList;
        }

        Logger.logDebug(TAG, "getAllDeviceListFromCloudResult: cloudResult:" + cloudResult);
        try {
            // The text must be a JSON array; each element is turned back into text and parsed by
            // Gson, so an array of two objects gives a two-item list in the same order.
            JSONArray jsonArray = new JSONArray(cloudResult);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String cloudDeviceString = jsonArray.get(i).toString();
                cloudDeviceList.add(GsonUtils.fromJson(cloudDeviceString, TvProjectionDevice.class));
            }
        } catch (JSONException e) {
            Logger.logError(TAG, "getAllDeviceListFromCloudResult: JSONException");
        }

        return cloudDeviceList;
    }

    @Override
    public String getRequestAllDeviceListBody(String hwClientInfo, String deviceInfos) {
        // Produces {"hwClientInfo": {...}, "deviceInfos": [...]}, with hwClientInfo parsed as an
        // object and deviceInfos as an array so both are nested as JSON rather than as quoted
        // strings.
        JSONObject deviceJsonObject = new JSONObject();
        JSONArray deviceInfosJsonArray;
        try {
            // Empty deviceInfos becomes []. Both strings are parsed before any put, so a parse
            // failure in either leaves the object empty and the method returns "{}".
            deviceInfosJsonArray = (StringUtil.isEmptyString(deviceInfos))
                    ? new JSONArray() : new JSONArray(deviceInfos);
            deviceJsonObject.put("hwClientInfo", new JSONObject(hwClientInfo));
            deviceJsonObject.put(DEVICE_INFOS, deviceInfosJsonArray);
        } catch (JSONException e) {
            Logger.logError(TAG, "getRequestAllDeviceListBody: JSONObject exception");
        }

        return deviceJsonObject.toString();
    }

    @Override
    public void requestAllDeviceList(String requestBody,
            ReaderCallback<HiTouchCloudDeviceListResultBean> readerCallback) {
        Logger.logInfo(TAG, "requestAllDeviceList");
        // Wraps the body text as an okhttp3 request body with the JSON media type before handing
        // it to a new CloudDeviceRequestWrapper.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse(CONTENT_TYPE), requestBody);
        new CloudDeviceRequestWrapper().requestAllDeviceList(body, readerCallback);
    }

    @Override
    public void informCloudDeleteUserInfo(String personalizationSwitchContent,
            ReaderCallback<DeleteUserInfoResultBean> readerCallback) {
        Logger.logInfo(TAG, "informCloudDeleteUserInfo");
        // Unlike requestAllDeviceList, this body is built with RequestBodyProviders, giving the
        // RequestBody type that DeleteUserInfoRequestWrapper takes.
        RequestBody requestBody = RequestBodyProviders.create(MediaType.parse(CONTENT_TYPE),
                personalizationSwitchContent);
        new DeleteUserInfoRequestWrapper().requestCloudDeleteUserInfo(requestBody, readerCallback);
    }

    @Override
    public SkillDispatchDeleteUserInfoBean obtainUserInfoBean(String operationType, String phoneId) {
        // Nests the identifiers in an inner bean inside the outer one; for example, operationType
        // DELETE_USER_INFO_ALL sets switch to "11100000", with udid from DeviceIdUtil.getDeviceId
        // and uuid taken from phoneId.
        SkillDispatchDeleteUserInfoX skillDispatchDeleteUserInfoX = new SkillDispatchDeleteUserInfoX();
        String udid = DeviceIdUtil.getDeviceId();
        skillDispatchDeleteUserInfoX.setUdid(udid);
        skillDispatchDeleteUserInfoX.setUuid(phoneId);
        skillDispatchDeleteUserInfoX.setSwitch(operationType);
        SkillDispatchDeleteUserInfoBean skillDispatchDeleteUserInfoBean = new SkillDispatchDeleteUserInfoBean();
        skillDispatchDeleteUserInfoBean.setSkillDispatchDeleteUserInfo(skillDispatchDeleteUserInfoX);
        return skillDispatchDeleteUserInfoBean;
    }
}
