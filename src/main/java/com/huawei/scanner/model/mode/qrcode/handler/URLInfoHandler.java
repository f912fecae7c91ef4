package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AlipayUtil;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CheckUriSafeUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.view.QrCodeResultActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The processor to handle url info.
 */
public class URLInfoHandler extends CommonHandler {
    /**
     * Both flags are set only by handle() and stay false until it runs, so an earlier
     * hasExtraStep() call would report an extra step even for store and account URLs.
     */
    private boolean mIsMarket = false;

    private boolean mIsHuaweiAccount = false;

    public URLInfoHandler(String uriStr, String signStr, Rect positionRect) {
        super(uriStr, signStr, positionRect);
    }

    @Override
    public Intent handle() {
        Intent intent = null;
        if (mUrlStr.startsWith("market://")) {
            mIsMarket = true;
            intent = openWithMarket(mUrlStr);
        } else {
            intent = openURL(mUrlStr);
        }
        return intent;
    }

    private Intent openWithMarket(String uri) {
        String packageName;
        int stringID;
        // isChineseZone() chooses both the store package and the string resource id sent as
        // openMarket; setPackage keeps the intent within that store.
        if (CustomConfigurationUtil.isChineseZone()) {
            packageName = "com.huawei.appmarket";
            stringID = R.string.huawei_market_not_exist;
        } else {
            packageName = "com.android.vending";
            stringID = R.string.google_market_not_exist;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.putExtra("openMarket", stringID);
        intent.setPackage(packageName);
        intent.putExtra("QrcodeRect", mPositionRect);
        intent.putExtra("qrcodeMode", "apk");
        return intent;
    }

    @Override
    public boolean hasExtraStep() {
        // No extra step for store links or account-login URLs, and none while offline.
        return !mIsMarket && !mIsHuaweiAccount && NetworkUtil2.isNetworkConnected();
    }

    @Override
    public Intent handleExtraStep(boolean is3rdImage, boolean isActiveRecognition) {
        Intent intent = null;
        // Until the disclaimer is confirmed, the extra step returns null, with no safety check and
        // no send.
        if (!PreferenceUtil.isDisclaimerConfirmed()) {
            return intent;
        }
        intent = new Intent();
        intent.putExtra("need_show_extra_content", true);
        // The check runs on the raw mUrlStr, not on the scheme-lowered copy used for the result
        // page.
        intent.putExtra(
                "result_description",
                CheckUriSafeUtil.isUrlSafe(mUrlStr)
                        ? R.string.web_site_safe
                        : R.string.web_site_not_safe);
        // Sends only in the zone and, as in the text handler, not for a third-party image unless
        // recognition was active.
        if (CustomConfigurationUtil.isChineseZone() && (!is3rdImage || isActiveRecognition)) {
            AlipayUtil.sendToAlipay(intent, mUrlStr);
        }
        return intent;
    }

    @Override
    public Intent getDefaultExtraResult() {
        Intent timeoutIntent = new Intent();
        timeoutIntent.putExtra("result_description", R.string.web_site_not_safe);
        return timeoutIntent;
    }

    private boolean isHuaweiAccountUrl(String url) {
        // With the leading ^, find() matches only at the start of the URL, and any text after the
        // match is allowed; an https URL never matches.
        Pattern p = Pattern.compile("^http://hwid[1-9]*\\.vmall\\.com/oauth2/mobile/login\\.jsp*");
        Matcher m = p.matcher(url);
        boolean find = m.find();
        if (find) {
            Log.d("Scan_URLInfoHandler", "is huawei account login qrcode");
        }
        return find;
    }

    private Intent openURL(String contents) {
        String url = contents;
        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring("HTTP".length());
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring("HTTPS".length());
        }
        Intent intent = null;
        // Both conditions must hold; if the account package is missing, the URL gets the ordinary
        // result page and the account flag stays false.
        if (isHuaweiAccountUrl(url)
                && AppUtil.isPacakageAvilible(
                        AppUtil.getContext(), "com.huawei.hwid")) {
            mIsHuaweiAccount = true;
            intent = new Intent();
            intent.setAction("com.huawei.intent.action.QRCODE");
            intent.setPackage("com.huawei.hwid");
            // The URL reaches the account app through the QRCode_errContent extra on its QRCODE
            // action.
            intent.putExtra("QRCode_errContent", url);
        } else {
            ResultBuilder builder = new ResultBuilder();
            intent =
                    builder.setClass(QrCodeResultActivity.class)
                            .pageType(1)
                            .type("url")
                            .icon(R.drawable.ic_scan_browser)
                            .iconName(R.string.accessibility_web_site_icon)
                            .name(R.string.web_site_name)
                            .content(url)
                            .executeContent(url)
                            .addOperation(
                                    R.string.continue_copy,
                                    R.drawable.btn_copy_dr,
                                    "executor_copy",
                                    true)
                            .addOperation(
                                    R.string.continue_open_web,
                                    R.drawable.btn_connect_web_dr,
                                    "executor_web",
                                    true)
                            .isUrl(true)
                            .addPosition(mPositionRect)
                            .build();
        }
        return intent;
    }
}
