/*
 * Builds the result-page intent for a scanned phone number. The constructor keeps the text after
 * its first four characters. handle() registers five operations (call, message, copy, new contact,
 * add to existing contact), removes those the device cannot perform, then builds the intent and
 * tags it with the tel mode.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;
import android.graphics.Rect;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.view.QrCodeResultActivity;

/**
 * The processor to handle tel info.
 */
public class TelInfoHandler extends CommonHandler {
    private String mTel;

    public TelInfoHandler(String contents, Rect rectPosition) {
        super(rectPosition);
        // Strip the four-character "tel:" prefix.
        if (contents.length() >= 4) {
            // For "tel:12345" this keeps "12345". Contents shorter than four characters leave mTel
            // null, so the content extras are null.
            this.mTel = contents.substring(4);
        }
    }

    @Override
    public Intent handle() {
        Intent intent;
        ResultBuilder builder = new ResultBuilder();
        builder.setClass(QrCodeResultActivity.class)
                .pageType(1)
                .icon(R.drawable.ic_scan_contact)
                .name(R.string.non_phone_caption)
                .iconName(R.string.accessibility_tel_icon)
                .content(mTel)
                .executeContent(mTel)
                .addPosition(mPositionRect)
                .isTel(true)
                .addOperation(
                        R.string.menu_callContact,
                        R.drawable.ic_scan_tel_number_call,
                        "executor_tel",
                        true)
                .addOperation(
                        R.string.menu_group_send_message,
                        R.drawable.ic_public_message,
                        "executor_message",
                        true)
                .addOperation(
                        R.string.continue_copy,
                        R.drawable.btn_copy_dr,
                        "executor_copy",
                        false)
                .addOperation(
                        R.string.pickerNewContactHeader,
                        R.drawable.ic_scan_tel_number_more,
                        "executor_new_contact",
                        false)
                .addOperation(
                        R.string.saveto_existed_contact,
                        R.drawable.ic_scan_tel_number_more,
                        "executor_add_to_exist_contact",
                        false);
        // A Wi-Fi-only device, or a data-only device without SMS, loses both call and message. A
        // data-only device with SMS loses only call. Any other device keeps all five operations.
        // Removal must come before build(), which writes the title list into the intent.
        if (AppUtil.isWifiOnly() || (AppUtil.isDataOnly() && !AppUtil.isSmsCapable())) {
            Logger.i("Scan_TelInfoHandler", "it's a wifionly product.");
            intent =
                    builder.removeOperation(R.string.menu_callContact)
                            .removeOperation(R.string.menu_group_send_message)
                            .build();
        } else if (AppUtil.isDataOnly() && AppUtil.isSmsCapable()) {
            Logger.i("Scan_TelInfoHandler", "it's a dataonly product with sms capability.");
            intent = builder.removeOperation(R.string.menu_callContact).build();
        } else {
            intent = builder.build();
        }
        // Added to the built intent because the chain never calls type().
        intent.putExtra("qrcodeMode", "tel");
        return intent;
    }
}
