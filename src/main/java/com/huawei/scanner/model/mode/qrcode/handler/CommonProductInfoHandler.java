/*
 * Builds the product result intent for a scanned product barcode. The constructor normalizes the
 * text by barcode format. handle() passes that text, the type and the position through
 * ResultBuilder to the product result activity, flagged as needing network and write-storage
 * permission, with an always-shown copy operation.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;
import com.huawei.scanner.view.TaobaoMaResultActivity;

/**
 * The processor to handle common product info.
 */
public class CommonProductInfoHandler extends CommonHandler {

    protected int mType;

    protected String mText;

    public CommonProductInfoHandler(int type, String text, Rect positionRect, String barcodeFormat) {
        super(positionRect);
        this.mType = type;
        // A UPC_A value gets a leading zero, turning a 12-digit code such as 036000291452 into the
        // 13-digit EAN-13 form 0036000291452; other formats, and a null format, keep the text
        // unchanged.
        if ("UPC_A".equals(barcodeFormat)) {
            this.mText = "0" + text;
        } else {
            this.mText = text;
        }
    }

    @Override
    public Intent handle() {
        Logger.d("Scan_CommonProductInfoHandler", "handle");
        Intent intent;
        ResultBuilder builder = new ResultBuilder();
        intent = builder.setClass(TaobaoMaResultActivity.class)
                .pageType(2)
                .type("product")
                .addPosition(mPositionRect)
                .addProductType(mType)
                .setPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .icon(R.drawable.ic_scan_product)
                .iconName(R.string.accessibility_product_icon)
                .name(R.string.product_title)
                .content(mText)
                .executeContent(mText)
                .addOperation(R.string.continue_copy,
                        R.drawable.btn_copy_dr,
                        "executor_copy",
                        true)
                .needNetwork(true)
                .build();
        return intent;
    }
}
