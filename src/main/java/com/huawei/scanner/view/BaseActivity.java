/*
 * Keeps the screen on for a limited time after resume or any user interaction, and registers the
 * activity with ActivityContainer from onCreate to onDestroy. keepScreenOnAwhile sets
 * FLAG_KEEP_SCREEN_ON and posts message 1 after screenOffDelayTime; when it fires, or on pause,
 * resetScreenOn clears the flag and drops any pending message. The delay is computed once in
 * onCreate, before onResume first uses it.
 */
package com.huawei.scanner.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;

public class BaseActivity extends Activity {
    /**
     * Created with no looper argument during activity construction, so it binds to the main thread
     * and clears the flag there.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BaseActivity.this.resetScreenOn();
                    return;
                default:
                    return;
            }
        }
    };
    private long screenOffDelayTime;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenOffDelayTime();
        ActivityContainer.getInstance().addActivity(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityContainer.getInstance().removeActivity(this);
    }

    protected void onResume() {
        super.onResume();
        keepScreenOnAwhile();
    }

    protected void onPause() {
        super.onPause();
        resetScreenOn();
        ActivityContainer.getInstance().markTime();
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        keepScreenOnAwhile();
    }

    public void keepScreenOnAwhile() {
        Logger.i("Scan_BaseActivity", "keepScreenOnAwhile");
        // Removing the pending message first restarts the countdown, so each interaction pushes
        // the timeout back by the full delay.
        this.mHandler.removeMessages(1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mHandler.sendEmptyMessageDelayed(1, this.screenOffDelayTime);
    }

    private void resetScreenOn() {
        Logger.i("Scan_BaseActivity", "resetScreenOn");
        this.mHandler.removeMessages(1);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * With a power-saving delay of 60, a system timeout of 15000 ms gives 30000 ms, while 120000
     * ms or a missing setting (left at -1) gives 60000 ms; any other delay d gives d * 1000 ms,
     * and a 0 from CustomConfigurationUtil is first replaced by the resource value.
     */
    private void initScreenOffDelayTime() {
        int timeMillis = -1;
        try {
            timeMillis = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
        } catch (Settings.SettingNotFoundException e) {
            Logger.d("Scan_BaseActivity", "Can not find setting: screen_off_timeout\n" + e.getCause());
        }
        int powerSavingDelayTime = CustomConfigurationUtil.getPowerSavingDelayTime();
        if (powerSavingDelayTime == 0) {
            powerSavingDelayTime = getResources().getInteger(R.integer.power_saving_mode_delay);
        }
        if (powerSavingDelayTime == 60) {
            if (timeMillis <= 0 || timeMillis > 30000) {
                this.screenOffDelayTime = 60000;
            } else {
                this.screenOffDelayTime = 30000;
            }
        } else {
            this.screenOffDelayTime = ((long) powerSavingDelayTime) * 1000;
        }
    }
}
