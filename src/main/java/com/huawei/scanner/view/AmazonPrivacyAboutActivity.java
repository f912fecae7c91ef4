/*
 * Fills a static about and privacy screen: each text view is found in the layout, given text built
 * from string resources, then decorated with color, bold or clickable spans. The three span
 * helpers share one pattern: copy the view's current text into a SpannableString, find the last
 * occurrence of a substring, span it if found, and set the text back. Where a view's text is set
 * here, it is set before the span call, since the span is placed by searching the view's current
 * text. The four ClickableSpan classes each open a fixed web address and draw themselves in a
 * resource color without underline.
 */
package com.huawei.scanner.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;

import java.util.Calendar;

public class AmazonPrivacyAboutActivity extends Activity {
    private TextView mTextViewAmazon;
    private TextView mTextViewContactUs;
    private TextView mTextViewData2;
    private TextView mTextViewData4;
    private TextView mTextViewDate;
    private TextView mTextViewHuawei;
    private TextView mTextViewInformation2;
    private TextView mTextViewInformation4;
    private TextView mTextViewIntroduce5;
    private TextView mTextViewRight10;
    private TextView mTextViewRight3;
    private TextView mTextViewRight5;
    private TextView mTextViewRight7;
    private TextView mTextViewRight9;

    /**
     * Each click span builds an ACTION_VIEW intent for its fixed address; when no installed app
     * can handle it, startActivity throws ActivityNotFoundException, which is logged, and the tap
     * does nothing.
     */
    private class Amazon1ClickSpan extends ClickableSpan {
        private Amazon1ClickSpan() {
        }

        public void onClick(View widget) {
            Uri uri = Uri.parse("https://www.amazon.com/gp/BIT/TOU");
            Intent privacyIntent = new Intent("android.intent.action.VIEW", uri);
            try {
                AmazonPrivacyAboutActivity.this.startActivity(privacyIntent);
            } catch (ActivityNotFoundException e) {
                Logger.e("AmazonPrivacyAboutActivity", "no browsers found: " + e.getMessage());
            }
        }

