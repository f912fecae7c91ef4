/*
 * Translates a picture by turning the source type, target type and bitmap into request parameters.
 * It then sends them, with the stored Context, to a cloud request object that reports back through
 * the listener. destroy cancels that request.
 */
package com.huawei.scanner.translate.engine;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.base.log.Logger;
import com.huawei.scanner.translate.callback.PicTranslateCallback;
import com.huawei.scanner.picTranslate.request.PicTranslateCloudRequest;
import com.huawei.scanner.picTranslate.request.PicTranslateRequestHandler;

import org.koin.java.KoinJavaComponent;

import java.util.Map;

/**
 * 图片翻译实现类
 *
 */
public class PicTranslateEngine implements PicTranslateCallback {
    private static final String TAG = "PicTranslateEngine";

    /**
     * Both helpers are fetched from Koin when the engine is constructed, so their definitions must
     * be registered before any instance is created.
     */
    private PicTranslateCloudRequest translateService =
            (PicTranslateCloudRequest) KoinJavaComponent.get(PicTranslateCloudRequest.class);

    // 构建云图片翻译请求参数
    private PicTranslateRequestHandler cloudTranslateClient =
            (PicTranslateRequestHandler) KoinJavaComponent.get(PicTranslateRequestHandler.class);

    private Context context;

    public PicTranslateEngine(Context context) {
        this.context = context;
    }

    /**
     * 图片翻译实现
     *
     * @param orgType 类型
     * @param targetType 目标文本类型
     * @param srcBitmap 待翻译图片
     * @param listener 回调
     */
    @Override
    public void translate(String orgType, String targetType, Bitmap srcBitmap,
                          ResultListener listener) {
        Logger.logInfo(TAG, "picTranslateProcessFromVisionCloud");
        Map<String, String> params =
                cloudTranslateClient.buildParams(orgType, targetType, srcBitmap);
        // An empty parameter map ends the call here, and the listener is never invoked.
        if (params.isEmpty()) {
            return;
        }
        translateService.requestTranslate(listener, params, context);
    }

    /**
     * 释放方法
     *
     */
    @Override
    public void destroy() {
        Logger.logInfo(TAG, "release");
        translateService.cancelRequest();
    }
}
