package com.huawei.hitouch.hitouchsdk.bean;

/**
 * A web address shown on a url card.
 */
public class URLInfo {
    private final String url;

    public URLInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
