/*
 * Holds one app target of a cloud rule as plain fields with getters and setters and no logic; Gson
 * maps each JSON key to the private field of the same name, since no field carries a serialized
 * name.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.bean.basebean;

/**
 * One app target of a cloud rule: the app, how to start it, and where the code goes. Read from the rule cache by Gson.
 */
public class IntentInfo {
    /**
     * Renaming any field changes the JSON key it is read from, so rules already in the cache would
     * no longer fill it.
     */
    private String packageName;

    private String activity;

    private String action;

    /**
     * appType and urlValueType stay 0 when their keys are absent; the String fields stay null.
     */
    private int appType;

    private String appVersion;

    private String extraValueKey;

    private String url;

    private int urlValueType;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getExtraValueKey() {
        return extraValueKey;
    }

    public void setExtraValueKey(String extraValueKey) {
        this.extraValueKey = extraValueKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlValueType() {
        return urlValueType;
    }

    public void setUrlValueType(int urlValueType) {
        this.urlValueType = urlValueType;
    }
}
