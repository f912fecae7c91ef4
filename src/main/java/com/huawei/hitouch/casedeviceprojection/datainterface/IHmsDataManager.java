/*
 * Declares an HMS sign-in call taking a Context, whose outcome comes back through a callback with
 * a type code, openId, access token and result Intent.
 */
package com.huawei.hitouch.casedeviceprojection.datainterface;

import android.content.Context;
import android.content.Intent;

public interface IHmsDataManager {

    /**
     * interface for HMS data call back
     */
    interface IHiTouchHmsCallback {

        void onHiTouchHmsCallbackData(int type, String openId, String accessToken, Intent tokenResult);
    }

    void signIn(Context context, IHiTouchHmsCallback callback);
}
