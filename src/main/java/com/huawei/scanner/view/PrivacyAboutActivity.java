/*
 * Builds a static privacy/about screen whose text blocks are filled from string resources, some
 * with inline tappable link spans. onCreate inflates the layout and then calls initViews once,
 * which formats each resource string, sets it on its TextView and, where needed, passes the view
 * to setOneClickableSpan to mark one substring as clickable. Each nested ClickableSpan subclass
 * opens its own fixed web address through an ACTION_VIEW intent and draws itself in one shared
 * colour with no underline. The action bar's up button is routed back through
 * onOptionsItemSelected to a normal back press.
 */
package com.huawei.scanner.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;

import java.util.Calendar;

public class PrivacyAboutActivity extends Activity {

    private static final String TAG = "PrivacyAboutActivity";

    /**
     * All TextView fields are looked up and filled only inside initViews, so they stay null until
     * onCreate has run.
     */
    private TextView mTextViewCompany;

    private TextView mTextViewMailes;

    private TextView mTextViewContactUs;

    private TextView mTextViewInformation2;

    private TextView mTextViewInformation4;

    private TextView mTextViewPersonal3;

    private TextView mTextViewPersonal5;

    private TextView mTextViewPersonal7;

    private TextView mTextViewPersonal8;

    private TextView mTextViewPersonal9;

    private TextView mTextViewRight3;

    private TextView mTextViewData2;

    private TextView mTextViewData4;

    private TextView mTextViewTaobao;

    private TextView mTextViewTaobao2;

    private TextView mTextViewAlipay;

    private TextView mTextViewZuoyebang;

    private TextView mTextViewBaidu;

    private TextView mTextViewHuawei;

