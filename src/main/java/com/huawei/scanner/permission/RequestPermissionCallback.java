/*
 * Holds the intent that lists permissions to request; onPermissionGranted does nothing unless
 * overridden.
 */
package com.huawei.scanner.permission;

import android.content.Intent;

public class RequestPermissionCallback {
    public Intent intent;

    public RequestPermissionCallback(Intent intent) {
        this.intent = intent;
    }

    public void onPermissionGranted(boolean granted) {

    }
}
