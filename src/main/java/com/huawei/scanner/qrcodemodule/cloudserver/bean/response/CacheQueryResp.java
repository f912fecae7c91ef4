/*
 * Carries one page of cached rules together with the cache version; it extends Respose, so a page
 * also has a result code.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.bean.response;

import com.huawei.scanner.qrcodemodule.cloudserver.bean.basebean.Rule;

import java.util.ArrayList;

/**
 * One page of the cloud rule table; nextIdx is null on the last page.
 */
public class CacheQueryResp extends Respose {
    /**
     * cacheVersion and nextIdx are boxed, so they stay null until set, unlike the int cacheVersion
     * of QueryCacheReq.
     */
    private Integer cacheVersion;

    private Integer nextIdx;

    private ArrayList<Rule> ruleList;

    public Integer getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(Integer cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public Integer getNextIdx() {
        return nextIdx;
    }

    public void setNextIdx(Integer nextIdx) {
        this.nextIdx = nextIdx;
    }

    public ArrayList<Rule> getRuleList() {
        return ruleList;
    }

    public void setRuleList(ArrayList<Rule> ruleList) {
        this.ruleList = ruleList;
    }
}
