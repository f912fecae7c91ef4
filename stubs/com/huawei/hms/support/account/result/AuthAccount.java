// Stand-in for the vendor signed-in account (never produced: nobody is signed in).
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private String displayName;
    private int accountFlag;
    private String uid;
    private String accessToken;

    public String getDisplayName() {
        return displayName;
    }

    public int getAccountFlag() {
        return accountFlag;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
