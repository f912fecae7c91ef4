/*
 * Handles the no-result case by returning null from handle(); extra-step behavior stays inherited.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;

/**
 * Handle the no result.
 */
public class NoResultInfoHandler extends CommonHandler {
    @Override
    public Intent handle() {
        return null;
    }
}
