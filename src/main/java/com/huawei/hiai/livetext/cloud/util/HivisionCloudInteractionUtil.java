/*
 * Fills a caller-supplied Gson JsonObject with device, system and locale fields taken from
 * SystemUtil, and returns the same instance, so the caller's object is changed in place. The
 * property names come from the private key constants. Two of them, appVer and deviceUdid, are the
 * same literals as RequestConstants.APPVER and DEVICE_UDID.
 */
package com.huawei.hiai.livetext.cloud.util;

import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.hiai.livetext.cloud.exception.CloudErrorException;
import com.huawei.hiai.ocrcommon.utils.SystemUtil;

/**
 * Cloud Interaction Util
 */
public class HivisionCloudInteractionUtil {
    private static final String APP_VER = "appVer";

    private static final String COUNTRY_CODE = "countryCode";

    private static final String CURRENCY = "currency";

    private static final String DEVICE_ID = "deviceId";

    private static final String DEVICE_NAME = "deviceName";

    private static final String DEVICE_UDID = "deviceUdid";

    private static final String EMUI_VER = "emuiVer";

    private static final String LANGUAGE = "language";

    private static final String OS_TYPE = "osType";

    private static final String OS_VER = "osVer";

    private static final String ROM_VER = "romVer";

    private static final String TIME = "time";

    private static final String TIMEZONE = "timeZone";

    /**
     * get Request Body Parameters
     *
     * @param object      JsonObject
     * @param mainContext Context
     * @return JsonObject
     * @throws CloudErrorException exception
     */
    public static JsonObject getRequestBodyParameters(JsonObject object, Context mainContext)
            throws CloudErrorException {
        // A null object is reported as INNER_EXCEPTION rather than replaced by a new one, so on
        // success the caller gets back the instance it passed in.
        if (object == null) {
            throw new CloudErrorException(CloudErrorException.ReturnCode.INNER_EXCEPTION,
                "when assemble body, jsonObject is empty");
        }
        // deviceUdid and deviceId both receive the same getDeviceId() value.
        // JsonObject.addProperty replaces an existing member of the same name, so any of these
        // keys the caller already set are overwritten.
        object.addProperty(DEVICE_UDID, SystemUtil.getDeviceId());
        object.addProperty(DEVICE_ID, SystemUtil.getDeviceId());
        object.addProperty(ROM_VER, SystemUtil.getRomVersion());
        // mainContext is used only for the app version lookup; every other value comes from
        // SystemUtil without a context.
        object.addProperty(APP_VER, SystemUtil.getAppVersionName(mainContext));
        object.addProperty(TIMEZONE, SystemUtil.getTimeZone());
        object.addProperty(LANGUAGE, SystemUtil.getLanguage());
        object.addProperty(DEVICE_NAME, SystemUtil.getSystemModel());
        object.addProperty(OS_VER, SystemUtil.getSystemVersion());
        object.addProperty(EMUI_VER, SystemUtil.getEmuiVersion());
        object.addProperty(COUNTRY_CODE, SystemUtil.getCountryCode());
        object.addProperty(OS_TYPE, SystemUtil.getOsType());
        object.addProperty(CURRENCY, SystemUtil.getCurrency());
        object.addProperty(TIME, SystemUtil.getCurrentTime());
        return object;
    }
}
