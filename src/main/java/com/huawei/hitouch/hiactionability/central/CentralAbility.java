/*
 * Handles phone binding requests by immediately reporting error 101 with the message "hitouch
 * cloud is close" on the caller's thread; no request is made and the arguments are not used.
 */
package com.huawei.hitouch.hiactionability.central;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hiactionability.central.common.CentralCallback;

public class CentralAbility {
    private static final String TAG = "CentralAbility";
    private static volatile CentralAbility sInstance;
    private Context mContext;

    /**
     * The constructor is public, so instances other than the getInstance singleton can exist.
     */
    public CentralAbility(Context context) {
        this.mContext = context;
    }

    /**
     * The context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static CentralAbility getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CentralAbility.class) {
                if (sInstance == null) {
                    sInstance = new CentralAbility(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Every callback here must be non-null, since each method calls onError on it directly.
     */
    public void bindPhoneToServer(String phoneNumber, String verifyCode, CentralCallback callback) {
        Logger.logInfo(TAG, "bindPhoneToServer");
        callback.onError(101, "hitouch cloud is close");
    }

    public void getBindPhoneNumber(CentralCallback callback) {
        Logger.logInfo(TAG, "getBindPhoneNumber");
        callback.onError(101, "hitouch cloud is close");
    }

    public void sendVerifyCode(String phoneNumber, String extra, CentralCallback callback) {
        Logger.logInfo(TAG, "sendVerifyCode");
        callback.onError(101, "hitouch cloud is close");
    }

    public void unbindPhoneToServer(String phoneNumber, CentralCallback callback) {
        Logger.logInfo(TAG, "unbindPhoneToServer");
        callback.onError(101, "hitouch cloud is close");
    }
}
