/*
 * Hosts a single BaseDialog described by its launch Intent. onCreate reads the extras Bundle, asks
 * DialogFactory for a dialog and shows it, finishing at once if the data or the dialog is missing.
 * A SINGLE_TOP relaunch arrives in onNewIntent, which dismisses the current dialog and builds a
 * new one from the new extras. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, closes the activity on an exit action. For one fixed package with a preset device
 * config, it also adds window flags and listens for screen-off to clear them.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ActivityUtils;
import com.huawei.base.util.PackageNameKt;
import com.huawei.scanner.basicmodule.receiver.ScreenOffListener;
import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.navigation.bar.ScreenUtil;

import org.koin.java.KoinJavaComponent;

public class HiTouchDialogActivity extends Activity implements ScreenOffListener {

    private static final String TAG = "HiTouchDialogActivity";

    /**
     * Holds the dialog currently shown; it is replaced on each new intent and dismissed on
     * destroy.
     */
    private BaseDialog mDialog = null;

    private Bundle mData;

    /**
     * Fetched from the dependency container when the activity object is constructed, before
     * onCreate runs.
     */
    private ScreenOffReceiver mScreenOffReceiver = (ScreenOffReceiver) KoinJavaComponent.get(ScreenOffReceiver.class);

    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.logError(TAG, "onReceive. intent is null");
                return;
            }
            // On exit, the dialog is dismissed before finishing so it does not outlive the
            // activity's window.
            if ("com.huawei.hitouch.exitevent".equals(intent.getAction())) {
                if (!Logger.checkNull(TAG, mDialog)) {
                    mDialog.dismiss();
                }
                finish();
            } else if ("com.huawei.hitouch.PERMISSION_GRANT".equals(intent.getAction())) {
                startActivity(intent);
                finish();
            } else {
                Logger.logInfo(TAG, "onReceive: undefined intent");
            }
        }
    };

    private void initDialogDescriptionData() {
        Intent intent = getIntent();
        if (Logger.checkNull(TAG, intent)) {
            return;
        }
        mData = IntentExtraUtils.getBundleExtra(intent);
    }

    private boolean isHiVisionAndChineseZone() {
        // Computed again on every call rather than cached, so registration and unregistration
        // agree only while the package and config stay the same.
        boolean result = PackageNameKt.isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.scanner")
                && DeviceConfig.isOptbPreset();
        Logger.logInfo(TAG, "isHiVisionAndChineseZone : " + result);
        return result;
    }

    private void showDialogWithDescription() {
        if (Logger.checkNull(TAG, mData)) {
            finish();
            return;
        }
        // DialogFactory picks the dialog from the data; a null result closes the activity.
        mDialog = DialogFactory.getDialog(this, mData);
        if (Logger.checkNull(TAG, mDialog)) {
            finish();
            return;
        }
        mDialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is set before any dialog is created.
        ScreenUtil.setScreenOrientation(this);
        initDialogDescriptionData();
        showDialogWithDescription();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hitouch.exitevent");
        filter.addAction("com.huawei.hitouch.PERMISSION_GRANT");
        // LocalBroadcastManager delivers only broadcasts sent inside this process through the same
        // manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mExitReceiver, filter);

        if (isHiVisionAndChineseZone()) {
            ActivityUtils.addWindowFlags(this);
            mScreenOffReceiver.registerScreenOffListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mData = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExitReceiver);
        // onPause already unregisters when finishing; this call covers a destroy that was not
        // preceded by a finishing pause.
        if (isHiVisionAndChineseZone()) {
            mScreenOffReceiver.unregisterScreenOffListener();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Logger.checkNull(TAG, intent)) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // The new extras replace mData before the dialog is rebuilt from them.
        mData = intent.getExtras();
        showDialogWithDescription();
    }

    @Override
    protected void onPause() {
        Logger.logInfo(TAG, "onPause");
        super.onPause();
        // isFinishing is true once finish has been called, so the screen-off listener is dropped
        // at the start of teardown.
        if (isFinishing()) {
            Logger.logInfo(TAG, "onPause isFinishing :" + isFinishing());
            if (isHiVisionAndChineseZone()) {
                mScreenOffReceiver.unregisterScreenOffListener();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScreenOff() {
        Logger.logInfo(TAG, "onScreenOff");
        // Clears the window flags that onCreate added, once the screen turns off.
        if (isHiVisionAndChineseZone()) {
            ActivityUtils.clearWindowFlags(this);
        }
    }
}
