/*
 * Holds a phone number to display together with the list of names shown with it. The list is
 * stored and returned by reference, so changes made by a caller are visible through getNames.
 */
package com.huawei.hitouch.hitouchsdk.bean;

import java.util.List;

public class PhoneCardShowInfo {
    private List<String> names;
    private String showPhoneNumber;

    public PhoneCardShowInfo(String showPhoneNumber, List<String> names) {
        this.showPhoneNumber = showPhoneNumber;
        this.names = names;
    }

    public List<String> getNames() {
        return this.names;
    }

    public String getShowPhoneNumber() {
        return this.showPhoneNumber;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setShowPhoneNumber(String showPhoneNumber) {
        this.showPhoneNumber = showPhoneNumber;
    }
}
