/*
 * Keeps the screen awake while a scanner screen is in front, and opens the power-saving screen
 * once the user has been idle for a configured delay. onCreate computes the delay and registers
 * the activity with the shared ActivityContainer. onResume and every user interaction restart the
 * idle timer, onPause cancels it and clears the keep-on flag, and onDestroy unregisters the
 * activity and drops pending messages. The timer is a single delayed SCREEN_ON message on
 * screenOnHandler, so restarting it means removing the old message before posting a new one.
 */
package com.huawei.scanner.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.huawei.scanner.R;
import app.mivenor.LaunchTimeHolder;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity;
import com.huawei.base.log.Logger;
import com.huawei.scanner.common2.DeviceConfig;

/**
 * ScannerActivity基类
 */
public class BaseScannerActivity extends ContainerScannerActivity {
    /**
     * Message code for the idle timeout; only this value leads to the power-saving path.
     */
    private static final int SCREEN_ON = 1;

    // 扫码常亮时间120秒(单位：毫秒)
    private static final long SCREEN_ON_DURATION_EXTRA = 120 * 1000L;

    // 扫码常亮时间
    private long keepScreenOnDelay;

    /**
     * When the idle message arrives, the keep-on flag is cleared first and then the power-saving
     * screen is launched.
     */
    private final Handler screenOnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCREEN_ON) {
                resetScreenOn();
                startPowerSavingActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenOnDelay();
        ActivityContainer.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityContainer.getInstance().removeActivity(this);
        if (screenOnHandler != null) {
            screenOnHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the moment this screen came to the front in the shared launch-time holder.
        LaunchTimeHolder.INSTANCE.setTimestamp(System.currentTimeMillis());
        keepScreenOnAwhile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resetScreenOn();
        ActivityContainer.getInstance().markTime();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        keepScreenOnAwhile();
    }

    /**
     * Removing any pending message first means repeated interactions push the timeout back instead
     * of stacking several timeouts.
     */
    private void keepScreenOnAwhile() {
        Logger.info("BaseScannerActivity", "keepScreenOnAwhile");
        screenOnHandler.removeMessages(SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenOnHandler.sendEmptyMessageDelayed(SCREEN_ON, keepScreenOnDelay);
    }

    private void resetScreenOn() {
        Logger.info("BaseScannerActivity", "resetScreenOn");
        screenOnHandler.removeMessages(SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The power-saving activity is targeted by explicit class name; if it cannot be found, the
     * failure is only logged and the scanner stays open.
     */
    private void startPowerSavingActivity() {
        Intent mIntent = new Intent();
        mIntent.setClassName("com.huawei.scanner", "com.huawei.scanner.activity.PowerSavingActivity");
        try {
            startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            Logger.error("BaseScannerActivity", "powerSaving activity not found exception");
        }
    }

    /**
     * Takes the device-configured delay in seconds and falls back to the resource value when that
     * is 0, then converts to milliseconds; 60 is replaced by 120 seconds, so 60 gives 120000 ms
     * while 45 gives 45000 ms.
     */
    private void initScreenOnDelay() {
        int customDelay = DeviceConfig.INSTANCE.getPowerSavingDelay();
        int normalDelay;
        if (customDelay == 0) {
            normalDelay = getResources().getInteger(R.integer.power_saving_mode_delay);
        } else {
            normalDelay = customDelay;
        }
        if (normalDelay == 60) {
            keepScreenOnDelay = SCREEN_ON_DURATION_EXTRA;
        } else {
            keepScreenOnDelay = normalDelay * 1000L;
        }
    }
}
