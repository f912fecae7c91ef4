/*
 * Handles a scanned product-code result in one of two ways: it opens the product page at once and
 * finishes, or it shows the detail page inherited from QrCodeResultActivity until disclaimer,
 * network and permissions allow the page. needShowDetailPage makes that choice from the Taobao
 * init state, the gallery origin, the network, the stored disclaimer flag and the permissions
 * extra. It is evaluated again for the theme, in doCreate and in onCreate, so each call sees the
 * network state at that moment. Confirming the disclaimer starts TaobaoMaUtil initialization, and
 * a granted permission request opens the page through its callback.
 */
package com.huawei.scanner.view;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.permission.PermissionAdapter;
import com.huawei.scanner.permission.RequestPermissionCallback;
import com.huawei.base.log.Logger;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.util.PailitaoUtil;
import com.huawei.scanner.util.PreferenceUtil;
import com.huawei.scanner.util.ReportToBigData;
import com.huawei.scanner.util.TaobaoMaUtil;

public class TaobaoMaResultActivity extends QrCodeResultActivity {
    /**
     * True when the intent has no packageName extra; set in onCreate.
     */
    private boolean mIsFromGallery;

    private TaobaoMaUtil.TaobaoInitCallback mTaobaoInitCallback = new TaobaoMaUtil.TaobaoInitCallback() {
        @Override
        public void onSuccess() {
            // Opens the page for the current intent once initialization succeeds; a failure is
            // ignored.
            showProductPage(getIntent());
        }

        @Override
        public void onFailure(int code, String msg) {}
    };

    private CopyRightDialog.CopyRightListener mDisclaimerDialogListener = new CopyRightDialog.CopyRightListener() {
        @Override
        public void onCopyRightConfirmed() {
            // Without network only a toast is shown, and initialization is not attempted.
            if (!NetworkUtil2.isNetworkConnected()) {
                mQrCodeDetailPage.showToast(R.string.CS_no_network_title);
            } else {
                TaobaoMaUtil.initialize(getApplicationContext(),
                        mTaobaoInitCallback);
            }
        }
    };

    @Override
    protected CopyRightDialog.CopyRightListener getCopyRightDialogListener() {
        return mDisclaimerDialogListener;
    }

