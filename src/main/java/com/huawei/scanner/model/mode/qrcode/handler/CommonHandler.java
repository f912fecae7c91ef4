/*
 * Shared base for the scan-result handlers. It holds the detected position rectangle and, for URL
 * results, the raw string. Its defaults report no extra step and return null for both the
 * extra-step intent and the default extra result; subclasses with a follow-up lookup override
 * them.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;
import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;

/**
 * Base abstract class of handler.
 */
public abstract class CommonHandler implements InfoHandler {
    protected Rect mPositionRect;

    protected String mUrlStr;

    protected String mSignStr;

    public CommonHandler(String uriStr, String signStr, Rect positionRect) {
        this.mUrlStr = uriStr;
        this.mSignStr = signStr;
        this.mPositionRect = positionRect;
    }

    public CommonHandler() {
    }

    public CommonHandler(Rect positionRect) {
        this.mPositionRect = positionRect;
    }

    @Override
    public boolean hasExtraStep() {
        return false;
    }

    @Override
    public Intent handleExtraStep(boolean is3rdImage, boolean isActiveRecognition) {
        return null;
    }

    @Override
    public Intent getDefaultExtraResult() {
        return null;
    }

    /**
     * Adds the extra only when value is non-null and non-empty, so a missing subject or body
     * leaves the key absent instead of storing an empty string.
     */
    protected void putExtra(Intent intent, String name, String value) {
        if (value != null && value.length() > 0) {
            intent.putExtra(name, value);
        }
    }
}
