/*
 * Collects device, OS, app, locale, time and network values from OsInfoUtil into one string-keyed
 * map, and stores the caller's uuid under "deviceUuid".
 */
package app.cloud.photo;

import android.text.TextUtils;

import com.huawei.scanner.commonutil.OsInfoUtil;

import java.util.HashMap;

public class DeviceInfoBuilder {
    public static HashMap<String, Object> buildDeviceInfo(String deviceUuid) {
        // Capacity 32 with the default 0.75 load factor holds 24 entries before resizing, which is
        // more than the 17 keys put here, so filling the map never rehashes it.
        HashMap<String, Object> infoMap = new HashMap<>(32);
        // Only one identifier key goes in: "deviceUdid" when getUdid gives a non-empty string,
        // else "deviceId" from getSn. "traceId" is built from whichever one was chosen, and
        // getUdid is called anew for each use.
        if (!TextUtils.isEmpty(OsInfoUtil.getUdid())) {
            infoMap.put("deviceUdid", OsInfoUtil.getUdid());
            infoMap.put("traceId", OsInfoUtil.buildTraceId(OsInfoUtil.getUdid()));
        } else {
            infoMap.put("deviceId", OsInfoUtil.getSn());
            infoMap.put("traceId", OsInfoUtil.buildTraceId(OsInfoUtil.getSn()));
        }
        // The uuid is stored as given, and HashMap keeps a null value under the key.
        infoMap.put("deviceUuid", deviceUuid);
        infoMap.put("romVer", OsInfoUtil.getRomVersion());
        infoMap.put("appVer", OsInfoUtil.getAppVersion());
        infoMap.put("timeZone", OsInfoUtil.getTimeZoneName());
        infoMap.put("language", OsInfoUtil.getLanguage2());
        infoMap.put("deviceName", OsInfoUtil.getDeviceModel());
        infoMap.put("osVer", OsInfoUtil.getAndroidVersion());
        infoMap.put("emuiVer", OsInfoUtil.getEmuiVersion());
        infoMap.put("hmosVer", OsInfoUtil.getHmOsVersion());
        infoMap.put("osBrand", OsInfoUtil.getOsBrand());
        infoMap.put("countryCode", OsInfoUtil.getCountryCode());
        infoMap.put("osType", OsInfoUtil.getOsType());
        infoMap.put("currency", OsInfoUtil.getCurrencyCode());
        infoMap.put("time", OsInfoUtil.getTimestamp());
        infoMap.put("net", OsInfoUtil.getNetworkType());
        return infoMap;
    }
}
