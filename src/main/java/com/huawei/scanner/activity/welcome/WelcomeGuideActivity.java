/*
 * Shows the first-run guide: a pager of feature pages plus, in the isOptbPreset layouts, a privacy
 * notice, an improvement-program checkbox and a cancel button. onCreate picks a layout, inflates
 * the pages and wires the pager, dot indicator and buttons; onConfigurationChanged repeats those
 * steps and restores the selected page. The login button records the checkbox, the privacy
 * agreement and the first-open flag and time, then finishes or forwards the held intent to
 * ScannerActivity. Cancel closes only this page or the other tracked activities, depending on the
 * from_setting extra. The first pause also writes the first-open data.
 */
package com.huawei.scanner.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.scanner.R;
import app.mivenor.LaunchTimeHolder;
import com.huawei.hivisionsupport.privacy.PrivacyDisplayActivity;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity;
import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.scanner.basicmodule.util.activity.FullScreenHelper;
import com.huawei.scanner.basicmodule.util.activity.OrientationController2;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.base.log.Logger;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId;
import com.huawei.scanner.basicmodule.util.font.FontStyleUtil;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.basicmodule.util.preference.PreferenceUtil;
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper;
import com.huawei.hivisionsupport.privacy.PrivacyAgreementDispatcher;
import com.huawei.hivisionsupport.welcome.GuideViewPagerAdapter;
import com.huawei.hivisionsupport.widget.InternalClickableSpan;
import com.huawei.support.widget.TextSpanHelper;
import com.huawei.scanner.view.ScannerActivity;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 欢迎页面
 * </p>
 */

public class WelcomeGuideActivity extends ContainerScannerActivity implements View.OnClickListener {
    /**
     * Preference keys written on the first pause and again when entering the scanner.
     */
    public static final String FIRST_OPEN = "first_open";
    public static final String FIRST_OPEN_TIME = "first_open_time";

    private static final String TAG = "WelcomeGuideActivity";
    private static final String SPACE = " ";

