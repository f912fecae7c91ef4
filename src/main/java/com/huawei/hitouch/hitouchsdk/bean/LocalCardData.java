/*
 * Wraps a list of Card results, storing and returning the same list reference without copying.
 */
package com.huawei.hitouch.hitouchsdk.bean;

import java.util.List;

public class LocalCardData {
    private List<Card> results;

    public LocalCardData(List<Card> list) {
        this.results = list;
    }

    public List<Card> getResult() {
        return this.results;
    }

    public void setResult(List<Card> list) {
        this.results = list;
    }
}
