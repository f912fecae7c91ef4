/*
 * Handles plain scanned text. handle() builds a text result page with an always-shown copy
 * operation. When the network is connected and isChineseZone() is true, it reports an extra step
 * that passes the text to the send helper, with an empty Intent as the default extra result.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;
import android.graphics.Rect;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AlipayUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.view.QrCodeResultActivity;

/**
 * The processor to handle text info.
 */
public class TextInfoHandler extends CommonHandler {
    private String mText;

    public TextInfoHandler(String text, Rect positionRect) {
        super(positionRect);
        this.mText = text;
    }

    @Override
    public Intent handle() {
        Logger.d("Scan_TextInfoHandler", "handle");
        Intent intent;
        ResultBuilder builder = new ResultBuilder();
        intent = builder.setClass(QrCodeResultActivity.class)
                .pageType(1)
                .type("text")
                .icon(R.drawable.ic_scan_text)
                .iconName(R.string.accessibility_text_icon)
                .name(R.string.text_title)
                .content(mText)
                .executeContent(mText)
                .addPosition(mPositionRect)
                .addOperation(R.string.continue_copy,
                        R.drawable.btn_copy_dr,
                        "executor_copy",
                        true)
                .build();
        return intent;
    }

    @Override
    public boolean hasExtraStep() {
        return NetworkUtil2.isNetworkConnected() && CustomConfigurationUtil.isChineseZone();
    }

    @Override
    public Intent handleExtraStep(boolean is3rdImage, boolean isActiveRecognition) {
        Intent alipayIntent = new Intent();
        // The extra step always returns this intent with need_show_extra_content set to false,
        // even when the send is skipped.
        alipayIntent.putExtra("need_show_extra_content", false);
        // Third party images are only queried when recognition was started by the user.
        if (!is3rdImage || isActiveRecognition) {
            // Skipped only for a third-party image that was not actively recognized: is3rdImage
            // true with isActiveRecognition false returns the intent carrying just that one extra.
            AlipayUtil.sendToAlipay(alipayIntent, mText);
        }
        return alipayIntent;
    }

    @Override
    public Intent getDefaultExtraResult() {
        // An empty Intent rather than the inherited null, so the default result is never null.
        return new Intent();
    }
}
