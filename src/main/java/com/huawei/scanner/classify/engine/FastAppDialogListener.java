/*
 * Callback with one method, showTipInstallFastAppDialog, taking no arguments.
 */
package com.huawei.scanner.classify.engine;

public interface FastAppDialogListener {
    void showTipInstallFastAppDialog();
}
