// Stand-in for the page-detect SDK description of its model resource (what the resource service is asked for).
package com.huawei.pagedetectsdk;

public class ResIdsInfo {
    private String resId = "";
    private String version = "";
    private String domain = "";

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
