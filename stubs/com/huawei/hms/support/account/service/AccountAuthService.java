// Stand-in for the vendor account service: silent sign-in always fails, as nobody is signed in.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    /** Status for "sign-in required". */
    public static final int SIGN_IN_REQUIRED = 2001;

    public Task<AuthAccount> silentSignIn() {
        return Task.forException(new ApiException(SIGN_IN_REQUIRED, "not signed in"));
    }

    /** An intent that names no activity: there is no sign-in screen here. */
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }
}
