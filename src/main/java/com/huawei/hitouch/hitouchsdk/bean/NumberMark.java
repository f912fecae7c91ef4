package com.huawei.hitouch.hitouchsdk.bean;

/**
 * The mark users gave a phone number (e.g. "express", "harassment").
 */
public class NumberMark {
    private final String name;

    public NumberMark(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
