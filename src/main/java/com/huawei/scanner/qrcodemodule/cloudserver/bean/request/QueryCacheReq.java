/*
 * Adds the cache version and the start index of the page to the fields shared by every request.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.bean.request;

/**
 * Request of one page of the cloud rule table.
 */
public class QueryCacheReq extends Request {
    private int cacheVersion;

    /**
     * Boxed, so it can stay null, unlike cacheVersion, which reads 0 until set.
     */
    private Integer startIdx;

    public int getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public Integer getStartIdx() {
        return startIdx;
    }

    public void setStartIdx(Integer startIdx) {
        this.startIdx = startIdx;
    }
}
