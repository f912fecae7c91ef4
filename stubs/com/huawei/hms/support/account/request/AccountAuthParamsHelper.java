// Stand-in for the vendor account parameter builder.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean uid;
    private boolean accessToken;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.uid = params.isUidRequested();
        this.accessToken = params.isAccessTokenRequested();
    }

    public AccountAuthParamsHelper setUid() {
        uid = true;
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(uid, accessToken);
    }
}