    /**
     * Layout resources of the guide pages; inflatePages relies on this order, with index 0 the
     * know page, 1 the translate page and 2 the shopping page.
     */
    private List<Integer> layoutIds;
    private HwViewPager viewPager;
    private List<View> pageViews;
    private GuideViewPagerAdapter pagerAdapter;
    /**
     * The launch intent, replaced in onNewIntent; enterScanner reuses it as the ScannerActivity
     * intent so its extras carry over.
     */
    private Intent intent;
    private HwButton loginButton;
    private HwCheckBox improvementCheckBox;
    private TextView noticeText;
    private ImageView safeIcon;
    /**
     * Last selected pager position, kept so a configuration change can return to the same page.
     */
    private int currentPage;
    private HwDotsPageIndicator pageIndicator;
    /**
     * Makes the first-pause write happen once per instance.
     */
    private boolean isFirstOpenRecorded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        NotchSupportUtil.enableDisplayCutout(this);
        setRequestedOrientation(OrientationController2.calculateDefaultOrientation());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupLayout();
        // Built before initViews because inflatePages reads both its size and its entries.
        layoutIds = buildLayoutIds();
        initViews();
        AnalyticsHelper.reportEvent(AppContext.getContext(),
                ReportEventId.GUIDE_ACTIVITY_APPEAR.getCode());
        // Reports that the terms appeared, with the checkbox state as it stands right after the
        // views were set up.
        AnalyticsHelper.reportEvent(AppContext.getContext(),
                ReportEventId.TERMS_SERVICE_SELECTED.getCode(),
                String.format(Locale.ENGLISH, "{Confirm:\"%s\",time:\"%s\",Optional:\"%s\"}", "appear", "first",
                        improvementCheckBox.isChecked() ? "select" : "empty"));
    }

    /**
     * Under isOptbPreset a portrait-tablet variant is used when both conditions hold; the scroll
     * view id differs per layout, so the scrollbar is bound to the one that the chosen layout
     * contains.
     */
    private void setupLayout() {
        ScrollView scrollView;
        if (DeviceConfig.isOptbPreset()) {
            if (ScreenUtil.isTablet() && OrientationController2.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_guide_china_port_pad);
            } else {
                setContentView(R.layout.activity_guide_china);
            }
            scrollView = findViewById(R.id.about_root);
        } else {
            setContentView(R.layout.activity_guide);
            scrollView = findViewById(R.id.sl_notice);
        }
        bindScrollbar(scrollView);
        // The toolbar and the window background get the same sub-background color.
        findViewById(R.id.hw_toolbar).setBackground(getResources().getDrawable(R.color.emui_color_subbg));
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.emui_color_subbg));
    }

    private void bindScrollbar(ScrollView view) {
        HwScrollbarView scrollbarView = findViewById(R.id.scrollbarview);
        HwScrollbarHelper.bindScrollView(view, scrollbarView);
    }

    private void initViews() {
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        // A new list on every call, so a configuration change rebuilds the pages rather than
        // appending to the old ones.
        pageViews = new ArrayList<>(3);
        intent = getIntent();
        pageIndicator = findViewById(R.id.page_indicator);
        noticeText = findViewById(R.id.china_shot_notice_text);
        improvementCheckBox = findViewById(R.id.improvement_plan_checkbox);
        safeIcon = findViewById(R.id.icon_safe);
        // Pages are inflated before the adapter is created, because the adapter receives the
        // filled pageViews list.
        inflatePages(layoutIds.size());

        viewPager = findViewById(R.id.vp_guide);
        pagerAdapter = new GuideViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        pageIndicator.setViewPager(viewPager);
        if (DeviceConfig.isOptbPreset()) {
            initChinaViews();
        } else {
            initOverseaViews();
        }
    }

    /**
     * On a portrait tablet the pager from that layout is cast to WelcomeViewPager and given the
     * page list, so it can size itself to the tallest page.
     */
    private void initChinaViews() {
        setupChinaPrivacyText();
        if (ScreenUtil.isTablet() && OrientationController2.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            ((WelcomeViewPager) viewPager).setViews(pageViews);
        }
        HwButton btnCancel = findViewById(R.id.btn_cancel_exit);
        btnCancel.setOnClickListener(view -> onCancelClick(view));
    }

    private void onCancelClick(View view) {
        exitGuide();
    }

    /**
     * Outside isOptbPreset there is no notice, checkbox or safety icon, and the start button
     * starts hidden until the last page; with exactly one page it is shown at once, and with at
     * most one page the dot indicator is hidden.
     */
    private void initOverseaViews() {
        improvementCheckBox.setVisibility(View.GONE);
        HwScrollbarView scrollbarView = findViewById(R.id.scrollbarview);
        if (scrollbarView != null) {
            scrollbarView.setVisibility(View.GONE);
        }
        noticeText.setVisibility(View.GONE);
        safeIcon.setVisibility(View.GONE);
        loginButton.setVisibility(View.INVISIBLE);
        if (pageViews.size() <= 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
        if (pageViews.size() == 1) {
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The from_setting extra picks the cancel path: when absent or false, ActivityContainer
     * finishes the other tracked activities; when true, only this guide closes. The cancel event
     * is reported afterwards in both cases.
     */
    private void exitGuide() {
        boolean fromActivity = IntentExtraUtils.getBooleanExtra(getIntent(), "from_setting", false);
        Logger.info(TAG, "fromActivity:" + fromActivity);
        if (!fromActivity) {
            ActivityContainer.getInstance().finishOtherActivities();
        } else {
            finish();
        }
        AnalyticsHelper.reportEvent(AppContext.getContext(),
                ReportEventId.TERMS_SERVICE_SELECTED.getCode(),
                String.format(Locale.ENGLISH, "{Confirm:\"%s\",time:\"%s\",Optional:\"%s\"}", "cancel", "first",
                        improvementCheckBox.isChecked() ? "select" : "empty"));
    }

    private List<Integer> buildLayoutIds() {
        return new ArrayList<>(Arrays.asList(
                R.layout.welcome_guide_activity_view_normal,
                R.layout.welcome_guide_activity_view_translate,
                R.layout.welcome_guide_activity_view_shopping
        ));
    }

    /**
     * Three resource strings are formatted into the notice; the about text then becomes a
     * clickable span that opens the privacy page, and the connect-net text is passed to
     * setSpanForList as the single linked entry.
     */
    private void setupChinaPrivacyText() {
        improvementCheckBox.setVisibility(View.VISIBLE);
        improvementCheckBox.setText(R.string.join_improvement_program_detail_2);
        noticeText.setVisibility(View.VISIBLE);
        safeIcon.setVisibility(View.VISIBLE);
        String noticeStr = String.format(Locale.ROOT, getResources().getString(R.string
                .china_privacy_short_description_delete_apps_list),
                getResources().getString(R.string.hivision_privacy_connect_net),
                getResources().getString(R.string.btn_agree),
                getResources().getString(R.string.hivision_notification_about));
        noticeText.setText(noticeStr);
        TextSpanHelper.setSpanForText(noticeText, getResources().getString(R.string.hivision_notification_about),
                new InternalClickableSpan(this::onPrivacyClick));

        ArrayList<String> urls = new ArrayList<>(4);
        urls.add(getResources().getString(R.string.hivision_privacy_connect_net));
        TextSpanHelper.setSpanForList(this, noticeText, noticeStr, urls);
    }

    /**
     * Opens the privacy display page with from_activity set to hivision, after reporting the
     * source.
     */
    private void onPrivacyClick(View view) {
        AnalyticsHelper.reportSource("hivision");
        Intent intent = new Intent(this, PrivacyDisplayActivity.class);
        intent.putExtra("from_activity", "hivision");
        startActivity(intent);
    }

    /**
     * Makes the image a square of 80% of the smaller of the display width and half the display
     * height; a 1080x2340 display gives min(1080, 1170) = 1080, so each side is 864 px.
     */
    private void setImageSize(ImageView imageView) {
        Logger.info(TAG, "setImageSize");
        if (imageView == null) {
            Logger.error(TAG, "imageView is null!");
            return;
        }
        int minDeviceSize = Math.min(ScreenUtil.getDisplayWidth(AppContext.getContext()),
                ScreenUtil.getDisplayHeight(AppContext.getContext()) / 2);
        imageView.getLayoutParams().height = (int) (minDeviceSize * 0.8);
        imageView.getLayoutParams().width = (int) (minDeviceSize * 0.8);
    }

    private void setupKnowPage(View view) {
        TextView knowTextView = view.findViewById(R.id.tv_hivision_guiding_page_word_1);
        ImageView knowImageView = view.findViewById(R.id.iv_hivision_guiding_page_know);
        knowImageView.setImageResource(R.drawable.hivision_guiding_page_know);
        if (!DeviceConfig.isOptbPreset()) {
            knowTextView.setText(R.string.hivision_guiding_page_content_knowledge_for_oversea);
        }
        setImageSize(knowImageView);
        setupTextView(knowTextView);
    }

    private void setupTransPage(View view) {
        TextView textView = view.findViewById(R.id.tv_hivision_guiding_page_word_2);
        ImageView icon = view.findViewById(R.id.hivision_guiding_page_trans);
        if (!DeviceConfig.isOptbPreset()) {
            textView.setText(R.string.oversea_text_classify_descp_new);
        }
        icon.setImageResource(R.drawable.hivision_guiding_page_trans);
        setImageSize(icon);
        setupTextView(textView);
    }

    private void setupShoppingPage(View view) {
        TextView knowTextView = view.findViewById(R.id.tv_hivision_guiding_page_word_3);
        ImageView knowImageView = view.findViewById(R.id.hivision_guiding_page_shopping);
        setupTextView(knowTextView);
        knowImageView.setImageResource(R.drawable.hivision_guiding_page_shopping);
        setImageSize(knowImageView);
    }

    /**
     * Each layout is inflated and set up by its index, but pages for which isPageHidden returns
     * true are left out of pageViews, so a pager position can differ from the layout index once an
     * earlier page is hidden.
     */
    private void inflatePages(int showPageCount) {
        Logger.info(TAG, "isNotPadOfLandscapeInChinaVersion");
        for (int i = 0; i < showPageCount; i++) {
            View pageView = LayoutInflater.from(this).inflate(layoutIds.get(i), null);
            if (i == 0) {
                setupKnowPage(pageView);
            } else if (i == 1) {
                setupTransPage(pageView);
            } else if (i == 2) {
                setupShoppingPage(pageView);
            }
            if (!isPageHidden(i)) {
                pageViews.add(pageView);
            }
        }
    }

    /**
     * Maps each page index to a DeviceConfig.isFuncCutEnabled check; an index without a case is
     * never hidden.
     */
    private boolean isPageHidden(int index) {
        boolean hiddenPage = false;
        switch (index) {
            case 0:
                hiddenPage = DeviceConfig.isFuncCutEnabled(4);
                break;
            case 1:
                hiddenPage = DeviceConfig.isFuncCutEnabled(8);
                break;
            case 2:
                hiddenPage = DeviceConfig.isFuncCutEnabled(2);
                break;
            default:
                break;
        }
        return hiddenPage;
    }

    /**
     * enterScanner reads this field rather than getIntent(), so the newest intent is the one
     * forwarded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info(TAG, "onNewIntent");
        super.onNewIntent(intent);
        this.intent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaunchTimeHolder.INSTANCE.setTimestamp(System.currentTimeMillis());
        FullScreenHelper.applyFullScreen(this);
    }

    /**
     * The first-open flag and time are written on the first pause of this page, not only after
     * agreeing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Until onNewIntent replaces the field, this is the same object getIntent() returns. Once
        // the activity is finishing, exitGuide and enterScanner read from_setting as false.
        if (this.intent != null && isFinishing()) {
            this.intent.putExtra("from_setting", false);
        }
        if (!isFirstOpenRecorded) {
            isFirstOpenRecorded = true;
            PreferenceUtil.saveValue(FIRST_OPEN, true);
            long currentTime = System.currentTimeMillis();
            String curTimeFormat = getDateToString(currentTime);
            PreferenceUtil.saveValue(FIRST_OPEN_TIME, curTimeFormat);
            Logger.debug(TAG, "FIRST_OPEN" + SPACE);
            Logger.debug(TAG, "FIRST_OPEN TIME:" + curTimeFormat);
        }
        if (isFinishing()) {
            Logger.info(TAG, "activity is finished");
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        viewPager.removeOnPageChangeListener(new PageChangeListener());
        super.onDestroy();
    }

    /**
     * The order matters: both events are reported, the checkbox choice is saved only under
     * isOptbPreset, the privacy agreement is recorded, and only then is the scanner opened.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            AnalyticsHelper.reportEvent(AppContext.getContext(),
                    ReportEventId.CLICK_START_SCANNERACTIVITY.getCode());
            AnalyticsHelper.reportEvent(AppContext.getContext(),
                    ReportEventId.TERMS_SERVICE_SELECTED.getCode(),
                    String.format(Locale.ENGLISH, "{Confirm:\"%s\",time:\"%s\",Optional:\"%s\"}", "ok", "first",
                            improvementCheckBox.isChecked() ? "select" : "empty"));
            if (DeviceConfig.isOptbPreset()) {
                saveCheckboxPreference();
            }
            new PrivacyAgreementDispatcher().agreePrivacy();
            enterScanner();
        }
    }

    /**
     * Stores the checkbox state under checkbox_preference; nothing is written if the checkbox was
     * not found.
     */
    private void saveCheckboxPreference() {
        if (improvementCheckBox != null) {
            if (improvementCheckBox.isChecked()) {
                PreferenceUtil.putBoolean("checkbox_preference", true);
            } else {
                PreferenceUtil.putBoolean("checkbox_preference", false);
            }
        }
    }

    /**
     * When started from settings, the guide just closes. Otherwise the held intent is retargeted
     * at ScannerActivity so its extras are kept, or a new one is built if there is none; the
     * first-open flag and time are written again after the start.
     */
    private void enterScanner() {
        boolean isFromSetting = IntentExtraUtils.getBooleanExtra(intent, "from_setting", false);
        if (isFromSetting) {
            Logger.info(TAG, "enterScannerActivity is from SettingActivity, just finish.");
            finish();
            return;
        }
        Intent scannerIntent = intent;
        if (scannerIntent != null) {
            scannerIntent.setClass(this, ScannerActivity.class);
        } else {
            scannerIntent = new Intent(this, ScannerActivity.class);
        }
        startActivity(scannerIntent);
        PreferenceUtil.saveValue(FIRST_OPEN, true);
        Logger.debug(TAG, "Click Enter ScannerActivity");
        long currentTime = System.currentTimeMillis();
        String curTimeFormat = getDateToString(currentTime);
        PreferenceUtil.saveValue(FIRST_OPEN_TIME, curTimeFormat);
        Logger.debug(TAG, "FIRST_OPEN TIME:" + curTimeFormat);
        finish();
    }

    /**
     * Formats epoch milliseconds in the default time zone as year-month-day and 24-hour
     * hour:minute:second text; a new formatter is created on each call.
     */
    public static String getDateToString(long millSec) {
        Date date = new Date(millSec);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Posted to the text view's message queue so it runs after layout, when getLineCount reflects
     * the rendered text; single-line text in a LinearLayout parent gets horizontal centering,
     * while longer text keeps its gravity.
     */
    private static class TextViewRunnable implements Runnable {
        private TextView textView;

        TextViewRunnable(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void run() {
            if (textView == null) {
                Logger.error(TAG, "TextViewRunnable: mTextView is null");
                return;
            }
            Context context = textView.getContext();
            if (context == null) {
                Logger.error(TAG, "TextViewRunnable: context is null");
                return;
            }

            if (textView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                int lineCount = textView.getLineCount();
                if (lineCount == 1) {
                    Logger.info(TAG, "line: " + lineCount);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                }
                textView.setLayoutParams(params);
            }
        }
    }

    /**
     * The body text size is applied before the line-count check is posted, so the check sees text
     * at its final size.
     */
    private void setupTextView(TextView textView) {
        if (textView == null) {
            Logger.error(TAG, "setTextViewParams: textView is null");
            return;
        }
        FontStyleUtil.setTextSize(textView, "androidhwext:attr/textSizeBody2");
        textView.post(new TextViewRunnable(textView));
    }

    /**
     * Rebuilds the whole screen, because the layout choice depends on the orientation, then
     * returns to the page the user was on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        OrientationController2.initOrientation(newConfig.orientation, this);
        setupLayout();
        layoutIds = buildLayoutIds();
        initViews();
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * The start button shows on the last entry of pageViews, or on every page under isOptbPreset;
     * with three visible pages and the other layout it appears only at position 2.
     */
    private class PageChangeListener implements HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Logger.info(TAG, "position:" + position);
            currentPage = position;
            if (position == pageViews.size() - 1 || DeviceConfig.isOptbPreset()) {
                loginButton.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
