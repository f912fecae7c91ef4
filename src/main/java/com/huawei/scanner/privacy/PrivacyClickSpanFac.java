/*
 * Supplies clickable text spans for the privacy screen: two spans open in-app activities for the
 * user agreement and privacy display pages, and one opens a privacy policy URL in a browser after
 * reporting an analytics event. Each span starts its activity through ActivityStarter with
 * FLAG_ACTIVITY_NEW_TASK, so the launch does not depend on the context being an activity.
 */
package com.huawei.scanner.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import app.common.ActivityStarter;
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.support.widget.BaseClickableSpan;

/**
 * 识屏隐私协议ClickSpan工厂类
 */
public class PrivacyClickSpanFac {
    /**
     * 点击“《用户协议》”
     */
    public static class UserAgreementClickSpan extends BaseClickableSpan {
        /**
         * Kept from construction and used in onClick both as the class source for the intent and
         * to start the activity.
         */
        Context context;

        UserAgreementClickSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, UserAgreementActivity.class);
            ActivityStarter.startActivity(context, intent);
        }
    }

    /**
     * 点击“隐私提示说明”
     */
    public static class PrivacyDisplayClickSpan extends BaseClickableSpan {
        Context context;

        /**
         * Same pattern as UserAgreementClickSpan; only the target activity differs.
         */
        PrivacyDisplayClickSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, PrivacyDisplayActivity.class);
            ActivityStarter.startActivity(context, intent);
        }
    }

    /**
     * 点击“隐私权政策”
     */
    public static class PrivacyPolicyUrlSpan extends URLSpan {
        /**
         * 构造函数
         *
         * @param context context
         * @param url     隐私政策URL
         */
        public PrivacyPolicyUrlSpan(Context context, String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint draw) {
            // Applies the base link styling first, then the shared span paint adjustment, and
            // clears the underline last so the link styling set just before cannot turn it back
            // on.
            super.updateDrawState(draw);
            BaseClickableSpan.adjustTextPaint(draw);
            draw.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            AnalyticsHelper.reportEvent(BaseAppUtil.getContext(),
                    ScanConfig.ReportEventId.CLICK_COSTUMER_PRIVACY_NOTICE.getCode());
            // The URL given at construction is parsed here, while the clicked view's own context
            // supplies the package name and starts the activity.
            Uri uri = Uri.parse(getURL());
            Context context = widget.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // EXTRA_APPLICATION_ID tells the browser which app sent the link, so repeated clicks
            // from this app can reuse the same browser window.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            ActivityStarter.startActivity(context, intent);
        }
    }
}
