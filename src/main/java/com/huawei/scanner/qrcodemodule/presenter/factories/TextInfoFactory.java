/*
 * Routes scanned text to the first handler that fits, in a fixed order. The order is a share
 * handler for tagged text with a valid payload when the device option is on, an app-router
 * handler, then an eSIM link handler. Last comes a cloud info handler, which TextHandlerFactory
 * may wrap when the text is cloud eligible. A null result becomes empty text and ends on the cloud
 * path.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.scanner.codescanmodule.entities.TextInfo;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.AirSharingHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.AppRouterServiceHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.CloudInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.LinkHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;
import com.huawei.scanner.qrcodemodule.presenter.actions.TextHandlerFactory;
import com.huawei.scanner.qrcodemodule.result.AppRouterQrParser;
import com.huawei.scanner.qrcodemodule.result.EsimCardUtil;

import java.text.Normalizer;
import java.util.Locale;

public class TextInfoFactory implements InfoFactory<TextInfo> {
    private static final String TAG = "TextInfoHandlerFactory";

    /**
     * Read once when the class is initialized, so a later change in the device setting is not
     * seen.
     */
    private static final boolean huaweiShareEnabled = DeviceConfig.isWfdOptimize();

    private String extractText(TextInfo originCodeResult) {
        String scanText = "";
        if (originCodeResult != null) {
            scanText = originCodeResult.getText();
        }
        return scanText;
    }

    @Override
    public ScanAction createHandler(TextInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus scanStatus) {
        String filterText = extractText(originCodeResult);
        // 分享码：截取标签之后的内容，前缀校验通过且含结束分隔符时交给分享处理
        if (filterText != null && filterText.indexOf("HuaweiShare_") != -1 && huaweiShareEnabled) {
            // Only text after the first tag occurrence is examined; lowercasing and NFKC
            // normalization make the prefix test case-insensitive and fold compatibility forms,
            // such as full-width digits, to plain ones.
            String shareText = filterText.substring(filterText.indexOf("HuaweiShare_") + "HuaweiShare_".length());
            shareText = shareText.toLowerCase(Locale.ENGLISH);
            shareText = Normalizer.normalize(shareText, Normalizer.Form.NFKC);
            int endSplitIndex = shareText.indexOf(";;");
            boolean isQRCodeCmpValid = shareText.startsWith(Normalizer.normalize("00e0fc60000000", Normalizer.Form.NFKC));
            Logger.logInfo(TAG, "content regular : " + isQRCodeCmpValid + ", end : " + endSplitIndex);
            // Example: with ";;" at index 20 the share handler gets the first 20 characters; with
            // no ";;" the index is -1 and the text falls through to the checks below.
            if (isQRCodeCmpValid && endSplitIndex > 0) {
                shareText = shareText.substring(0, endSplitIndex);
                return new AirSharingHandler(shareText, scanStatus);
            }
        }

        // App-router parsing is skipped entirely when DeviceConfig.isOptbPreset() is true, so such
        // text can then reach the eSIM or cloud checks.
        if (!TextUtils.isEmpty(filterText) && !DeviceConfig.isOptbPreset()
                && (new AppRouterQrParser(filterText).isAppRouter())) {
            return new AppRouterServiceHandler(filterText);
        } else if (!TextUtils.isEmpty(filterText) && EsimCardUtil.INSTANCE.isEsimSupported(filterText)) {
            return new LinkHandler(filterText, boundingBox);
        } else {
            CloudInfoHandler cloudInfoHandler = new CloudInfoHandler(false, filterText, boundingBox, scanStatus);
            TextHandlerFactory textHandlerFactory = new TextHandlerFactory();
            if (textHandlerFactory.isCloudEligible(filterText)) {
                Logger.logInfo(TAG, "need on line");
                return textHandlerFactory.createHandler(cloudInfoHandler, filterText, scanStatus);
            } else {
                return cloudInfoHandler;
            }
        }
    }
}
