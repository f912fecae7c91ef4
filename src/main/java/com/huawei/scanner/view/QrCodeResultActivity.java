/*
 * Hosts the scan-result screen. onCreate locks the current orientation, makes the window
 * fullscreen, injects the presenter, detail page and Wi-Fi status object through Dagger, and then
 * calls init() on the page. Each onResume re-reads the launching intent, calls show(), and shows
 * the disclaimer dialog until it is confirmed; onPause calls hide() to stop the background URL
 * check. Options-menu creation and selection are forwarded to the page, which reaches back through
 * getQrCodeResultPresenter and getWifiPresenterImpl.
 */
package com.huawei.scanner.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.basicmodule.activity.ContainerActivity;
import com.huawei.scanner.di.AppComponent;
import com.huawei.scanner.di.QrCodeResultActivityComponent;
import com.huawei.scanner.di.QrCodeResultActivityModule;
import com.huawei.scanner.model.mode.qrcode.executor.WifiStatusImpl;
import com.huawei.scanner.presenter.QrCodeResultPresenter;
import com.huawei.scanner.presenter.QrCodeResultPresenterImpl;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.PreferenceUtil;
import com.huawei.scanner.util.ReportToBigData;

import javax.inject.Inject;

/**
 * 解码结果界面，展示解码内容
 */

public class QrCodeResultActivity extends ContainerActivity {
    @Inject
    QrCodeResultPresenterImpl mQrCodeResultPresenterImpl;

    @Inject
    QrCodeDetailPage mQrCodeDetailPage;

    @Inject
    WifiStatusImpl mWifiPresenterImpl;

    protected Intent mIntent;

    private CopyRightDialogListener mCopyRightDialogListener = new CopyRightDialogListener();

    private boolean mPaused = false;

    private int mRotation = Surface.ROTATION_0;

    private boolean mIslandscape = true;

    protected CopyRightDialog.CopyRightListener getCopyRightDialogListener() {
        return mCopyRightDialogListener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.d("Scan_ResultActivity", "onCreateOptionsMenu");
        // The page keeps only the first menu it receives, so later calls here add nothing.
        mQrCodeDetailPage.setMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the up arrow enabled in init, acts as back; every other item goes to the page's
        // executor lookup and then to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            mQrCodeDetailPage.onItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void doCreate() {
        // Only a launch without a packageName extra is reported as this entrance.
        if (getIntent().getStringExtra("packageName") == null) {
            ReportToBigData.reportEntrance("com.huawei.gallery");//镜头入口
        }
        Logger.i("Scan_ResultActivity", "doCreate enter");
        // Locks the screen to the orientation the device has at creation, so rotating the device
        // does not recreate the activity while a result is shown.
        setRequestedOrientation();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.qr_code_detail_layout);
        getWindow().setBackgroundDrawable(null);
        AppComponent appComponent = ((ScannerApplication) getApplication()).getAppComponent();
        QrCodeResultActivityComponent qrCodeResultActivityComponent = appComponent.
                qrCodeResultActivityComponent(new QrCodeResultActivityModule(this));
        // Injection must happen before init() and the executor-map hand-off, because both
        // dereference injected fields.
        qrCodeResultActivityComponent.inject(this);
        mQrCodeDetailPage.init();
        // Gives the Wi-Fi status object the same executor map the result presenter uses.
        mWifiPresenterImpl.setExecutorMap(mQrCodeResultPresenterImpl.getExecutorMap());
        Logger.i("Scan_ResultActivity", "doCreate exit");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doCreate();
    }

    private void setRequestedOrientation() {
        mIslandscape =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Logger.i("Scan_ResultActivity", "setRequestedOrientation :" + mIslandscape);
        setRequestedOrientation(mIslandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        Logger.i("Scan_ResultActivity", "onResume enter");
        super.onResume();
        // show() runs on every resume, so the page is rebuilt from the same intent after each
        // pause.
        mIntent = this.getIntent();
        mQrCodeDetailPage.show(mIntent);
        if (needShowDialogOnResume()) {
            mQrCodeDetailPage.showDialog(getCopyRightDialogListener());
        }
        mPaused = false;
        Logger.i("Scan_ResultActivity", "onResume exit");
    }

    /**
     * Subclasses may override this; by default the dialog appears until the preference records
     * confirmation.
     */
    protected boolean needShowDialogOnResume() {
        return !PreferenceUtil.isDisclaimerConfirmed();
    }

    @Override
    protected void onPause() {
        Logger.i("Scan_ResultActivity", "onPause enter");
        super.onPause();
        mPaused = true;
        // hide() removes the pending URL check and stops its thread; the next showExtraResult call
        // starts a new one.
        mQrCodeDetailPage.hide();
        Logger.i("Scan_ResultActivity", "onPause exit");
    }

    @Override
    protected void onDestroy() {
        Logger.i("Scan_ResultActivity", "onDestroy enter");
        super.onDestroy();
        Logger.i("Scan_ResultActivity", "onDestroy exit");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    private class CopyRightDialogListener implements CopyRightDialog.CopyRightListener {
        @Override
        public void onCopyRightConfirmed() {
            boolean isUrl = false;
            if (mIntent != null && mIntent.getBooleanExtra("isUrl", false)) {
                isUrl = true;
            }
            if (isUrl) {//展示网址安全结果
                mQrCodeDetailPage.showExtraResult();
            }
        }
    }

    public QrCodeResultPresenter getQrCodeResultPresenter() {
        return mQrCodeResultPresenterImpl;
    }

    public WifiStatusImpl getWifiPresenterImpl() {
        return mWifiPresenterImpl;
    }
}
