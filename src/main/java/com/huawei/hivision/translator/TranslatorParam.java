/*
 * Mutable holder for cloud translation settings: app id, the ak/sk credential pair, device id,
 * region and experience-plan flag. TranslatorController hands it to the cloud engine.
 */
package com.huawei.hivision.translator;

public class TranslatorParam {
    /**
     * Region codes as ints, while the region field itself is a String.
     */
    public static final int CHINA = 0;
    public static final int OVERSEA = 1;
    public static final int OVERSEANORU = 2;
    private String appId;
    private String authAk;
    private String authSk;
    private String deviceId;
    private boolean experiencePlan;
    /**
     * A free-form string; no setter here checks it against the int constants.
     */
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

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthAk(String authAk) {
        this.authAk = authAk;
    }

    public void setAuthSk(String authSk) {
        this.authSk = authSk;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExperiencePlan(boolean experiencePlan) {
        this.experiencePlan = experiencePlan;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
