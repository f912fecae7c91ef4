/*
 * Sends a user data deletion request for a device uuid and reports the outcome.
 * postPhotoDeleteRequest does nothing unless DeviceConfig.isOptbPreset() holds. Otherwise it
 * builds the device info map, tags it with category userDataDelete and source hitrans, runs the
 * post on the io scheduler and handles the response on the main thread. The result goes to the
 * StateCallback resolved from Koin, and when isMuBless is true the stored deviceUuid is also
 * cleared.
 */
package com.huawei.scanner.photoreporter;

import com.huawei.base.log.Logger;
import com.huawei.scanner.callback.StateCallback;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import org.koin.java.KoinJavaComponent;
import app.cloud.photo.DeviceInfoBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

public class PhotoDelete {
    public static final String CATEGORY = "category";
    private static final Object LOCK = new Object();
    public static final String SOURCE = "source";
    public static final String SOURCE_VALUE = "hitrans";
    private static final String TAG = "PhotoDelete";
    /**
     * Volatile, so the double-checked read in getInstance sees a fully built instance even without
     * taking the lock.
     */
    private static volatile PhotoDelete sInstance;
    public static final String USER_DATA_DELETE = "userDataDelete";

    private PhotoDelete() {
    }

    public static PhotoDelete getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new PhotoDelete();
                }
            }
        }
        return sInstance;
    }

    public void postPhotoDeleteRequest(final String uuid, final boolean isMuBless) {
        Logger.logInfo(TAG, "postPhotoDeleteRequest");
        if (!DeviceConfig.isOptbPreset()) {
            Logger.logInfo(TAG, "postPhotoDeleteRequest not allowed!");
            return;
        }
        final Map<String, Object> infoMap = DeviceInfoBuilder.buildDeviceInfo(uuid);
        infoMap.put(CATEGORY, USER_DATA_DELETE);
        infoMap.put("source", SOURCE_VALUE);
        final PhotoDeleteRequestWrapper deleteRequestWrapper = new PhotoDeleteRequestWrapper();
        // Flowable.just emits TAG once as a trigger; map ignores that value and performs the
        // request.
        Flowable.just(TAG).subscribeOn(Schedulers.io()).map(ignored -> deleteRequestWrapper.postPhotoDeleteRequest(infoMap))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            StateCallback stateCallback = (StateCallback) KoinJavaComponent.get(StateCallback.class);
            // Only the exact code "0000000000" counts as success; any other code reports false and
            // logs the wrapper's response message.
            if ("0000000000".equals(bean.getCode())) {
                Logger.logInfo(PhotoDelete.TAG, "success:" + bean.getCode());
                stateCallback.onResult(uuid, true);
            } else {
                Logger.logInfo(PhotoDelete.TAG, "fail:" + deleteRequestWrapper.getResponseMsg());
                stateCallback.onResult(uuid, false);
            }
            Logger.logDebug(PhotoDelete.TAG, "postPhotoDeleteRequest result uuid:" + uuid);
            // Cleared after the callback, whether the delete succeeded or failed.
            if (isMuBless) {
                PreferenceUtil.writeString("deviceUuid", "");
            }
        });
    }
}
