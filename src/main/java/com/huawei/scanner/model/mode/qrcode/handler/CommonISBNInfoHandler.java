/*
 * Turns a recognized ISBN-style code into an intent for the product result activity. handle()
 * passes the stored type, text and position through ResultBuilder, marking the page as a product
 * result that needs network and the write-storage permission, with one always-shown copy
 * operation. Extra-step behavior is inherited unchanged, so no follow-up lookup is offered.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;
import com.huawei.scanner.view.TaobaoMaResultActivity;

/**
 * Common ISBN info handler.
 */
public class CommonISBNInfoHandler extends CommonHandler {

    protected int mType;

    protected String mText;

    public CommonISBNInfoHandler(int type, String text, Rect positionRec) {
        super(positionRec);
        this.mType = type;
        this.mText = text;
    }

    @Override
    public Intent handle() {
        Logger.d("Scan_CommonISBNInfoHandler", "handle");
        Intent intent;
        ResultBuilder builder = new ResultBuilder();
        // The same text is both the displayed content and the value the copy executor acts on.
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
