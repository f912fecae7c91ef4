/*
 * Acts as a short-lived relay screen for a scan result. onCreate reads the result extras and the
 * previous capture intent, and settles a CodeScanStatus. It then starts a background thread that
 * calls AlipaySdkHelper.scanWithAlipay and forwards one intent through
 * AlipayCodeUtil.getHiTouchSender. handleAlipayIntent returns the launching intent when the
 * returned code matches; otherwise it returns the capture intent with URI-safety and mode extras.
 * All fields are written in onCreate before Thread.start, which makes those writes visible to the
 * thread. The screen finishes after sending, or on any pause.
 */
package com.huawei.scanner.qrcodemodule.alipay.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.ExitAndFusionStatusObserveActivity;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.paymodule.AlipaySdkHelper;
import com.huawei.scanner.qrcodemodule.QrCodeResources;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.AlipayCodeUtil;
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter;
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory;
import org.koin.java.KoinJavaComponent;

public class HiTouchTransActivity extends ExitAndFusionStatusObserveActivity {
    private static final String TAG = "HiTouchTransActivity";

    private String qrCodeType;

    private String alipayUrl;

    private String qrBarCodeType;

    private CodeScanStatus scanStatus;

    private Bundle scanStatusBundle;

    /**
     * Read from the capture intent's check_uri_safety extra, it picks which of the two URI
     * descriptions putUriSafetyExtras attaches.
     */
    private boolean isSafetyUri = false;

    /**
     * Chooses the intent to forward. If alipay_code_back is non-empty and
     * AlipayCodeUtil.isAlipayCodeMatch accepts it, the capture result is merged into the launching
     * intent, which is returned with result set to "none". Otherwise the capture intent is
     * returned, with the douyin mode extra when it applies. URI-safety extras go onto the capture
     * intent before either branch.
     */
    private Intent handleAlipayIntent(
            Intent captureIntent, Intent extraIntent) {
        if (extraIntent == null || captureIntent == null) {
            Logger.logError(TAG, "null extraIntent/urlIntent");
            return captureIntent;
        }
        String alipaycodeback = IntentExtraUtils.getStringExtra(extraIntent, "alipay_code_back");
        putUriSafetyExtras(captureIntent);
        if (!TextUtils.isEmpty(alipaycodeback) &&
            AlipayCodeUtil.isAlipayCodeMatch(captureIntent, alipaycodeback, scanStatus)) {
            AlipayCodeUtil.modifyAlipayResult(captureIntent, extraIntent, null);
            extraIntent.putExtra("result", "none");
            return extraIntent;
        }
        addDouyinModeExtra(captureIntent);
        return captureIntent;
    }

    private void addDouyinModeExtra(Intent captureIntent) {
        if (AlipayCodeUtil.isDouyinMode(alipayUrl)){
            captureIntent.putExtra("qrcodeMode", "douyin");
        }
    }

    /**
     * Adds the description only when the type is exactly "URI" and the disclaimer is up to date;
     * isSafetyUri picks the safe or unsafe text.
     */
    private void putUriSafetyExtras(Intent intent) {
        if (PreferenceUtil.isDisclaimerUpToDate() && TextUtils.equals("URI", qrCodeType)) {
            intent.putExtra("need_show_extra_content", true);
            intent.putExtra("result_description",
                    isSafetyUri ? QrCodeResources.safeUriDescription : QrCodeResources.unsafeUriDescription);
        }
    }

    /**
     * Finishing on pause means this relay screen is never left behind once the user leaves it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.logInfo(TAG, "onPause execution");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extraIntent = getIntent();
        alipayUrl = IntentExtraUtils.getStringExtra(extraIntent, "ALIPAY_URL");
        qrCodeType = IntentExtraUtils.getStringExtra(extraIntent, "QRCodeType");
        qrBarCodeType = IntentExtraUtils.getStringExtra(extraIntent, "QRBarCodeType");
        Intent captureIntent = (Intent)IntentExtraUtils.getParcelableExtra(extraIntent, "PREVIOUS_INTENT");
        isSafetyUri = IntentExtraUtils.getBooleanExtra(captureIntent, "check_uri_safety", false);
        Logger.logInfo(TAG, "mIsSafetyUri:" + isSafetyUri);
        scanStatusBundle = (Bundle)IntentExtraUtils.getParcelableExtra(captureIntent, "scanQrCodeStatus_bundle");
        if (scanStatusBundle != null) {
            scanStatus = (CodeScanStatus) scanStatusBundle.getParcelable("scanQrCodeStatus");
        }
        // When the capture intent carries no status, one is taken from Koin and given result code
        // 121, so the isWeixinCode check below always has a code to read.
        if (scanStatus == null) {
            scanStatus = (CodeScanStatus) KoinJavaComponent.get(CodeScanStatus.class);
            scanStatus.setResultCode(121);
        }
        // The flag is put on the capture intent before the thread starts, so it is already present
        // if handleAlipayIntent returns that intent.
        if (ScanIntentFactory.isWeixinCode(alipayUrl, scanStatus.getResultCode()) &&
            captureIntent != null) {
            captureIntent.putExtra("is_weixin_code", true);
            ((ScanBigDataReporter) KoinJavaComponent.get(ScanBigDataReporter.class))
                    .reportCodeScanSuccess("WeChat", scanStatus);
        }
        // scanWithAlipay runs off the main thread, and its result is stored on the launching
        // intent under alipay_code_back, where handleAlipayIntent reads it back. If the chosen
        // intent or the sender is null, nothing is sent and the screen is not finished here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String alipaycodeback = AlipaySdkHelper.scanWithAlipay(alipayUrl, qrBarCodeType);
                IntentExtraUtils.putStringExtra(extraIntent, "alipay_code_back", alipaycodeback);
                Intent hitouchIntent = handleAlipayIntent(captureIntent, extraIntent);
                AlipayCodeUtil.putExtraData(hitouchIntent, qrCodeType, scanStatus);
                if (hitouchIntent != null && AlipayCodeUtil.getHiTouchSender() != null) {
                    Logger.logInfo(TAG, "send intent to HiTouch.");
                    AlipayCodeUtil.getHiTouchSender().send(hitouchIntent);
                    finish();
                }
            }
        }).start();
    }
}
