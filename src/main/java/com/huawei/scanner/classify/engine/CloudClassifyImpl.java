/*
 * Sends an image to a remote classification server and turns the reply into an HwClassifyResult
 * stream. classify scales and compresses the bitmap and remaps categories it cannot serve as
 * requested to -2. requestHagServer then maps the category to a server business name. Each reply
 * goes through the injected HagResultConverter, and a failed calorie result may trigger a second
 * request as -2. classifyFood skips the image path and queries calorie data directly.
 */
package com.huawei.scanner.classify.engine;

import android.graphics.Bitmap;
import android.location.Location;

import com.huawei.base.log.Logger;
import com.huawei.base.util.PackageNameKt;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.picture.ImageUtils;
import com.huawei.scanner.hag.convert.HagResultConverter;
import com.huawei.scanner.hag.HagServerClient;
import com.huawei.scanner.shopsign.ShopSignBitmapUtil;
import com.huawei.scanner.hwclassify.bean.HagFoodQueryBean;
import com.huawei.scanner.hwclassify.bean.HwClassifyResult;
import com.huawei.scanner.hwclassify.bean.HwHagServerResultBean;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.core.Flowable;

import org.reactivestreams.Publisher;

public class CloudClassifyImpl implements ClassifyEngine {
    private String bizType;
    /**
     * Resolved from Koin once per instance, when the object is constructed.
     */
    private HagResultConverter service = ((HagResultConverter) KoinJavaComponent.get(HagResultConverter.class));

    private Publisher<HwClassifyResult> checkFoodResult(int type, byte[] imgBytes, String queryInfo, Location currentLocation, HwClassifyResult result) throws Throwable {
        // Example: a calorie request (type 1) that comes back with a nonzero error code outside
        // the scanner package is re-sent as -2, which categoryName maps to similarPicture; in
        // every other case the first result is emitted unchanged.
        if (shouldRedirectToObject(result, type)) {
            Logger.logWarn("ChinaHwCloudClassifyImp", "getHwClassifyResultCheckFood, redirect to object classify");
            return requestCloudClassify(imgBytes, -2, queryInfo, currentLocation);
        }
        Logger.logInfo("ChinaHwCloudClassifyImp", "getHwClassifyResultCheckFood, use the result directly");
        return Flowable.just(result);
    }

    private Flowable<HwClassifyResult> requestCloudClassify(byte[] imgBytes, int type, String queryInfo, Location currentLocation) {
        return requestHagServer(imgBytes, type, queryInfo, currentLocation).map(bean -> toClassifyResult(bean));
    }

    private Flowable<HwClassifyResult> classifyWithFoodCheck(byte[] imgBytes, int type, String queryInfo, Location currentLocation) {
        // flatMap lets each first reply decide whether to emit itself or chain the redirect
        // request, so subscribers get one result per reply either way.
        return requestCloudClassify(imgBytes, type, queryInfo, currentLocation).flatMap(result -> checkFoodResult(type, imgBytes, queryInfo, currentLocation, result));
    }

    private Flowable<HwHagServerResultBean> requestHagServer(byte[] imgBytes, int type, String queryText, Location currentLocation) {
        // Written before every request, so with several calls on one instance the field holds the
        // name from whichever call ran last.
        this.bizType = categoryName(type);
        return HagServerClient.getInstance().requestResultByPhoto(imgBytes, this.bizType, queryText, currentLocation);
    }

    // A failed calorie query falls back to object classification unless running inside the scanner app itself.
    private boolean shouldRedirectToObject(HwClassifyResult result, int category) {
        return result.getErrorCode() != 0 && category == 1 && !PackageNameKt.isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.scanner");
    }

    private HwClassifyResult toFoodResult(HwHagServerResultBean result) throws Throwable {
        return this.service.convertResult(result);
    }

    private HwClassifyResult toClassifyResult(HwHagServerResultBean result) throws Throwable {
        return this.service.convertResult(result);
    }

    @Override // com.huawei.scanner.classify.engine.ClassifyEngine
    public Flowable<HwClassifyResult> classify(Bitmap bitmap, int type, String query, Location currentLocation) {
        int adjustedType = type;
        Logger.logInfo("ChinaHwCloudClassifyImp", "classifyNormal");
        // A null from scaling ends the call early with error code 1, without contacting the
        // server.
        Bitmap scaledBitmap = ShopSignBitmapUtil.INSTANCE.scaleBitmap(bitmap);
        if (scaledBitmap == null) {
            Logger.logError("ChinaHwCloudClassifyImp", "scaledBitmap is null");
            return Flowable.just(HwClassifyResult.createError(1));
        }
        // Shop-sign lookup (110) needs a location, so without one the request falls back to -2;
        // 109 is sent as -2 in every case.
        if (adjustedType == 110 && currentLocation == null) {
            Logger.logError("ChinaHwCloudClassifyImp", "shopSign location is null");
            adjustedType = -2;
        }
        if (adjustedType == 109) {
            Logger.logInfo("ChinaHwCloudClassifyImp", "paintings Offline");
            adjustedType = -2;
        }
        // The bitmap is compressed to bytes only after all checks have passed.
        return classifyWithFoodCheck(ImageUtils.compressBitmap(scaledBitmap), adjustedType, query, currentLocation);
    }

    @Override // com.huawei.scanner.classify.engine.ClassifyEngine
    public Flowable<HwClassifyResult> classifyFood(HagFoodQueryBean foodQueryBean, String token) {
        // Each server bean goes through the same HagResultConverter that image results use.
        return HagServerClient.getInstance().queryFoodCalorie(foodQueryBean, token).map(bean -> toFoodResult(bean));
    }

    /**
     * Maps a category code to the server's business name: 0 celebrity, 1 calorie, 3 questionBank,
     * 103 plant, 104 animal, 105 landMark, 106 automobile, 109 painting, 110 shopSign; any other
     * value, including -2, yields similarPicture.
     */
    private String categoryName(int category) {
        if (category != 0) {
            if (category == 1) {
                return "calorie";
            }
            if (category != 3) {
                if (category == 109) {
                    return "painting";
                }
                if (category != 110) {
                    switch (category) {
                        case 103:
                            return "plant";
                        case 104:
                            return "animal";
                        case 105:
                            return "landMark";
                        case 106:
                            return "automobile";
                        default:
                            return "similarPicture";
                    }
                } else {
                    return "shopSign";
                }
            } else {
                return "questionBank";
            }
        } else {
            return "celebrity";
        }
    }
}
