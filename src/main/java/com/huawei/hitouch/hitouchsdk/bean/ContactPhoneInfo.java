/*
 * Phone entry pairing a label with a number. equals compares both fields, while hashCode uses only
 * the number, so equal objects always hash equally.
 */
package com.huawei.hitouch.hitouchsdk.bean;

public class ContactPhoneInfo {
    private String label;
    private String number;

    public ContactPhoneInfo(String label, String number) {
        this.label = label;
        this.number = number;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactPhoneInfo)) {
            // Object.equals compares references, and obj cannot be this here, so any other type or
            // null gives false.
            return super.equals(obj);
        }
        ContactPhoneInfo contactPhoneInfo = (ContactPhoneInfo) obj;
        // Both fields must be non-null, or this line throws NullPointerException.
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
        // Entries with the same number but different labels share a hash yet are not equal.
        return getNumber().hashCode();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "ContactPhoneInfo{lable='" + this.label + "', number='" + this.number + "'}";
    }
}
