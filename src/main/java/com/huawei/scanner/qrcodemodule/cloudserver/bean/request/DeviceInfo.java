/*
 * Groups the terminal type, marketing name, brand and Android and EMUI versions that a Request
 * carries in its deviceInfo field.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.bean.request;

/**
 * The device described in a cloud request.
 */
public class DeviceInfo {
    /**
     * Each field is a String that stays null until its setter runs; the setters store the value as
     * given, without checks or trimming.
     */
    private String terminalType;

    private String marketingName;

    private String terminalBrand;

    private String androidVersion;

    private String emuiVersion;

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getMarketingName() {
        return marketingName;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }
}