        /**
         * Runs after super.updateDrawState, so the resource color and the removed underline
         * replace the default link color and underline.
         */
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AmazonPrivacyAboutActivity.this.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    private class Amazon2ClickSpan extends ClickableSpan {
        private Amazon2ClickSpan() {
        }

        public void onClick(View widget) {
            Uri uri = Uri.parse("https://www.amazon.com/gp/help/customer/display.html?nodeId=468496");
            Intent privacyIntent = new Intent("android.intent.action.VIEW", uri);
            try {
                AmazonPrivacyAboutActivity.this.startActivity(privacyIntent);
            } catch (ActivityNotFoundException e) {
                Logger.e("AmazonPrivacyAboutActivity", "no browsers found: " + e.getMessage());
            }
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AmazonPrivacyAboutActivity.this.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    private class ContactUsClickSpan extends ClickableSpan {
        private ContactUsClickSpan() {
        }

        public void onClick(View widget) {
            Uri uri = Uri.parse("http://www.vendor.example/cn/contact-us");
            Intent privacyIntent = new Intent("android.intent.action.VIEW", uri);
            try {
                AmazonPrivacyAboutActivity.this.startActivity(privacyIntent);
            } catch (ActivityNotFoundException e) {
                Logger.e("AmazonPrivacyAboutActivity", "no browsers found: " + e.getMessage());
            }
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AmazonPrivacyAboutActivity.this.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    private class HuaweiClickSpan extends ClickableSpan {
        private HuaweiClickSpan() {
        }

        public void onClick(View widget) {
            Uri uri = Uri.parse("http://consumer.vendor.example/minisite/legal/privacy/statement.htm?country=CN&language=zh_Hans_CN");
            Intent privacyIntent = new Intent("android.intent.action.VIEW", uri);
            try {
                AmazonPrivacyAboutActivity.this.startActivity(privacyIntent);
            } catch (ActivityNotFoundException e) {
                Logger.e("AmazonPrivacyAboutActivity", "no browsers found: " + e.getMessage());
            }
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AmazonPrivacyAboutActivity.this.getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * The home item is the up arrow enabled in initViews; it acts like the back key, and every
     * other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amazon_about_layout);
        // All views are filled once here; nothing in this class writes them again later in the
        // lifecycle.
        initViews();
    }

    /**
     * Only the last occurrence of partialStr is colored: in the text abcab with ab, start is 3 and
     * end is 5, so the first ab stays plain. A missing substring gives -1 and an empty one gives
     * start equal to end; both fail the check and the text is set back unchanged.
     */
    private void setColorSpan(TextView textView, String partialStr, int color) {
        SpannableString spanText = new SpannableString(textView.getText());
        int startPosition = spanText.toString().lastIndexOf(partialStr);
        int endPosition = startPosition + partialStr.length();
        if (startPosition >= 0 && startPosition < endPosition && endPosition <= textView.length()) {
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not widen the
            // span.
            spanText.setSpan(new ForegroundColorSpan(color), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanText);
    }

    /**
     * Uses the same search and bounds rules as setColorSpan, but applies a bold style instead of a
     * color.
     */
    private void setBoldSpan(TextView textView, String partialStr) {
        SpannableString spanText = new SpannableString(textView.getText());
        int startPosition = spanText.toString().lastIndexOf(partialStr);
        int endPosition = startPosition + partialStr.length();
        if (startPosition >= 0 && startPosition < endPosition && endPosition <= textView.length()) {
            spanText.setSpan(new StyleSpan(Typeface.BOLD), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanText);
    }

    /**
     * Besides attaching the span, it installs LinkMovementMethod; without it the TextView would
     * not pass taps to the ClickableSpan.
     */
    private void setOneClickableSpan(TextView textView, String partialStr, ClickableSpan clickableSpan) {
        SpannableString spanText = new SpannableString(textView.getText());
        int startPosition = spanText.toString().lastIndexOf(partialStr);
        int endPosition = startPosition + partialStr.length();
        if (startPosition >= 0 && startPosition < endPosition && endPosition <= textView.length()) {
            spanText.setSpan(clickableSpan, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initViews() {
        // Hides the status bar while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        // setDisplayOptions replaces the whole option set, so only the up arrow and the title stay
        // on; the up arrow is what onOptionsItemSelected maps to back.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.scanner_notification_about);
        this.mTextViewContactUs = (TextView) findViewById(R.id.text_about_contact_us);
        // The contact-us text is inserted into the format string here so that setOneClickableSpan
        // on the next line can find it in the view's text.
        this.mTextViewContactUs.setText(String.format(getResources().getString(R.string.scanner_about_introduce_4), new Object[]{getResources().getString(R.string.scanner_about_introduce_contact_us)}));
        setOneClickableSpan(this.mTextViewContactUs, getResources().getString(R.string.scanner_about_introduce_contact_us), new ContactUsClickSpan());
        this.mTextViewIntroduce5 = (TextView) findViewById(R.id.text_about_introduce_5);
        // The span goes on the text set by the layout.
        setColorSpan(this.mTextViewIntroduce5, getResources().getString(R.string.amazon_scanner_about_introduce_5_part_1), Color.BLUE);
        this.mTextViewInformation2 = (TextView) findViewById(R.id.text_information_2);
        // These views each get their format string filled with a fixed integer argument and get no
        // spans.
        this.mTextViewInformation2.setText(String.format(getResources().getString(R.string.scanner_about_information_2), new Object[]{Integer.valueOf(14)}));
        this.mTextViewInformation4 = (TextView) findViewById(R.id.text_information_4);
        this.mTextViewInformation4.setText(String.format(getResources().getString(R.string.scanner_about_information_4), new Object[]{Integer.valueOf(1)}));
        this.mTextViewRight3 = (TextView) findViewById(R.id.text_right_3);
        this.mTextViewRight3.setText(String.format(getResources().getString(R.string.scanner_about_right_3), new Object[]{Integer.valueOf(1)}));
        this.mTextViewRight5 = (TextView) findViewById(R.id.text_right_5);
        this.mTextViewRight5.setText(String.format(getResources().getString(R.string.scanner_about_right_5), new Object[]{Integer.valueOf(2)}));
        this.mTextViewRight7 = (TextView) findViewById(R.id.text_right_7);
        this.mTextViewRight7.setText(String.format(getResources().getString(R.string.scanner_about_right_7), new Object[]{Integer.valueOf(3)}));
        this.mTextViewRight9 = (TextView) findViewById(R.id.text_right_9);
        this.mTextViewRight9.setText(String.format(getResources().getString(R.string.scanner_about_right_9), new Object[]{Integer.valueOf(4)}));
        this.mTextViewRight10 = (TextView) findViewById(R.id.text_right_10);
        // Three separate bold spans go on one view; because SpannableString copies spans from a
        // Spanned source, each call rebuilds from the previous result and the earlier bold parts
        // survive.
        setBoldSpan(this.mTextViewRight10, getResources().getString(R.string.scanner_notification_disagree_amazon_part_7));
        setBoldSpan(this.mTextViewRight10, getResources().getString(R.string.scanner_notification_disagree_amazon_part_8));
        setBoldSpan(this.mTextViewRight10, getResources().getString(R.string.scanner_notification_disagree_amazon_part_9));
        this.mTextViewData2 = (TextView) findViewById(R.id.text_data_2);
        this.mTextViewData2.setText(String.format(getResources().getString(R.string.scanner_about_data_2), new Object[]{Integer.valueOf(1)}));
        this.mTextViewData4 = (TextView) findViewById(R.id.text_data_4);
        this.mTextViewData4.setText(String.format(getResources().getString(R.string.scanner_about_data_4), new Object[]{Integer.valueOf(2)}));
        this.mTextViewAmazon = (TextView) findViewById(R.id.text_amazon_privacy);
        // Both link texts are inserted first, then two clickable spans are added; the second call
        // copies the view's text with the first span still attached, so both links stay active.
        this.mTextViewAmazon.setText(String.format(getResources().getString(R.string.scanner_about_personal_4), new Object[]{getResources().getString(R.string.amazon_scanner_notification_amazon_1), getResources().getString(R.string.amazon_scanner_notification_amazon_2)}));
        setOneClickableSpan(this.mTextViewAmazon, getResources().getString(R.string.amazon_scanner_notification_amazon_1), new Amazon1ClickSpan());
        setOneClickableSpan(this.mTextViewAmazon, getResources().getString(R.string.amazon_scanner_notification_amazon_2), new Amazon2ClickSpan());
        this.mTextViewHuawei = (TextView) findViewById(R.id.text_huawei_privacy);
        // Same insert-then-span order as the contact-us line, with its own click span.
        this.mTextViewHuawei.setText(String.format(getResources().getString(R.string.scanner_about_update_5), new Object[]{getResources().getString(R.string.scanner_about_update_6)}));
        setOneClickableSpan(this.mTextViewHuawei, getResources().getString(R.string.scanner_about_update_6), new HuaweiClickSpan());
        this.mTextViewDate = (TextView) findViewById(R.id.text_date);
        Calendar calendar = Calendar.getInstance();
        // Only the calendar day is set; the time of day keeps the current clock value, which the
        // date-only format below ignores.
        calendar.set(2018, Calendar.JANUARY, 26);
        // DateUtils renders the day as a numeric date with year in the device locale, so the order
        // of fields and the separators vary by locale.
        this.mTextViewDate.setText(String.format(getResources().getString(R.string.scanner_about_update_4), new Object[]{DateUtils.formatDateTime(this, calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)}));
    }
}
