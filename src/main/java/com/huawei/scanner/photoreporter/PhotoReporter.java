/*
 * Uploads a captured photo along with the text a service produced for it, but only when the stored
 * preference checkbox_preference is true. reportDataYunPhoto compresses the bitmap to JPEG and
 * Base64-encodes it into a string map. It then adds fields chosen by the tag, a truncated copy of
 * the text, common report parameters, an instance id and a timestamp, and passes the map to
 * observeReport. observeReport posts the map to an endpoint under the configured base URL off the
 * main thread and only logs the outcome; nothing is returned to the caller.
 */
package com.huawei.scanner.photoreporter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.base.log.Logger;
import com.huawei.base.log.ThrowableMessageUtil;
import com.huawei.scanner.basicmodule.util.basic.ReportUtil;
import com.huawei.scanner.basicmodule.util.basic.RxUtil;
import com.huawei.scanner.basicmodule.util.preference.PreferenceUtil;
import com.huawei.scanner.basicmodule.util.status.ProviderInfo;
import com.huawei.scanner.basicmodule.util.url.UrlConfig;
import com.huawei.scanner.network.http.ServiceFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class PhotoReporter {
    private static final String ACTION = "action";
    private static final String CATEGORY = "category";
    private static final String COMMENT = "comment";
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String HAG = "HAG";
    public static final String KEY_IDENT_REGION = "identRegion";
    private static final int MAX_REPORT_SIZE = 2000;
    private static final String NORMAL = "normal";
    private static final String PHOTO = "photo";
    private static final String PHOTO_URL = "photoUrl";
    private static final String PROVIDER_ID = "providerId";
    private static final String PROVIDER_NAME = "providerName";
    private static final int QUALITY_DATA = 50;
    private static final String SERVICE_DATA = "serviceData";
    private static final String SRC_INSTANCE_ID = "srcInstanceId";
    private static final String TAG = "PhotoReporter";
    private static final String TAGS = "tags";
    private static final String TIME = "time";
    private static final String TRANSLATE = "translate";
    private static final String UID = "uid";
    private static final String USER_ID = "userid";
    private static final String YOUDAO = "youdao";
    private static final String YUN_PHOTO_BASE = "YUN_PHOTO_BASE";
    private static final String YUN_PHOTO_HOST = "YUN_PHOTO_HOST";
    private static final String YUN_PHOTO_SAVE = "photos/save";

    /**
     * Private, so the class is used only through its static method.
     */
    private PhotoReporter() {
    }

    /**
     * Tag 1 adds the decision category, region, provider id and a fixed provider name. Tag 2 adds
     * the translate tag and a different provider name. Any other tag sends only the shared fields.
     */
    public static void reportDataYunPhoto(String tryOutputString, Bitmap bitmap, int tag) {
        Logger.info("PhotoReporter", "reportDataYunPhoto");
        // The default is false, so nothing is uploaded until the preference has been stored as
        // true.
        if (!PreferenceUtil.getBoolean("checkbox_preference", false)) {
            Logger.info("PhotoReporter", "notAllowedUpload");
            return;
        }
        Logger.info("PhotoReporter", "AllowedUpload");
        if (TextUtils.isEmpty(tryOutputString) || bitmap == null) {
            Logger.error("PhotoReporter", "reportData or bitmap is null!");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 50 keeps the payload small. Base64 DEFAULT inserts line breaks every 76 chars.
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_DATA, baos);
        String imgStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Logger.debug("PhotoReporter", "imgStr length:" + imgStr.length());
        Logger.debug("PhotoReporter", "category:" + ReportData.getInstance().get("center_decision_result"));
        Map<String, String> map = new HashMap<>();
        map.put("photo", imgStr);
        // Sent as a null value; the photo itself travels inline in the photo field.
        map.put("photoUrl", null);
        if (tag == 1) {
            map.put("tags", "normal");
            map.put(CATEGORY, ReportData.getInstance().get("center_decision_result"));
            map.put(KEY_IDENT_REGION, ReportData.getInstance().get(KEY_IDENT_REGION));
            map.put(PROVIDER_ID, ProviderInfo.getProviderId());
            map.put(PROVIDER_NAME, HAG);
        } else if (tag == 2) {
            map.put("tags", TRANSLATE);
            map.put(PROVIDER_NAME, YOUDAO);
        }
        // Text of 2000 chars or more is cut to its first 1999. For example, 2500 chars become
        // 1999, while 1999 chars pass unchanged, so serviceData never exceeds 1999 chars.
        if (tryOutputString.length() < MAX_REPORT_SIZE) {
            Logger.info("PhotoReporter", "reportData " + tryOutputString.length());
        } else {
            tryOutputString = tryOutputString.substring(0, 1999);
            Logger.info("PhotoReporter", "uploadString: ");
        }
        map.put(SERVICE_DATA, tryOutputString);
        // Common parameters are added before srcInstanceId and time, so those two later puts win
        // over any same keys that addCommonParams sets.
        ReportUtil.addCommonParams(map);
        map.put(SRC_INSTANCE_ID, ReportUtil.getSrcInstanceId());
        // A new SimpleDateFormat on each call avoids sharing a formatter that is not thread-safe;
        // it formats in the device's default time zone.
        map.put("time", new SimpleDateFormat(FORMAT).format(new Date()));
        observeReport(map);
    }

    private static void observeReport(Map<String, String> map) {
        // The split gives "photos" and "save", which are passed to postPhoto as separate path
        // arguments.
        String[] urlTemp = YUN_PHOTO_SAVE.split("/");
        String url = urlTemp[0];
        String path = urlTemp[1];
        // The request is subscribed on the computation scheduler and results arrive on the main
        // thread. The subscription is not kept, so the upload cannot be cancelled from here.
        Observable observable = RxUtil.toObservable(ServiceFactory.create(PhotoReporterHttpApi.class, UrlConfig.getUrl(YUN_PHOTO_BASE)).postPhoto(url, path, map)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
        if (observable == null) {
            Logger.error("PhotoReporter", "observable is null!");
        } else {
            // onNext only logs. Errors are logged with a sanitized message and are not retried.
            observable.subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    Logger.info("PhotoReporter", "onNext:");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.error("PhotoReporter", "onError: " + ThrowableMessageUtil.sanitize(throwable.getMessage()));
                }
            });
        }
    }
}
