package com.huawei.hivision.translator;

/**
 * Credentials, device and region settings that TranslatorController hands to the cloud translator
 * when cloud mode is selected.
 */
public class TranslatorParam {
    /**
     * Region constants. The region itself is held as a string, and this class does not map between
     * the two.
     */
    public static final int CHINA = 0;
    public static final int OVERSEA = 1;
    public static final int OVERSEANORU = 2;
    private String appId;
    private String authAk;
    private String authSk;
    private String deviceId;
    private boolean experiencePlan;
    private String region;

    public String getAppId() {
        return this.appId;
    }

    public String getAuthAk() {
        return this.authAk;
    }

    public String getAuthSk() {
        return this.authSk;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getRegion() {
        return this.region;
    }

    public boolean isExperiencePlan() {
        return this.experiencePlan;
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setAuthAk(String str) {
        this.authAk = str;
    }

    public void setAuthSk(String str) {
        this.authSk = str;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setExperiencePlan(boolean z) {
        this.experiencePlan = z;
    }

    public void setRegion(String str) {
        this.region = str;
    }
}
