package com.huawei.hitouch.hitouchsdk.bean;

import java.util.List;

public class PhoneCardShowInfo {
    private List<String> names;
    private String showPhoneNumber;

    /**
     * Keeps the given list reference. Later changes to it by the caller show through getNames.
     */
    public PhoneCardShowInfo(String str, List<String> list) {
        this.showPhoneNumber = str;
        this.names = list;
    }

    public List<String> getNames() {
        return this.names;
    }

    public String getShowPhoneNumber() {
        return this.showPhoneNumber;
    }

    public void setNames(List<String> list) {
        this.names = list;
    }

    public void setShowPhoneNumber(String str) {
        this.showPhoneNumber = str;
    }
}