    /**
     * Shows a fixed calendar date rendered through DateUtils, so its digit order follows the
     * device locale.
     */
    private TextView mTextViewDate;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there would
        // return null without it.
        setContentView(R.layout.about_layout);
        initViews();
    }

    /**
     * Wraps the last occurrence of clickableStr in the view's current text with the given span and
     * makes the view dispatch taps to it. For example, with text "Read the policy" and
     * clickableStr "policy", lastStart is 9 and end is 15, which equals the length, so characters
     * 9 to 15 become the link. The view must already hold the final text, because that text is
     * what gets searched.
     */
    private void setOneClickableSpan(TextView textView, String clickableStr,
            ClickableSpan clickableSpan) {
        // Building the SpannableString from the view's existing text carries over spans set by an
        // earlier call, so calling this twice on one view keeps both links.
        SpannableString ss = new SpannableString(textView.getText());
        // Only the last match is used; if the link text appears twice, only the second copy
        // becomes clickable.
        int lastStart = ss.toString().lastIndexOf(clickableStr);
        int end = lastStart + clickableStr.length();
        // A missing substring gives -1, and an empty one gives lastStart equal to end, so both
        // skip the span. The text is still reset and the movement method still applied.
        if (lastStart >= 0 && lastStart < end && end <= textView.length()) {
            ss.setSpan(clickableSpan, lastStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
        // Without LinkMovementMethod, taps on the TextView are never routed to the ClickableSpan's
        // onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initViews() {
        // FLAG_FULLSCREEN hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        // DISPLAY_HOME_AS_UP shows the up arrow whose press is handled in onOptionsItemSelected;
        // setting display options this way replaces every other display option.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.scanner_notification_about);

        mTextViewCompany = (TextView) findViewById(R.id.domestic_privacy_statement_company);
        // The first resource is a format template and the second is substituted into its
        // placeholder, using the default locale.
        String company =
                String.format(
                        getResources().getString(R.string.scanner_huawei_domestic_privacy_statement_2),
                        getResources().getString(R.string.scanner_huawei_domestic_privacy_statement_77));
        mTextViewCompany.setText(company);
        mTextViewMailes = (TextView) findViewById(R.id.domestic_privacy_statement_mailes);
        String mailes =
                String.format(getResources().getString(R.string.scanner_huawei_domestic_privacy_statement_6),
                        getResources().getString(R.string.amazon_scanner_about_introduce_5_part_1));
        mTextViewMailes.setText(mailes);
        mTextViewContactUs = (TextView) findViewById(R.id.text_about_contact_us);
        String contactUs =
                String.format(getResources().getString(R.string.scanner_about_introduce_4),
                        getResources().getString(R.string.scanner_about_introduce_contact_us));
        mTextViewContactUs.setText(contactUs);
        // The span is applied after setText because setOneClickableSpan reads the text back from
        // the view; the search string must be the same resource that was substituted, or no link
        // appears.
        setOneClickableSpan(mTextViewContactUs, getResources().getString(R.string.scanner_about_introduce_contact_us), new ContactUsClickSpan());

        mTextViewInformation2 = (TextView) findViewById(R.id.text_information_2);
        // The integer argument fills a numeric placeholder in the template, so that resource needs
        // a placeholder that accepts an int; a mismatched specifier throws
        // IllegalFormatConversionException at runtime.
        String text_information_2 = String.format(getResources().getString(R.string.scanner_about_information_2),
                14);
        mTextViewInformation2.setText(text_information_2);

        mTextViewInformation4 = (TextView) findViewById(R.id.text_information_4);
        String text_information_4 = String.format(getResources().getString(R.string.scanner_about_information_4),
                1);
        mTextViewInformation4.setText(text_information_4);

        mTextViewPersonal3 = (TextView) findViewById(R.id.text_personal_3);
        String text_personal_3 = String.format(getResources().getString(R.string.scanner_about_personal_3),
                1);
        mTextViewPersonal3.setText(text_personal_3);

        mTextViewPersonal5 = (TextView) findViewById(R.id.text_personal_5);
        String text_personal_5 = String.format(getResources().getString(R.string.scanner_about_personal_5),
                2);
        mTextViewPersonal5.setText(text_personal_5);

        mTextViewPersonal7 = (TextView) findViewById(R.id.text_personal_7);
        String text_personal_7 = String.format(getResources().getString(R.string.scanner_about_personal_7),
                3);
        mTextViewPersonal7.setText(text_personal_7);

        mTextViewPersonal8 = (TextView) findViewById(R.id.text_personal_8);
        // Same pattern as the blocks above: one integer fills the template's placeholder.
        String text_personal_8 = String.format(getResources().getString(R.string.scanner_about_personal_8), 4);
        mTextViewPersonal8.setText(text_personal_8);

        mTextViewPersonal9 = (TextView) findViewById(R.id.text_personal_9);
        String text_personal_9 = String.format(getResources().getString(R.string.scanner_about_personal_9_buy), 5);
        mTextViewPersonal9.setText(text_personal_9);

        mTextViewRight3 = (TextView) findViewById(R.id.text_right_3);
        String text_right_3 = String.format(getResources().getString(R.string.scanner_huawei_domestic_privacy_statement_61), 1);
        mTextViewRight3.setText(text_right_3);

        mTextViewData2 = (TextView) findViewById(R.id.text_data_2);
        String text_data_2 = String.format(getResources().getString(R.string.scanner_about_data_2), 1);
        mTextViewData2.setText(text_data_2);

        mTextViewData4 = (TextView) findViewById(R.id.text_data_4);
        String text_data_4 = String.format(getResources().getString(R.string.scanner_about_data_4), 2);
        mTextViewData4.setText(text_data_4);

        mTextViewTaobao = (TextView) findViewById(R.id.text_taobao_privacy);
        // Two link names are substituted into one template, and each one becomes its own clickable
        // span below.
        String taobao =
                String.format(getResources().getString(R.string.scanner_huawei_domestic_privacy_statement_49),
                        getResources().getString(R.string.scanner_notification_taobao_1),
                        getResources().getString(R.string.scanner_notification_taobao_2));
        mTextViewTaobao.setText(taobao);
        setOneClickableSpan(mTextViewTaobao, getResources().getString(R.string.scanner_notification_taobao_1), new Taobao1ClickSpan());
        // This second call keeps the first span because setOneClickableSpan copies the spans
        // already on the view's text.
        setOneClickableSpan(mTextViewTaobao, getResources().getString(R.string.scanner_notification_taobao_2), new Taobao2ClickSpan());

        mTextViewTaobao2 = (TextView) findViewById(R.id.text_taobao_privacy_2);
        String taobao2 =
                String.format(getResources().getString(R.string.scanner_about_personal_4),
                        getResources().getString(R.string.scanner_notification_taobao_1),
                        getResources().getString(R.string.scanner_notification_taobao_2));
        mTextViewTaobao2.setText(taobao2);
        // Same two links as the previous block, set on a second view with a different surrounding
        // template.
        setOneClickableSpan(mTextViewTaobao2, getResources().getString(R.string.scanner_notification_taobao_1), new Taobao1ClickSpan());
        setOneClickableSpan(mTextViewTaobao2, getResources().getString(R.string.scanner_notification_taobao_2), new Taobao2ClickSpan());

        mTextViewAlipay = (TextView) findViewById(R.id.text_alipay_privacy);
        // The same template is reused for the three policy views that follow, with only the
        // substituted link name and span class changing.
        String alipay =
                String.format(getResources().getString(R.string.scanner_about_personal_6),
                        getResources().getString(R.string.alipay_privacy_policy));
        mTextViewAlipay.setText(alipay);
        setOneClickableSpan(mTextViewAlipay, getResources().getString(R.string.alipay_privacy_policy), new AlipayClickSpan());

        mTextViewZuoyebang = (TextView) findViewById(R.id.text_zyb_privacy);
        String zuoyebang =
                String.format(getResources().getString(R.string.scanner_about_personal_6),
                        getResources().getString(R.string.zyb_privacy_policy));
        mTextViewZuoyebang.setText(zuoyebang);
        setOneClickableSpan(mTextViewZuoyebang, getResources().getString(R.string.zyb_privacy_policy), new ZuoyebangClickSpan());

        mTextViewBaidu = (TextView) findViewById(R.id.text_baidu_privacy);
        String baidu =
                String.format(getResources().getString(R.string.scanner_about_personal_6),
                        getResources().getString(R.string.baidu_privacy_policy));
        mTextViewBaidu.setText(baidu);
        setOneClickableSpan(mTextViewBaidu, getResources().getString(R.string.baidu_privacy_policy), new BaiduClickSpan());

        mTextViewHuawei = (TextView) findViewById(R.id.text_huawei_privacy);
        // The substituted second resource is also the substring that becomes the link.
        String huawei =
                String.format(getResources().getString(R.string.scanner_about_update_5),
                        getResources().getString(R.string.scanner_about_update_6));
        mTextViewHuawei.setText(huawei);
        setOneClickableSpan(mTextViewHuawei, getResources().getString(R.string.scanner_about_update_6), new HuaweiClickSpan());

        mTextViewDate = (TextView) findViewById(R.id.text_date);
        // Calendar.set changes only year, month and day, so the time of day stays that of the
        // current moment; only the date part is displayed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2018, Calendar.APRIL, 3);
        // These flags produce a numeric date that includes the year and no time, formatted for the
        // device locale.
        int myFlag = DateUtils.FORMAT_NUMERIC_DATE
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE;
        String myDateStr = DateUtils.formatDateTime(this,
                calendar.getTimeInMillis(),
                myFlag);
        // The formatted date string is substituted into the template's placeholder.
        String date =
                String.format(getResources().getString(R.string.scanner_about_update_4),
                        myDateStr);
        mTextViewDate.setText(date);
    }

    /**
     * Link span for the contact text. Like the other span classes here, it opens a fixed address
     * in whatever app handles ACTION_VIEW for that URI.
     */
    private class ContactUsClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://www.vendor.example/cn/contact-us");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                // If no app can handle the URI, the exception is logged and the tap does nothing,
                // so the screen keeps running.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the default link colour and underline first; the next two
            // lines override both, so every link uses the shared colour resource without an
            // underline.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Link span attached to the view filled from scanner_about_update_6; it uses the same
     * open-and-style pattern.
     */
    private class HuaweiClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://consumer.vendor.example/minisite/legal/privacy/statement.htm?country=CN&language=zh_Hans_CN");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Link span set on the view whose substituted text is baidu_privacy_policy.
     */
    private class BaiduClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://fanyi.baidu.com/static/webpage/agreement.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Link span set on the view whose substituted text is zyb_privacy_policy.
     */
    private class ZuoyebangClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://www.zuoyebang.com/zuoyebang/xieyi/index.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Link span set on the view whose substituted text is alipay_privacy_policy; its address is
     * the only https one in this class.
     */
    private class AlipayClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("https://docs.alipay.com/policies/privacy/alipay");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Used on both views that contain the scanner_notification_taobao_2 text, one new instance per
     * view.
     */
    private class Taobao2ClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://www.dwntme.com/h.Zbba4ev");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Used on both views that contain the scanner_notification_taobao_1 text, one new instance per
     * view.
     */
    private class Taobao1ClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Uri intentUri = Uri.parse("http://www.dwntme.com/h.Zb0zh0o");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

}
