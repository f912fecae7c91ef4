/*
 * Provides a torch on/off button for the scanner screen that sets the camera flash parameter
 * through CameraPresenter and redraws itself from the flash-mode ParameterEvents on the
 * ScannerPresenter's RxBus. A battery broadcast keeps mBatteryLevel; at 5 or below the button
 * becomes unclickable and shows a low-battery icon. The view must be inflated inside
 * ScannerActivity. It stays unclickable until a "PREVIEW_STARTED" string event runs initFlash.
 * resume and pause save and restore the global flashlight_current_state setting, and destroy
 * unregisters the battery receiver.
 */
package com.huawei.scanner.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.ParameterKey;
import com.huawei.scanner.presenter.CameraPresenter;
import com.huawei.scanner.presenter.ScannerPresenter;
import com.huawei.scanner.rxbus.ParameterEvent;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.ReportToBigData;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashView extends RelativeLayout {
    /**
     * The mode that initFlash applies once the preview has started.
     */
    private static String DEFAULT_FLASH_MODE = "off";
    /**
     * Only "off" and "torch" have entries in this map and in STRING_MAP.
     */
    private static Map<String, Integer> DRAWABLE_MAP = new HashMap();
    private static Map<String, Integer> STRING_MAP = new HashMap();
    ImageView mFlash;
    private View.OnClickListener mFlashListener = new View.OnClickListener() {
        public void onClick(View v) {
            FlashView.this.switchFlashMode();
        }
    };
    List<String> mFlashModes;
    /**
     * Starts at 100 so the button is usable before the first battery broadcast arrives.
     */
    private int mBatteryLevel = 100;
    BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Missing or invalid extras leave -1, which counts as low battery in the checks below.
            // Example: level 40 and scale 200 give (40*100)/200 = 20.
            FlashView.this.mBatteryLevel = -1;
            if (level >= 0 && scale > 0) {
                FlashView.this.mBatteryLevel = (level * 100) / scale;
                Logger.d("Scan_FlashView", "mBatteryLevel:" + FlashView.this.mBatteryLevel);
            }
        }
    };
    private CameraPresenter mCameraPresenter;
    private String mCurrentModeName = "";
    private int mFlashLightStatus = 0;
    /**
     * Prevents double registration and double unregistration of the receiver.
     */
    private boolean mReceiverTag = false;
    private Context mContext;
    private ScannerPresenter mPresenter;
    boolean mTorchDisabled = false;

    static {
        DRAWABLE_MAP.put("off", Integer.valueOf(R.drawable.btn_flash_off));
        DRAWABLE_MAP.put("torch", Integer.valueOf(R.drawable.btn_flash_torch));
        STRING_MAP.put("off", Integer.valueOf(R.string.accessibility_flash_switch_off));
        STRING_MAP.put("torch", Integer.valueOf(R.string.accessibility_flash_switch_on));
    }

    public FlashView(Context context) {
        super(context);
        this.mContext = context;
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public FlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * Both presenters come from casting the context to ScannerActivity. The button is kept
     * unclickable until initFlash runs.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        initReceiver();
        this.mFlash = (ImageView) findViewById(R.id.flash_button);
        this.mFlash.setOnClickListener(this.mFlashListener);
        this.mFlash.setClickable(false);
        this.mCameraPresenter = ((ScannerActivity) getContext()).getCameraPresenter();
        this.mPresenter = ((ScannerActivity) getContext()).getScannerPresenter();
        RxBus bus = this.mPresenter.getRxBus();
        bus.add(bus.toObserverable(ParameterEvent.class).subscribe(new Consumer<ParameterEvent>() {
            public void accept(ParameterEvent parameterEvent) {
                if ("flash-mode".equals(parameterEvent.getKey().getName())) {
                    String valueStr = (String) parameterEvent.getValue();
                    if (FlashView.this.mBatteryLevel <= 5) {
                        FlashView.this.mFlash.setClickable(false);
                        // -1 tells setResourceByMode to leave the content description unchanged.
                        FlashView.this.setResourceByMode(valueStr, R.drawable.btn_flash_low_battery, -1);
                        return;
                    }
                    FlashView.this.setResourceByMode(valueStr, (Integer) FlashView.DRAWABLE_MAP.get(valueStr), (Integer) FlashView.STRING_MAP.get(valueStr));
                }
            }
        }));
        // Every String event on the bus is received, but only "PREVIEW_STARTED" starts initFlash.
        bus.add(bus.toObserverable(String.class).subscribe(new Consumer<String>() {
            public void accept(String s) {
                if ("PREVIEW_STARTED".equals(s)) {
                    Logger.d("Scan_FlashView", "preview started event,init flash");
                    FlashView.this.initFlash();
                }
            }
        }));
    }

    /**
     * Re-enables clicks only when the battery is above 5. Torch support requires that both "off"
     * and "torch" are among the camera's flash modes; when they are, the flash is reset to "off".
     */
    public void initFlash() {
        if (this.mBatteryLevel > 5) {
            this.mFlash.setClickable(true);
        }
        this.mFlashModes = this.mCameraPresenter.getParameterSupports(ParameterKey.CAMERA_FLASH);
        Logger.d("Scan_FlashView", "initFlash: mFlashMode:" + this.mFlashModes);
        if (!isTorchSupported(this.mFlashModes)) {
            Logger.e("Scan_FlashView", "initFlash return for : torch is not supported");
            // The button stays hidden because nothing here shows it again.
            this.mFlash.setVisibility(View.GONE);
            return;
        }
        this.mCameraPresenter.setParameter(ParameterKey.CAMERA_FLASH, DEFAULT_FLASH_MODE);
    }

    public void initReceiver() {
        if (!this.mReceiverTag) {
            IntentFilter batteryLevelFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            this.mContext.registerReceiver(this.batteryLevelReceiver, batteryLevelFilter);
            this.mReceiverTag = true;
            Logger.d("Scan_FlashView", "initReceiver: ");
        }
    }

    public void unRegisterReceiver() {
        // The tag is cleared before unregistering, so a failed unregister is not retried. The
        // exception is only logged.
        if (this.batteryLevelReceiver != null && this.mReceiverTag) {
            this.mReceiverTag = false;
            try {
                this.mContext.unregisterReceiver(this.batteryLevelReceiver);
            } catch (Exception e) {
                Logger.d("Scan_FlashView", "unRegisterReceiver: error:" + e.getMessage());
            }
            Logger.d("Scan_FlashView", "unRegisterReceiver: ");
        }
    }

    private boolean isTorchSupported(List<String> flashModes) {
        return flashModes != null && flashModes.size() > 0 && flashModes.contains("off") && flashModes.contains("torch");
    }

    /**
     * Looks the presenter up again on each call and returns null when it is not ready.
     */
    public String getCurrentFlashMode() {
        CameraPresenter presenter = ((ScannerActivity) getContext()).getCameraPresenter();
        if (presenter != null) {
            return presenter.getParameterValue(ParameterKey.CAMERA_FLASH);
        }
        Logger.w("Scan_FlashView", "presenter not ready");
        return null;
    }

    /**
     * Returns false without changing anything when the button or the ScannerPresenter is missing.
     */
    private boolean setResourceByMode(String mode, int resId, int descResId) {
        if (this.mFlash == null) {
            Logger.e("Scan_FlashView", "setResourceByMode return for : mFlash : " + this.mFlash + " mFlashModes : " + this.mFlashModes);
            return false;
        }
        ScannerPresenter presenter = ((ScannerActivity) getContext()).getScannerPresenter();
        if (presenter == null) {
            Logger.w("Scan_FlashView", "presenter not ready");
            return false;
        }
        this.mFlash.setImageDrawable(getResources().getDrawable(resId));
        if (descResId != -1) {
            this.mFlash.setContentDescription(getContext().getString(descResId));
        }
        return true;
    }

    /**
     * "off" switches to "torch", and any other value, including null, switches to "off". The
     * announcement describes the new state: "switch on" when the old mode was off.
     */
    private void switchFlashMode() {
        int descResId;
        String oldMode = getCurrentFlashMode();
        String mode = "off".equals(oldMode) ? "torch" : "off";
        this.mCameraPresenter.setParameter(ParameterKey.CAMERA_FLASH, mode);
        Logger.d("Scan_FlashView", "switchFlashMode: " + mode);
        ReportToBigData.reportFlashStatus(this.mCurrentModeName, mode);
        if ("off".equals(oldMode)) {
            descResId = R.string.accessibility_flash_switch_on;
        } else {
            descResId = R.string.accessibility_flash_switch_off;
        }
        this.mFlash.announceForAccessibility(this.mContext.getString(descResId));
    }

    public void resume() {
        disableTorch();
    }

    /**
     * The button is made unclickable while paused; only initFlash makes it clickable again after
     * the next preview start.
     */
    public void pause() {
        enableTorch();
        this.mFlash.setClickable(false);
    }

    public void destroy() {
        unRegisterReceiver();
    }

    /**
     * Runs only after disableTorch. A saved -1 means the setting was already disabled when it was
     * read, so 0 is written in its place. Writing global settings can throw SecurityException,
     * which is only logged.
     */
    private void enableTorch() {
        if (this.mTorchDisabled) {
            if (this.mFlashLightStatus == -1) {
                this.mFlashLightStatus = 0;
            }
            try {
                Settings.Global.putInt(this.mContext.getContentResolver(), "flashlight_current_state", this.mFlashLightStatus);
            } catch (SecurityException e) {
                Logger.e("Scan_FlashView", "Settings SecurityException");
            }
        }
    }

    private void disableTorch() {
        // Saves the current state, defaulting to 0, then writes -1. mTorchDisabled is set even if
        // the write fails.
        this.mFlashLightStatus = Settings.Global.getInt(this.mContext.getContentResolver(), "flashlight_current_state", 0);
        try {
            Settings.Global.putInt(this.mContext.getContentResolver(), "flashlight_current_state", -1);
        } catch (SecurityException e) {
            Logger.e("Scan_FlashView", "Settings SecurityException");
        }
        this.mTorchDisabled = true;
    }

    /**
     * This mode name is sent together with each flash-status report.
     */
    public void setCurrentMode(String modeName) {
        this.mCurrentModeName = modeName;
    }
}
