/*
 * Holds the fields the cloud requests share, such as transaction id, language, app and SDK
 * versions and the device; QueryCacheReq extends it to add paging fields.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.bean.request;

/**
 * Fields shared by the cloud requests.
 */
public abstract class Request {
    /**
     * All fields start null and the setters store values unchecked, so a request is complete only
     * after the caller sets each one it needs.
     */
    private String transactionID;

    /**
     * version is the request's own version field and is separate from appVersion, sdkVersion and
     * serviceVersion, each its own String.
     */
    private String version;

    /**
     * Holds a reference to the given DeviceInfo; the getter returns that same object, so changes
     * made to it later show in this request.
     */
    private DeviceInfo deviceInfo;

    private String lang;

    private String appPkgName;

    private String appVersion;

    private String sdkVersion;

    private String serviceVersion;

    private String hmsCoreAppId;

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public String getHmsCoreAppId() {
        return hmsCoreAppId;
    }

    public void setHmsCoreAppId(String hmsCoreAppId) {
        this.hmsCoreAppId = hmsCoreAppId;
    }
}
