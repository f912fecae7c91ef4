/*
 * Router-reached activity that shows second_layout full screen with a transparent status bar and
 * closes itself in several cases: when the fold display mode read in onCreate is not 3, on every
 * pause, and when the fold manager's listener fires. Receiver and fold listener registration
 * happen in onResume and are undone in onPause. A HomeKeyReceiver listening for
 * CLOSE_SYSTEM_DIALOGS, and the back button, both finish the other activities held by
 * ActivityContainer.
 */
package com.huawei.scanner.view;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.huawei.base.log.Logger;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.basicmodule.receiver.HomeKeyReceiver;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.FullScreenHelper;
import com.huawei.scanner.hivisioncommon.activity.BaseScannerActivity;

import app.mivenor.LaunchTimeHolder;
import app.ocr.geometry.FoldScreenManager;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

@Route(path = "/SecondScreenToast/activity")
public class SecondScreenToastActivity extends BaseScannerActivity {
    /**
     * Fetched from Koin once per activity with the parameter 3. The same manager gets the listener
     * and both startListening calls.
     */
    private FoldScreenManager foldDisplayManager = (FoldScreenManager) KoinJavaComponent.get(FoldScreenManager.class, null, () ->
            ParametersHolderKt.parametersOf(3));

    /**
     * Created once and reused, so the unregisterReceiver in onPause always targets the instance
     * registered in the preceding onResume.
     */
    private BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver(() -> ActivityContainer.getInstance().finishOtherActivities());

    @Override
    protected boolean isSupportKeyguardLaunch() {
        Logger.logInfo("SecondScreenToastActivity", "isSupportKeyguardLaunch true");
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityContainer.getInstance().finishOtherActivities();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_layout);
        int modeState = BaseAppUtil.queryFoldDisplayMode();
        // finish() only schedules the close, so the rest of onCreate still runs and the window is
        // still made full screen.
        if (modeState != 3) {
            finishActivity();
        }
        FullScreenHelper.setFullScreen(this);
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void finishActivity() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(homeKeyReceiver);
        // The same startListening method is called here with a different tag string; the effect
        // depends on FoldScreenManager handling that tag.
        foldDisplayManager.startListening("unregisterFoldDisplayMode", this);
        // Finishing on every pause means this screen does not survive going to the background;
        // coming back requires a new launch.
        finishActivity();
    }

    private void registerFoldDisplayListener() {
        // The listener is set before startListening, so even the first callback after registration
        // reaches finishSelf.
        foldDisplayManager.setListener(() -> finishSelf());
        foldDisplayManager.startListening("registerFoldDisplayMode", this);
    }

    private void finishSelf() {
        Logger.logInfo("SecondScreenToastActivity", "finishSelfActivity");
        finish();
    }

    private void registerHomeKeyReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeKeyReceiver,intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHomeKeyReceiver();
        registerFoldDisplayListener();
        // The timestamp is overwritten on every resume, not just the first one.
        LaunchTimeHolder.INSTANCE.setTimestamp(System.currentTimeMillis());
    }
}
