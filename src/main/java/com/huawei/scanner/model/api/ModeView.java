/*
 * A view that shows toast messages by resource id, optionally for longer.
 */
package com.huawei.scanner.model.api;

public interface ModeView {
    void showToast(int res);

    void showToast(int res, boolean longestTime);
}
