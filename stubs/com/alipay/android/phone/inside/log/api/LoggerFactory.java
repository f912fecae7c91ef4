// Stand-in for the payment SDK's loggers: everything goes to the Android log.
package com.alipay.android.phone.inside.log.api;

import android.util.Log;

import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.log.api.ex.ExceptionEnum;

import java.util.Arrays;

public class LoggerFactory {
    private static final String TAG = "InsideSdk";

    public static class TraceLogger {
        public void debug(String tag, Object message) {
            Log.d(TAG, tag + ": " + message);
        }

        public void info(String tag, Object message) {
            Log.i(TAG, tag + ": " + message);
        }

        public void warn(String tag, Object message) {
            Log.w(TAG, tag + ": " + message);
        }

        public void error(String tag, Object message) {
            Log.e(TAG, tag + ": " + message);
        }
    }

    public static class BehaviorLogger {
        public void addBehavior(String bizType, BehaviorType type, String seedId, String... params) {
            Log.i(TAG, bizType + " " + type + " " + seedId + " " + Arrays.toString(params));
        }
    }

    public static class ExceptionLogger {
        public void addError(String bizType, String code) {
            Log.e(TAG, bizType + " " + code);
        }

        public void addError(String bizType, String code, String message) {
            Log.e(TAG, bizType + " " + code + " " + message);
        }

        public void addError(String bizType, String code, Throwable throwable) {
            Log.e(TAG, bizType + " " + code, throwable);
        }

        public void addErrorEvent(String bizType, String code) {
            Log.e(TAG, bizType + " " + code);
        }

        public void addException(String bizType, String code, Throwable throwable) {
            Log.e(TAG, bizType + " " + code, throwable);
        }

        public void addException(ExceptionEnum kind, String bizType, String code, Throwable throwable) {
            Log.e(TAG, kind + " " + bizType + " " + code, throwable);
        }
    }

    private static final TraceLogger TRACE = new TraceLogger();
    private static final BehaviorLogger BEHAVIOR = new BehaviorLogger();
    private static final ExceptionLogger EXCEPTION = new ExceptionLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static BehaviorLogger getBehaviorLogger() {
        return BEHAVIOR;
    }

    public static ExceptionLogger getExceptionLogger() {
        return EXCEPTION;
    }
}
