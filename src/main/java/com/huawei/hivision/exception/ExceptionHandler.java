/*
 * Turns any internal exception into a general-facility error code 1 for the registered callback
 * and logs a fixed message; the exception's type and text are neither inspected nor logged.
 */
package com.huawei.hivision.exception;

import com.huawei.hivision.Constants;
import com.huawei.hivision.ErrorCallback;
import com.huawei.hivision.ErrorCode;
import com.huawei.hivision.utils.ArTranslateLog;

import java.lang.ref.WeakReference;

/**
 * Handler For Exception
 */
public class ExceptionHandler {
    /**
     * Held weakly so the handler does not keep the callback's owner alive; before setErrorCallback
     * runs, or once the callback is collected, handle only logs.
     */
    private static WeakReference<ErrorCallback> mErrorCallback;

    private ExceptionHandler() {
    }

    public static void handle(Exception exception) {
        WeakReference<ErrorCallback> callbackRef = mErrorCallback;
        ErrorCallback callback = callbackRef != null ? callbackRef.get() : null;
        if (callback != null) {
            callback.onError(new ErrorCode(ErrorCode.Facility.general, 1));
        }
        ArTranslateLog.error(Constants.APP_TAG, "Internal error");
    }

    public static void setErrorCallback(ErrorCallback errorCallback) {
        mErrorCallback = new WeakReference<>(errorCallback);
    }
}
