// Stand-in for the vendor account sign-in parameters.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false);

    private final boolean uid;
    private final boolean accessToken;

    AccountAuthParams(boolean uid, boolean accessToken) {
        this.uid = uid;
        this.accessToken = accessToken;
    }

    public boolean isUidRequested() {
        return uid;
    }

    public boolean isAccessTokenRequested() {
        return accessToken;
    }
}
