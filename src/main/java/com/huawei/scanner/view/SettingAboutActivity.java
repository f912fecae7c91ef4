package com.huawei.scanner.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.touch.util.StringUtil;

/**
 * SettingAboutActivity Activity.
 * <p> Show about message.
 */
public class SettingAboutActivity extends Activity {
    private TextView mTextViewAbout;
    private TextView mTextViewCopyRight;
    /**
     * Created lazily on first pause and reused, so the same instance is registered and
     * unregistered.
     */
    private FinishActivityBroadcast mFinishActivityBroadcast;
    private IntentFilter mIntentFilter;

    /**
     * The action-bar up arrow acts like the back key; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_about_layout);
        // Done after setContentView and before the action bar is read, so the screen is full
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.settings_about);
        initView();
    }

    /**
     * Reads the version name from the package manager. A lookup failure is only logged and leaves
     * the version view with its layout text.
     */
    private void initView() {
        mTextViewAbout = (TextView) findViewById(R.id.about_terms_and_policy);
        mTextViewCopyRight = (TextView) findViewById(R.id.about_copyright);
        TextView verNameTextView = (TextView) findViewById(R.id.app_version_name);
        String versionStr = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionStr = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("SettingAboutActivity", "NameNotFoundException:" + e.getMessage());
        }
        // Skips the update when the view is absent from the layout or the version name is null or
        // empty.
        if (verNameTextView != null && !StringUtil.isEmptyString(versionStr)) {
            verNameTextView.setText(versionStr);
        }

        initStringAbout();
    }

    /**
     * Formats the paragraph first and then attaches spans, because setOneClickableSpan searches
     * the text already shown in the view.
     */
    private void initStringAbout() {
        if (CustomConfigurationUtil.isChineseZone()) {
            String about = String.format(getResources().getString(R.string.about_terms_and_policy),
                    getResources().getString(R.string.scanner_notification_title),
                    getResources().getString(R.string.emui51_keyguard_settings_privacy_policy));
            mTextViewAbout.setText(about);

            String aboutCopyright = String.format(getResources().getString(R.string.about_copyright),
                    2016, 2018);
            mTextViewCopyRight.setText(aboutCopyright);

            setOneClickableSpan(mTextViewAbout,
                    getResources().getString(R.string.scanner_notification_title),
                    new ScannerClickSpan());

            // The second call rebuilds its SpannableString from the already spanned text, and that
            // copy keeps the first span, so both links survive.
            setOneClickableSpan(mTextViewAbout,
                    getResources().getString(R.string.emui51_keyguard_settings_privacy_policy),
                    new HuaweiClickSpan());
        } else {
            String about = String.format(getResources().getString(R.string.about_terms),
                    getResources().getString(R.string.scanner_notification_title));
            mTextViewAbout.setText(about);

            String aboutCopyright = String.format(getResources().getString(R.string.about_copyright),
                    2016, 2018);
            mTextViewCopyRight.setText(aboutCopyright);

            setOneClickableSpan(mTextViewAbout,
                    getResources().getString(R.string.scanner_notification_title),
                    new ScannerClickSpan());
        }
    }

    /**
     * The receiver is registered only while the activity is paused, so the finish broadcast closes
     * it only in the background; the broadcaster must hold the named permission.
     */
    @Override
    protected void onPause() {
        super.onPause();
        registerBroadcast();
    }

    /**
     * On the first resume the receiver is still null, so nothing is unregistered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        unRegisterBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    private void registerBroadcast() {
        if(mFinishActivityBroadcast == null) {
            mFinishActivityBroadcast = new FinishActivityBroadcast();
        }
        if(mIntentFilter == null) {
            mIntentFilter = new IntentFilter("SCANNER_FINISH_ACTIVITY_ACTION");
        }
        registerReceiver(mFinishActivityBroadcast, mIntentFilter, "com.huawei.scanner.permission.broadcast.PRIVATE", null);
    }

    private void unRegisterBroadcast() {
        if(mFinishActivityBroadcast != null) {
            unregisterReceiver(mFinishActivityBroadcast);
        }
    }

    /**
     * Links the last occurrence of clickableStr. For "Read the Terms" and "Terms", the start is 9
     * and the end is 14, which equals the length, so the span is set. A phrase that is not found
     * gives -1 and no span. An empty phrase gives start equal to end and no span. The text is
     * still reset in either case.
     */
    private void setOneClickableSpan(TextView textView, String clickableStr, ClickableSpan clickableSpan) {
        SpannableString ss = new SpannableString(textView.getText());
        int textIndex = ss.toString().lastIndexOf(clickableStr);
        int endIndex = textIndex + clickableStr.length();
        if (textIndex >= 0 && textIndex < endIndex && endIndex <= textView.length()) {
            ss.setSpan(clickableSpan, textIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
        // LinkMovementMethod lets taps on the ClickableSpan reach its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens ReConfirmActivity in this app when the scanner-terms phrase is tapped.
     */
    private class ScannerClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(SettingAboutActivity.this, ReConfirmActivity.class);
            SettingAboutActivity.this.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the app tag colour without an underline.
            ds.setColor(getResources().getColor(R.color.wave_view_tag_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Starts the privacy-policy screen by action string; any failure to start it is caught and
     * only logged.
     */
    private class HuaweiClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            final Intent intent = new Intent("com.android.settings.HuaweiPrivacyPolicyActivity");
            try {
                SettingAboutActivity.this.startActivity(intent);
            } catch (Exception e) {
                Logger.e("SettingAboutActivity", "start privacy policy activity failed!");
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
     * Checks the action again before finishing, so other intents delivered to this receiver are
     * ignored.
     */
    class FinishActivityBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SCANNER_FINISH_ACTIVITY_ACTION".equals(intent.getAction())) {
                Logger.d("SettingAboutActivity", "onReceive: ");
                finish();
            }
        }
    }
}