    @Override
    protected void doCreate() {
        // Skips the parent's creation work when the product page is opened directly, since
        // onCreate finishes the activity in that case.
        if (needShowDetailPage(getIntent())) {
            super.doCreate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate, which Android requires for it to apply to the
        // window.
        setActivityTheme();
        Logger.begin("Scan_TaobaoMaResultActivity", "onCreate");

        Intent intent = getIntent();

        mIsFromGallery = intent.getStringExtra("packageName") == null;

        // Direct path: every condition is met, so the page opens and the activity finishes, while
        // super.onCreate still runs below. Gallery intents without network only log here;
        // showNoNetTip adds the toast if the disclaimer is already confirmed.
        if (!needShowDetailPage(intent)) {
            showProductPage(intent);
            finish();
            Logger.i("Scan_TaobaoMaResultActivity", "onCreate exit");
        } else if (mIsFromGallery && !NetworkUtil2.isNetworkConnected()) {
            Logger.d("Scan_TaobaoMaResultActivity", "show product detail page because from galler and no network");
        } else if (!PermissionAdapter.hasPermission(intent.getStringArrayExtra("permissions"), this)) {
            requestPermission(intent);
        }
        super.onCreate(savedInstanceState);
        showNoNetTip();
        Logger.end("Scan_TaobaoMaResultActivity", "onCreate");
    }

    private void showNoNetTip() {
        // Requires a confirmed disclaimer; before that, the disclaimer listener shows the same
        // toast on confirm.
        if (mIsFromGallery && !NetworkUtil2.isNetworkConnected() && PreferenceUtil.isDisclaimerConfirmed()) {
            Logger.d("Scan_TaobaoMaResultActivity", "show product detail page because from galler and no network");
            mQrCodeDetailPage.showToast(R.string.CS_no_network_title);
        }
    }

    private void setActivityTheme() {
        Intent intent = getIntent();
        if (!needShowDetailPage(intent)) {
            setTheme(R.style.ScannerActionBarTheme);
        } else {
            setTheme(R.style.QrCodeResultActivityTheme);
        }
    }

    private void showProductPage(Intent intent) {
        // Reads product_type (-1 when absent) and result_content from the given intent;
        // PailitaoUtil's outcome is only logged.
        ReportToBigData.report(22);
        int type = intent.getIntExtra("product_type", -1);
        String text = intent.getStringExtra("result_content");
        Logger.d("Scan_TaobaoMaResultActivity", "showProductPage:" + text);
        PailitaoUtil.showMaResult(this, type, text, new PailitaoUtil.PailitaoCallback() {
            @Override
            public void onSuccess() {
                Logger.d("Scan_TaobaoMaResultActivity", "show,successed!!");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.d("Scan_TaobaoMaResultActivity", "show,onError,errCode:" + errorCode + " errMsg:" + errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        Logger.begin("Scan_TaobaoMaResultActivity", "onResume");
        super.onResume();
        Logger.end("Scan_TaobaoMaResultActivity", "onResume");
    }

    @Override
    protected boolean needShowDialogOnResume() {
        // Shows the dialog only while the disclaimer is unconfirmed, and then only when offline or
        // once permissions are granted.
        String[] permissions = mIntent.getStringArrayExtra("permissions");
        return !PreferenceUtil.isDisclaimerConfirmed () &&
                (!NetworkUtil2.isNetworkConnected()
                        || PermissionAdapter.hasPermission(permissions, this));
    }

    @Override
    protected void onPause() {
        Logger.begin("Scan_TaobaoMaResultActivity", "onPause");
        super.onPause();
        Logger.end("Scan_TaobaoMaResultActivity", "onPause");
    }

    /**
     * Returns false only when Taobao is initialized, the intent is not a gallery one without
     * network, the disclaimer is confirmed and a non-null permissions extra is fully granted. The
     * first two failing cases keep the default true.
     */
    private boolean needShowDetailPage(Intent intent) {
        boolean result = true;
        boolean isFromGallery = intent.getStringExtra("packageName") == null;
        if (!TaobaoMaUtil.getInitializeState()) {
            Logger.d("Scan_TaobaoMaResultActivity", "needShowDetailPage: getIsInitializeSuccess" + TaobaoMaUtil.getInitializeState());
        } else if (isFromGallery && !NetworkUtil2.isNetworkConnected()) {
            Logger.d("Scan_TaobaoMaResultActivity", "needShowDetailPage: no network");
        } else {
            String[] premission = intent.getStringArrayExtra("permissions");
            boolean isDisclaimerConfirmed = PreferenceUtil.isDisclaimerConfirmed();
            if (!isDisclaimerConfirmed || premission == null || !PermissionAdapter.hasPermission(premission, this)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("Scan_TaobaoMaResultActivity", "onActivityResult,requestCode:" + requestCode);

        // Only request codes that PermissionAdapter treats as dynamic are forwarded; no other code
        // is handled here.
        if (PermissionAdapter.isDynamicRequest(requestCode)) {
            PermissionAdapter.onActivityResult(this, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Logger.d("Scan_TaobaoMaResultActivity", "onRequestPermissionsResult,requestCode:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i("Scan_TaobaoMaResultActivity", "onPermissionsResult counts: " + permissions.length + ":" + grantResults.length);
        // Results are judged for every request code, and dynamic ones are then also forwarded.
        PermissionAdapter.judgePermissionResult(grantResults, permissions, this, requestCode);
        if (PermissionAdapter.isDynamicRequest(requestCode)) {
            PermissionAdapter.onRequestPermissionsResult(this, requestCode);
        }
    }

    private void requestPermission(Intent intent) {
        RequestPermissionCallback permissionCallback = new RequestPermissionCallback(intent) {
            @Override
            public void onPermissionGranted(boolean disclaimerConfirmed) {
                // Both the callback's flag and the stored preference must confirm the disclaimer;
                // the page opens with the intent captured by the callback.
                if (disclaimerConfirmed && PreferenceUtil.isDisclaimerConfirmed()) {
                    showProductPage(this.intent);
                }
            }
        };

        PermissionAdapter.requestPermissions(this, permissionCallback);
    }

}
