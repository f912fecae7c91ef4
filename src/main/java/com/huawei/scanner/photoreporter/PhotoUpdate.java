/*
 * Uploads a feedback result for the current device when allowed, and only logs the outcome.
 * postTransactionInfo requires both DeviceConfig.isOptbPreset() and isCanUpload. It then builds
 * the device info map for the uuid from OsInfoUtil, adds the source tag as transactionId, category
 * userDataUpdate and the feedback JSON, posts it on the io scheduler and logs the reply on the
 * main thread.
 */
package com.huawei.scanner.photoreporter;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.commonutil.OsInfoUtil;
import app.cloud.photo.DeviceInfoBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

public class PhotoUpdate {
    private static final String CATEGORY = "category";
    private static final String FEEDBACK_RESULT = "feedbackResult";
    private static final Object LOCK = new Object();
    private static final String TAG = "PhotoUpdate";
    private static final String TRANS_ACTION_ID = "transactionId";
    private static final String USER_DATA_UPDATE = "userDataUpdate";
    /**
     * Volatile, so the double-checked read in getInstance sees a fully built instance even without
     * taking the lock.
     */
    private static volatile PhotoUpdate sInstance;

    private PhotoUpdate() {
    }

    public static PhotoUpdate getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new PhotoUpdate();
                }
            }
        }
        return sInstance;
    }

    public void postTransactionInfo(final String resultJson, boolean isCanUpload) {
        Logger.logInfo(TAG, "postTransactionInfo");
        if (!DeviceConfig.isOptbPreset()) {
            Logger.logInfo(TAG, "postTransactionInfo not allowed oversea!");
        } else if (!isCanUpload) {
            Logger.logInfo(TAG, "notAllowedUpload");
        } else {
            Logger.logInfo(TAG, "AllowedUpload");
            final Map<String, Object> infoMap = DeviceInfoBuilder.buildDeviceInfo(OsInfoUtil.getDeviceUuid());
            // The literal key matches TRANS_ACTION_ID.
            infoMap.put("transactionId", BaseAppUtil.getSourceTag());
            infoMap.put(CATEGORY, USER_DATA_UPDATE);
            infoMap.put(FEEDBACK_RESULT, resultJson);
            final PhotoUpdateRequestWrapper updateRequestWrapper = new PhotoUpdateRequestWrapper();
            Flowable.just(TAG).subscribeOn(Schedulers.io()).map(ignored -> updateRequestWrapper.postPhotoUpdateRequest(infoMap))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
                // Any non-null bean is logged as success, whatever its code.
                if (bean != null) {
                    Logger.logInfo(PhotoUpdate.TAG, "success:" + bean.getCode());
                    return;
                }
                Logger.logInfo(PhotoUpdate.TAG, "fail:" + updateRequestWrapper.getResponseMsg());
            });
        }
    }
}
