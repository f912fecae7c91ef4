/*
 * Joins a Wi-Fi network from scanned text of the form SSID;password;type. execute parses the
 * fields, prepares Wi-Fi through WifiUtil and starts a countdown that checks once a second whether
 * the SSID is scannable. On a hit it adds the network, opens Wi-Fi settings and finishes the
 * activity; otherwise it reports failure after ten seconds. Progress goes to the presenter of the
 * host activity, which must be a QrCodeResultActivity.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.ReportToBigData;
import com.huawei.scanner.util.WifiUtil;
import com.huawei.scanner.view.QrCodeResultActivity;

/**
 * 打开WiFi
 *
 */
public class OpenWifiExecutor implements Executor {
    private Activity mActivity;
    private Intent mOperationIntent;
    private WifiUtil mWifiUtil;
    private String mSSID;
    private String mPassword;
    /**
     * Security code from getType: 1 open, 2 WEP, 3 WPA. A value of -1 is rejected before any Wi-Fi
     * work starts.
     */
    private int mType;
    /**
     * Created once in the constructor and reused across execute calls; the 10000 ms total and 1000
     * ms interval give about ten polls.
     */
    private TimeCount mTimeCount;
    private long mTotalTime = 10000;
    private long mInterval = 1000;

    public OpenWifiExecutor(Activity activity) {
        this.mActivity = activity;
        this.mTimeCount = new TimeCount(this.mTotalTime, this.mInterval);
    }

    @Override
    public int execute(int titleId, String content) {
        try {
            ReportToBigData.report(17);
            mOperationIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            String[] wifiInfo = getContents(content);
            mSSID = wifiInfo[0];
            // Missing fields take defaults: "Cafe" alone gives password "" and type 1 through the
            // null branch, while "Cafe;pw;WPA2" gives type 3.
            mPassword = wifiInfo.length > 1 ? wifiInfo[1] : "";
            mType = getType(wifiInfo.length > 2 ? wifiInfo[2] : null);
            if (mType == -1) {
                return R.string.wifi_disabled_wifi_failure;
            } else {
                this.mWifiUtil = new WifiUtil(mActivity);
                this.mWifiUtil.shutdownWifiAp();
                this.mWifiUtil.openWifi();
                this.mWifiUtil.startScan();
                // Cancelling first resets any countdown left from an earlier execute, so a second
                // call restarts the full ten seconds.
                mTimeCount.cancel();
                mTimeCount.start();
                ((QrCodeResultActivity) mActivity).getWifiPresenterImpl().onWifiScanStart(mSSID);
                return -1000;
            }
        } catch (ActivityNotFoundException e) {
            Logger.e("Scan_OpenWifiExecutor", "start activity failed" + e.getMessage());
            return R.string.start_activity_failed;
        }
    }

    /**
     * 取消打开wifi倒计时
     */
    public void stopCountDown() {
        this.mTimeCount.cancel();
        Logger.d("Scan_OpenWifiExecutor", "stopCountDown: ");
    }

    /**
     * Matching ignores case, so "wpa" maps to 3. Any value not listed, such as "SAE", yields -1.
     */
    private int getType(String info) {
        int type;
        if (info == null || "nopass".equalsIgnoreCase(info)) {
            type = 1;
        } else if ("WEP".equalsIgnoreCase(info)) {
            type = 2;
        } else if ("WPA".equalsIgnoreCase(info) || "WPA2".equalsIgnoreCase(info) || "WPA/WPA2".equalsIgnoreCase(info)) {
            type = 3;
        } else {
            type = -1;
        }
        return type;
    }

    private void connectToWifi() {
        Logger.d("Scan_OpenWifiExecutor", "connectToWifi: ");
        this.mWifiUtil.addNetwork(this.mWifiUtil.createWifiInfo(this.mSSID, this.mPassword, this.mType));
        this.mActivity.startActivity(this.mOperationIntent);
        this.mActivity.finish();
    }

    private String[] getContents(String scanContent) {
        // String.split drops trailing empty strings, so "Cafe;;" yields one element and the
        // defaults apply.
        String[] contents = scanContent.split(";");
        return contents;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long sTime) {
            // Cancelling before connecting stops further ticks and the timeout callback, so the
            // connection happens at most once per countdown.
            if (mWifiUtil.isNetWorkCanScan(mSSID) && mWifiUtil.isWifiEnable()) {
                mTimeCount.cancel();
                ((QrCodeResultActivity) mActivity).getWifiPresenterImpl().onWifiScanSucceed();
                connectToWifi();
            }
        }

        @Override
        public void onFinish() {
            ((QrCodeResultActivity) mActivity).getWifiPresenterImpl().onWifiScanFailed(
                    mActivity.getString(R.string.wifi_ssid_error, AppUtil.convertToQuotedString(mSSID)), false);
        }
    }
}
