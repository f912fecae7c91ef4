// Stand-in for the vendor quick-app package description.
package com.huawei.fastengine.fastview;

public class FastAppInfo {
    private String certificate;
    private String icon;
    private int minPlatformVersion;
    private String name;
    private int versionCode;
    private String versionName;

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "FastAppInfo{" + name + " " + versionName + "(" + versionCode + "), min " + minPlatformVersion
                + ", icon " + icon + ", cert " + certificate + "}";
    }
}
