package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;

/**
 * Handle the totally invalid QR info.
 */
public class InvalidInfoHandler extends CommonHandler {
    @Override
    public Intent handle() {
        // Returns null: an invalid code yields no result intent to start.
        return null;
    }
}
