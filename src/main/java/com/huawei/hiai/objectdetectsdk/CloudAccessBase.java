/*
 * Base class for object-detection cloud access. It lazily caches the device id, language, time
 * zone, request id and time, filling each on the first call that finds it empty and reusing it
 * afterwards. syncPostRequest posts a body through CloudStrategyManager using mContext and logs
 * the elapsed time. recyclerBitmap frees bitmaps that are not already recycled. Only the device id
 * is static and shared across instances. The other values are per instance, so the request id and
 * time stay fixed for an instance's whole life.
 */
package com.huawei.hiai.objectdetectsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.cloudpdk.utils.PdkLog;
import com.huawei.hiai.vision.utils.SystemUtil;

import java.util.UUID;

public class CloudAccessBase {
    /** CloudAccess param */
    Context mContext;

    private static final String TAG = "CloudAccessBase";

    private String mLanguage;

    private String mTimeZone;

    private String requestId;

    /**
     * The device id is static, so it is fetched once for all instances and fetched again only if
     * it is still empty.
     */
    private static String deviceId;

    private String time;

    /**
     * getDeviceId
     *
     * @return DeviceId
     */
    final String getDeviceId() {
        PdkLog.d(TAG , "objectsdk getDeviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SystemUtil.getDeviceId();
        }
        return deviceId;
    }

    /**
     * getLanguage
     *
     * @return Language
     */
    final String getLanguage() {
        PdkLog.d(TAG , "objectsdk getLanguage");
        if (TextUtils.isEmpty(mLanguage)) {
            mLanguage = SystemUtil.getSystemLanguage();
        }
        return mLanguage;
    }

    /**
     * getRequestId
     *
     * @return RequestId
     */
    final String getRequestId() {
        PdkLog.d(TAG , "objectsdk getRequestId");
        if (TextUtils.isEmpty(requestId)) {
            // The id is generated once per instance, so every request from the same instance
            // reuses it.
            requestId = UUID.randomUUID().toString();
        }
        return requestId;
    }

    /**
     * getTime
     *
     * @return Time
     */
    final String getTime() {
        PdkLog.d(TAG , "objectsdk getTime");
        if (TextUtils.isEmpty(time)) {
            // The time is captured on the first call and is not refreshed on later calls.
            time = SystemUtil.getTime();
        }
        return time;
    }

    /**
     * getTimeZone
     *
     * @return TimeZone
     */
    final String getTimeZone() {
        PdkLog.d(TAG , "objectsdk getTimeZone");
        if (TextUtils.isEmpty(mTimeZone)) {
            mTimeZone = SystemUtil.getTimeZone();
        }
        return mTimeZone;
    }

    /**
     * recyclerBitmap
     *
     * @param bitmap inputbitmap
     */
    void recyclerBitmap(Bitmap bitmap) {
        PdkLog.d(TAG , "objectsdk recyclerBitmap");
        // A null bitmap, or one that is already recycled, is skipped, so calling this twice does
        // no harm.
        if (bitmap!= null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * syncPostRequest
     *
     * @param url requestUrl
     * @param requestBody requestBody
     * @return ResponseBody
     */
    String syncPostRequest(String url, String requestBody) {
        long timeStarted = System.currentTimeMillis();
        PdkLog.d(TAG , "------objectsdk start server request------");
        // The post blocks the calling thread. mContext is package-visible and is never set in this
        // class, so it must be assigned before this call.
        String result = CloudStrategyManager.getInstance().post(mContext, url, requestBody);
        // The elapsed time covers the whole post call, including any strategy handling inside
        // CloudStrategyManager.
        long requestTime = System.currentTimeMillis() - timeStarted;
        PdkLog.d(TAG , "------objectsdk end server request in " + requestTime + "ms " + "------");
        return result;
    }
}
