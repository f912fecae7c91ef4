/*
 * Relays Wi-Fi scan progress from OpenWifiExecutor to a WifiDialog and lets callers stop that
 * executor's countdown through a shared executor map.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import com.huawei.scanner.view.WifiDialog;

import java.util.Map;

public class WifiStatusImpl {
    private WifiDialog mWifiDialog = null;
    private Map<String, Executor> mExecutorMap = null;

    /**
     * Does nothing until setExecutorMap is called; after that, the "executor_wifi" entry must be
     * an OpenWifiExecutor for the cast to hold.
     */
    public void cancel() {
        if (mExecutorMap != null) {
            ((OpenWifiExecutor) mExecutorMap.get("executor_wifi")).stopCountDown();
        }
    }

    /**
     * setView must come first, since these callbacks use mWifiDialog without a null check.
     */
    public void onWifiScanStart(String mSSID) {
        mWifiDialog.showProgressDialog(mSSID);
    }

    public void onWifiScanSucceed() {
        mWifiDialog.dismissProgressDialog();
    }

    public void onWifiScanFailed(String message, boolean cancelble) {
        mWifiDialog.dismissProgressDialog();
        mWifiDialog.createAndShowDialog(message, cancelble, null);
    }

    public void setView(WifiDialog mWifiDialog) {
        this.mWifiDialog = mWifiDialog;
    }

    public void setExecutorMap(Map<String, Executor> mExecutorMap) {
        this.mExecutorMap = mExecutorMap;
    }
}
