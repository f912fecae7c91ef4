package com.huawei.hitouch.hitouchsdk.bean;

public class ContactPhoneInfo {
    private String label;
    private String number;

    public ContactPhoneInfo(String str, String str2) {
        this.label = str;
        this.number = str2;
    }

    /**
     * Equality uses label and number. Any other type falls back to identity. A null label or
     * number throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactPhoneInfo)) {
            return super.equals(obj);
        }
        ContactPhoneInfo contactPhoneInfo = (ContactPhoneInfo) obj;
        return getLabel().equals(contactPhoneInfo.getLabel()) && getNumber().equals(contactPhoneInfo.getNumber());
    }

    public String getLabel() {
        return this.label;
    }

    public String getNumber() {
        return this.number;
    }

    @Override
    public int hashCode() {
        // Hashes only the number, which stays consistent with equals. Changing the number while
        // the object sits in a hash-based collection makes it unreachable there.
        return getNumber().hashCode();
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setNumber(String str) {
        this.number = str;
    }

    @Override
    public String toString() {
        return "ContactPhoneInfo{lable='" + this.label + "', number='" + this.number + "'}";
    }
}
