/*
 * Passes each image and scan rectangle to a ZxingService, held as a QrCodeService, and returns
 * that service's handler unchanged.
 */
package com.huawei.scanner.model.mode.qrcode;

import android.graphics.Rect;

import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageScanner;
import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.zxing.ZxingService;

/**
 * 扫码引擎,用于扫码
 *
 */
public class QrCodeScanner implements ImageScanner {
    private QrCodeService mQrCodeService;

    public QrCodeScanner(ZxingService zxingService) {
        mQrCodeService = zxingService;
    }

    @Override
    public InfoHandler scan(Image image, Rect scanRect) {
        return mQrCodeService.scan(image, scanRect);
    }
}
