/*
 * Supplies a layout container that fills its child TextViews with consent text once inflation
 * finishes, choosing the content by a region check. In the region where
 * CustomConfigurationUtil.isChineseZone() is true, it sets a disclaimer line with a link to an
 * about screen and a combined line with five policy links. Otherwise it only sets plain text on a
 * different child. Links are attached through setOneClickableSpan, and each nested span opens a
 * fixed address or an activity through the stored Context.
 */
package com.huawei.scanner.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;

public class PrivacyLinearLayout extends LinearLayout {

    private static final String TAG = "PrivacyLinearLayout";

    /**
     * Set only in the isChineseZone branch of initView; stays null otherwise.
     */
    private TextView mTextViewAgree;

    /**
     * Set only in the other branch of initView.
     */
    private TextView mTextViewLink;

    /**
     * Set only in the isChineseZone branch and carries five clickable spans.
     */
    private TextView mTextViewLinkAll;

    /**
     * Used for string lookup, colours and startActivity inside the span classes, which run long
     * after construction.
     */
    private Context mContext;

    public PrivacyLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * This two-argument constructor is the one LayoutInflater calls when the view is declared in
     * XML.
     */
    public PrivacyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // The region is checked once at inflation, so a change in configuration afterwards does
        // not refill the text until the view is inflated again.
        if (CustomConfigurationUtil.isChineseZone()) {
            String scannerAgree = String.format(mContext.getString(R.string.scanner_huawei_domestic_privacy_notice_15),
                    mContext.getString(R.string.scanner_notification_about));
            mTextViewAgree = (TextView) findViewById(R.id.text_term_disclaimer);
            mTextViewAgree.setText(scannerAgree);
            // The link text searched for is the same resource substituted into the template, so
            // the two must stay equal for the span to be placed.
            setOneClickableSpan(mTextViewAgree, mContext.getResources().getString(R.string.scanner_notification_about),
                    new AboutPolicyClickSpan());

            // Five link names fill five placeholders in order; the template must have exactly
            // matching placeholders, or String.format throws when it has more than the arguments
            // supplied.
            String scannerLinkAll = String.format(mContext.getString(R.string.scanner_huawei_domestic_privacy_notice_17),
                    mContext.getString(R.string.scanner_notification_taobao_1),
                    mContext.getString(R.string.scanner_notification_taobao_2),
                    mContext.getString(R.string.alipay_privacy_policy),
                    mContext.getString(R.string.zyb_privacy_policy),
                    mContext.getString(R.string.baidu_privacy_policy));
            mTextViewLinkAll = (TextView) findViewById(R.id.text_term_linkall);
            mTextViewLinkAll.setText(scannerLinkAll);
            // The five calls below stack spans on one view; each call copies the previous spans,
            // so all five links stay clickable.
            setOneClickableSpan(mTextViewLinkAll,
                    mContext.getResources().getString(R.string.scanner_notification_taobao_1),
                    new Taobao1PolicyClickSpan());
            setOneClickableSpan(mTextViewLinkAll,
                    mContext.getResources().getString(R.string.scanner_notification_taobao_2),
                    new Taobao2PolicyClickSpan());
            setOneClickableSpan(mTextViewLinkAll,
                    mContext.getResources().getString(R.string.alipay_privacy_policy),
                    new AlipayPolicyClickSpan());
            setOneClickableSpan(mTextViewLinkAll,
                    mContext.getResources().getString(R.string.zyb_privacy_policy),
                    new ZuoyeBangPolicyClickSpan());
            setOneClickableSpan(mTextViewLinkAll,
                    mContext.getResources().getString(R.string.baidu_privacy_policy),
                    new BaiduPolicyClickSpan());
        } else {
            // This branch attaches no span, so its text is not tappable.
            String scannerAgree = String.format(mContext.getString(R.string.scanner_huawei_oversea_privacy_notice_6),
                    mContext.getString(R.string.scanner_huawei_oversea_privacy_notice_20));
            mTextViewLink = (TextView) findViewById(R.id.text_term_link);
            mTextViewLink.setText(scannerAgree);
        }
    }

    /**
     * Same last-occurrence span helper as in PrivacyAboutActivity: an absent or empty clickableStr
     * leaves the text without a new span, but still re-sets it and enables LinkMovementMethod.
     */
    private void setOneClickableSpan(TextView textView, String clickableStr,
            ClickableSpan clickableSpan) {
        SpannableString ss = new SpannableString(textView.getText());
        int lastStart = ss.toString().lastIndexOf(clickableStr);
        int end = lastStart + clickableStr.length();
        if (lastStart >= 0 && lastStart < end && end <= textView.length()) {
            ss.setSpan(clickableSpan, lastStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens an about screen inside the app instead of a web address.
     */
    private class AboutPolicyClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            // The region is checked again at tap time, so the target activity follows the current
            // setting, not the one used when the text was built.
            if (CustomConfigurationUtil.isChineseZone()) {
                intent.setClass(mContext, PrivacyAboutActivity.class);
            } else {
                intent.setClass(mContext, AmazonPrivacyAboutActivity.class);
            }
            try {
                // An ActivityNotFoundException here is caught and logged with the same message the
                // web-link spans use.
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colour and underline are handled as in the other spans, but resources come from
            // mContext because this span is not inside an Activity.
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens its fixed address through mContext; a missing handler is logged, not thrown.
     */
    private class ZuoyeBangPolicyClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://www.zuoyebang.com/zuoyebang/xieyi/index.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same open-and-style pattern, set on the zyb_privacy_policy-adjacent baidu_privacy_policy
     * link text.
     */
    private class BaiduPolicyClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://fanyi.baidu.com/static/webpage/agreement.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same pattern, attached to the alipay_privacy_policy text.
     */
    private class AlipayPolicyClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("https://docs.alipay.com/policies/privacy/alipay");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same pattern, attached to the scanner_notification_taobao_2 text.
     */
    private class Taobao2PolicyClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://www.dwntme.com/h.Zbba4ev");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same pattern, attached to the scanner_notification_taobao_1 text.
     */
    private class Taobao1PolicyClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://www.dwntme.com/h.Zb0zh0o");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

}
