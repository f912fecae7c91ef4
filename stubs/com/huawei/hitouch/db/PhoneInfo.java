// Stand-in for the database module's bound-phone record: a phone number and its token.
package com.huawei.hitouch.db;

public class PhoneInfo {
    private static final int FULL_LENGTH = 11;

    private final String phone;
    private final String token;

    public PhoneInfo(String phone, String token) {
        this.phone = phone;
        this.token = token;
    }

    /**
     * The phone with its middle digits masked, e.g. "138****5678"; shorter numbers are returned as they are.
     */
    public String getStarPhone() {
        if (phone == null || phone.length() < FULL_LENGTH) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7, FULL_LENGTH);
    }

    public String getToken() {
        return token;
    }
}
