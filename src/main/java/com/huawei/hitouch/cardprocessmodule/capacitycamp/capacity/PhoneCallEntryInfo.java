package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity;

/**
 * Phone Call Entry Info: one number to call and the type given with it in the query.
 */
public class PhoneCallEntryInfo {
    private String mPhoneNumber;
    private String mType;

    /**
     * get the phone number.
     *
     * @return the phone number, null until set
     */
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * set the phone number.
     *
     * @param phoneNumber the phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    /**
     * get the type of the number.
     *
     * @return the type, null until set
     */
    public String getType() {
        return mType;
    }

    /**
     * set the type of the number.
     *
     * @param type the type
     */
    public void setType(String type) {
        mType = type;
    }
}
