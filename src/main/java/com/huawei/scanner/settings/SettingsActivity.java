/*
 * Settings screen that, in landscape, pairs a swipeable pager of function introductions with a dot
 * indicator, a title and an introduction text, and in both layouts shows a feedback and privacy
 * notice. onCreate may finish at once, then clears the shared SettingReport page map, injects
 * routeIntent, derives the entrance flag and builds the layout. Through the
 * SettingsActivityCallback methods it receives the introduction list and the pager. Page
 * selections record titles into SettingReport, and onBackPressed reports them. Dot auto-play runs
 * while resumed and the pager is idle.
 */
package com.huawei.scanner.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ARouterHelper;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.base.util.Switches;
import com.huawei.hitouch.privacycommon.SpannableStringExtKt;
import com.huawei.hivisionsupport.R;
import com.huawei.hivisionsupport.privacy.OverseaBasePrivacyClickSpan;
import com.huawei.hivisionsupport.privacy.PrivacyCrossBorderDispatcher;
import com.huawei.hivisionsupport.privacy.PrivacyDisplayActivity;
import com.huawei.hivisionsupport.setting.FunctionIntroductionData;
import com.huawei.hivisionsupport.setting.FunctionIntroductionFragment;
import com.huawei.hivisionsupport.setting.SettingReport;
import com.huawei.hivisionsupport.setting.ViewPagerDotPosUtil;
import com.huawei.scanner.basicmodule.activity.ContainerActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.navigation.bar.ChildModeUtil;
import com.huawei.scanner.common.util.helper.PermissionExitHelper;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.navigation.bar.SettingsColumnManager;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import app.mivenor.LaunchTimeHolder;

import kotlin.Unit;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings page.
 */
@Route(path = "/HiVisionSupport/Setting")
public class SettingsActivity extends ContainerActivity implements FunctionIntroductionFragment.SettingsActivityCallback {
    private static final String TAG = "SettingsActivity";

    /**
     * Decided once in onCreate and never recomputed, so onConfigurationChanged keeps the layout
     * chosen at creation.
     */
    private boolean isLandMode = false;

    private FrameLayout fragmentContainer;

    private TextView titleText;

    private TextView introductionText;

    private HwDotsPageIndicator dotsIndicator;

    private HwViewPager viewPager;

    private PageChangeListener pageChangeListener;

    private List<FunctionIntroductionData> funcIntroductionDataList;

    private HwTextView feedbackContent;

    private LinearLayout illustrationLayout;

    private LinearLayout illustrationLayoutDescription;

    /**
     * Package-private so the injector can assign it directly; it is read by updateFromSettingFlag
     * right after injection in onCreate.
     */
    @Autowired(name = "routeIntent")
    Intent routeIntent;

    /**
     * True unless the "hivision" boolean extra is true; it selects the report mode and the column
     * layout branch.
     */
    private boolean mIsFromSetting = false;

    // Keeps the parent from intercepting touches while the introduction text is being scrolled.
    private View.OnTouchListener parentInterceptTouchListener = new View.OnTouchListener() {
        // Returning false leaves the event to the TextView's own handling, so its scrolling still
        // works while the parent is told not to intercept from down until up.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ScreenUtil.isTablet()) {
            // Only non-tablets get the permission exit helper.
            PermissionExitHelper.attach(this);
        }
        // Returns before any layout is set, so none of the views or listeners below exist for a
        // finished instance.
        if (DeviceConfig.allCutFlagsSet()) {
            Logger.logInfo(TAG, "hasAllIllustrationTabCut");
            finish();
            return;
        }
        // Clearing here makes the page counts reported on back press cover only this activity
        // instance.
        SettingReport.getSettingPagesMap().clear();
        // Injection must precede updateFromSettingFlag, which reads the injected routeIntent
        // rather than getIntent().
        ARouterHelper.inject(this);
        updateFromSettingFlag(routeIntent);
        isLandMode = ScreenUtil.isLandscapeWithoutNavBar(this);
        if (isLandMode) {
            setContentView(R.layout.settings_activity_land);
            LinearLayout layout = this.findViewById(R.id.settings_activity_phone);
            // Tablets and the main screen let the root fit system windows; other landscape cases
            // get a full-screen layout instead.
            if (ScreenUtil.isTablet() || BaseAppUtil.isMainScreenForContext(this)) {
                layout.setFitsSystemWindows(true);
            } else {
                BaseAppUtil.setFullScreenLayout(getWindow(), layout);
            }
        } else {
            setContentView(R.layout.settings_activity);
        }
        // Runs after setContentView because it looks up the toolbar in the inflated layout.
        setTitleBarAndBackgroundColor();
        markEntrancePoint();
        initViews();
        if (isLandMode) {
            // Only the landscape layout's illustration views are looked up in initViews, so the
            // widths can be adjusted only in that mode.
            adjustIllustrationWidths();
        }
        // onResume runs later and overrides this visibility through either the cross-border check
        // or the voice-assistant/child-mode check.
        showFeedbackIfAllowed();
        Logger.logInfo(TAG, "oncreate finish");
    }

    private void startAnimation() {
        if (dotsIndicator != null) {
            dotsIndicator.startAutoPlay();
        }
    }

    private void stopAnimation() {
        if (dotsIndicator != null) {
            dotsIndicator.stopAutoPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logInfo(TAG, "onResume");
        // The two checks are exclusive: without the preset the cross-border switch decides
        // feedback visibility, with it updateFeedbackVisibilityForHm does.
        if (!DeviceConfig.isOptbPreset()) {
            showCrossBorderFeedback();
        }
        applyWindowStyle();
        LaunchTimeHolder.INSTANCE.setTimestamp(System.currentTimeMillis());
        if (DeviceConfig.isOptbPreset()) {
            updateFeedbackVisibilityForHm();
        }
        startAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logInfo(TAG, "onConfigurationChanged");
        startAnimation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is refreshed from the new intent first so the entrance report below uses the
        // new mode.
        updateFromSettingFlag(intent);
        markEntrancePoint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logInfo(TAG, "onPause");
        stopAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter before the activity is torn down.
        releaseViewPager();
        super.onDestroy();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBackPressed() {
        // Navigation happens first; the report is then sent with the pages collected since
        // onCreate.
        super.onBackPressed();
        Logger.logInfo(TAG, "onBackPressed");
        JSONObject jsonObject = new JSONObject();
        try {
            // largest_page is the map's size, that is, how many entries putSettingPage has stored
            // since onCreate cleared it.
            jsonObject.put("largest_page", SettingReport.getSettingPagesMap().size());
            // Reads indices 0 to 2 directly, so SETTINGS_PAGES must hold at least three keys.
            jsonObject.put("page1", SettingReport.getSettingPageByKey(SettingReport.SETTINGS_PAGES[0]));
            jsonObject.put("page2", SettingReport.getSettingPageByKey(SettingReport.SETTINGS_PAGES[1]));
            jsonObject.put("page3", SettingReport.getSettingPageByKey(SettingReport.SETTINGS_PAGES[2]));
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.CLICK_EXIT_SETTINGS.getCode(), jsonObject);
        } catch (JSONException exception) {
            Logger.logInfo(TAG, "onBackPressed JSONException");
        }
    }

    @Override
    public void setIllustrationData(List<FunctionIntroductionData> functionIntroductionDataList) {
        this.funcIntroductionDataList = functionIntroductionDataList;
        if (funcIntroductionDataList == null || funcIntroductionDataList.size() == 0) {
            return;
        }
        measureMaxTextHeight();
        // The saved dot position selects the page whose texts are shown; a value outside the list,
        // such as 5 for three entries, leaves the texts as they are.
        int position = ViewPagerDotPosUtil.getInitDotPos();
        if (funcIntroductionDataList.size() > position && position >= 0) {
            if (titleText != null) {
                titleText.setText(funcIntroductionDataList.get(position).getTitleResId());
            }
            if (introductionText != null) {
                introductionText.setText(funcIntroductionDataList.get(position).getIntroductionResId());
            }
            Logger.logInfo(TAG, "setIllustrationData");
        }
    }

    @Override
    public void setViewPager(HwViewPager viewPager) {
        Logger.logInfo(TAG, "setViewPager");
        // A null argument fails the instanceof test and keeps any pager already stored.
        if (viewPager instanceof HwViewPager) {
            this.viewPager = viewPager;
        }
        // dotsIndicator is found only in landscape, so the indicator and PageChangeListener are
        // wired only in that layout.
        if (dotsIndicator != null && this.viewPager != null) {
            // Start the dots from the first page.
            ViewPagerDotPosUtil.setInitDotPos(0);
            dotsIndicator.setViewPager(this.viewPager);
            pageChangeListener = new PageChangeListener();
            this.viewPager.setOnPageChangeListener(pageChangeListener);
        }
    }

    private void releaseViewPager() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        viewPager = null;
    }

    /**
     * Returns Unit so it can be passed as this::openPrivacyPage to the click span.
     */
    private Unit openPrivacyPage() {
        Logger.logInfo(TAG, "jumpPrivacy");
        // Sets the reporting product name before launching the privacy page with settingOrAbout
        // set to true.
        BasicReporter.setProductName("system_setting");
        Intent intent = new Intent();
        intent.setClass(this, PrivacyDisplayActivity.class);
        intent.putExtra("settingOrAbout", true);
        ContextExtKt.startActivitySafely(this, intent);
        return Unit.INSTANCE;
    }

    class PageChangeListener implements HwViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int currentPos) {
            // A page is reported only when its index is valid both for the data list and for
            // SETTINGS_PAGES; updateIntroduction runs regardless and applies its own bounds check.
            if (currentPos >= 0 && currentPos < funcIntroductionDataList.size()
                    && currentPos < SettingReport.SETTINGS_PAGES.length) {
                SettingReport.putSettingPage(SettingReport.SETTINGS_PAGES[currentPos],
                        getString(funcIntroductionDataList.get(currentPos).getTitleResId()));
            }
            updateIntroduction(currentPos);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 0: // idle
                    startAnimation();
                    break;
                case 1: // dragging
                    stopAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateIntroduction(int currentPos) {
        if (funcIntroductionDataList.size() > currentPos && currentPos >= 0) {
            Logger.logInfo(TAG, "current pos is :" + currentPos);
            // Saving the position lets setIllustrationData show this page's texts when the data is
            // delivered again.
            ViewPagerDotPosUtil.setInitDotPos(currentPos);
            if (titleText != null) {
                titleText.setText(funcIntroductionDataList.get(currentPos).getTitleResId());
            }
            if (introductionText != null) {
                introductionText.setText(funcIntroductionDataList.get(currentPos).getIntroductionResId());
            }
        }
    }

    /**
     * Fills the land_tv_max_height view with the longest introduction by character count; for
     * lengths 40, 120 and 80 it takes the 120-character text, and on a tie Stream.max keeps the
     * earlier entry.
     */
    private void measureMaxTextHeight() {
        TextView maxTextHeight = findViewById(R.id.land_tv_max_height);
        if (maxTextHeight == null) {
            Logger.logInfo(TAG, "initTextViewHeight maxHeightTextView is null!");
            return;
        }
        funcIntroductionDataList.stream()
                .max(Comparator.comparingInt(data -> getIntroductionLength(data)))
                .ifPresent((data) -> setIntroductionText(maxTextHeight, data));
    }

    private int getIntroductionLength(FunctionIntroductionData data) {
        return getResources().getString(data.getIntroductionResId()).length();
    }

    private void setIntroductionText(TextView maxTextHeight, FunctionIntroductionData data) {
        maxTextHeight.setText(getResources().getString(data.getIntroductionResId()));
    }

    /**
     * Must run after setContentView; in portrait the title, introduction, dots and illustration
     * fields stay null, which the null checks elsewhere rely on.
     */
    private void initViews() {
        fragmentContainer = findViewById(R.id.settings_fragment_container);
        feedbackContent = findViewById(R.id.feedback_content);
        if (isLandMode) {
            Logger.logInfo(TAG, "land mode need init view");
            titleText = findViewById(R.id.land_tv_settings_function_title);
            introductionText = findViewById(R.id.land_tv_settings_function_introduction);
            dotsIndicator = findViewById(R.id.land_setting_dots_indicator);
            introductionText.setOnTouchListener(parentInterceptTouchListener);
            illustrationLayout = findViewById(R.id.illustration_layout);
            illustrationLayoutDescription = findViewById(R.id.illustration_layout_description);
        }
    }

    private void updateFeedbackVisibilityForHm() {
        // Feedback is hidden when the voice assistant state check returns true or child mode is
        // on, and shown otherwise.
        if (ProductUtils.syncVoiceAssistantState()) {
            Logger.logInfo(TAG, "hide feedback content when hm 3.0");
            feedbackContent.setVisibility(View.GONE);
        } else if (ChildModeUtil.isChildModeEnabled(this)) {
            feedbackContent.setVisibility(View.GONE);
        } else {
            feedbackContent.setVisibility(View.VISIBLE);
        }
    }

    private void setCrossBorderText(HwTextView textView) {
        String privacyInfo = getString(R.string.oversea_privacy_policy_statement);
        // The privacy policy label is inserted into the settings text through its format
        // placeholder; Locale.ENGLISH fixes how the format is applied.
        String settingText = String.format(
                Locale.ENGLISH, getString(R.string.hivision_oversea_cross_border_settings_text_new), privacyInfo);
        SpannableString spannableString = new SpannableString(settingText);
        // The label and its click span are built as matching one-element lists, with the span
        // opening the privacy page.
        List<String> privatePolicy = new ArrayList<>();
        privatePolicy.add(privacyInfo);
        List spList = new ArrayList<>();
        spList.add(new OverseaBasePrivacyClickSpan(this::openPrivacyPage));

        textView.setText(SpannableStringExtKt.convertToClickSpannableString(spannableString,
                this, privatePolicy, spList));
        // LinkMovementMethod is needed for the clickable span to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.append(System.lineSeparator());
        textView.append(getString(R.string.hitouch_oversea_notice_aspiger_for_more_text1));
    }

    private void applyWindowStyle() {
        SettingsColumnManager settingsColumnManager = SettingsInjector.provideSettings(this, true);
        // updateColumnLayout is used when isFromSetting() is true or the device is not a tablet;
        // only a tablet launched with hivision set to true takes the updateColumnWidth branch.
        if (isFromSetting() || !ScreenUtil.isTablet()) {
            settingsColumnManager.updateColumnLayout(3,  fragmentContainer);
            settingsColumnManager.updateColumnLayout(0, feedbackContent);
        } else {
            settingsColumnManager.updateColumnWidth(3,  fragmentContainer);
            settingsColumnManager.updateColumnWidth(0, feedbackContent);
        }
    }

    private void showCrossBorderFeedback() {
        PrivacyCrossBorderDispatcher dispatcher = new PrivacyCrossBorderDispatcher();
        if (dispatcher.isShowCrossBorderSwitch()) { // 显示 问题反馈文案 和 跳转隐私政策
            feedbackContent.setVisibility(View.VISIBLE);
            setCrossBorderText(feedbackContent);
        } else { // 隐藏 问题反馈文案 和 跳转隐私政策
            feedbackContent.setVisibility(View.GONE);
        }
    }

    private  void showFeedbackIfAllowed() {
        boolean isShow = Switches.alwaysTrue();
        if (isShow) {
            feedbackContent.setVisibility(View.VISIBLE);
        }
    }

    private void adjustIllustrationWidths() {
        // The larger window dimension minus 96 is split; for 2400 by 1080 this gives 2304, then
        // 921 for the illustration and 1382 for the description after int truncation.
        int maxWidth = (int) (Math.max(ScreenUtil.getWindowWidth(this),
                ScreenUtil.getWindowHeight(this)) - 96f);
        // Only the first layout's params are null-checked; the description's params are assumed
        // present whenever these are.
        if (illustrationLayout.getLayoutParams() != null) {
            // 40% for the illustration, 60% for its description
            illustrationLayout.getLayoutParams().width = (int) (0.4 * maxWidth);
            illustrationLayoutDescription.getLayoutParams().width = (int) (0.6 * maxWidth);
        }
    }

    private void markEntrancePoint() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The two branches send the same event and the same "assistant" value and differ only
            // in mode: "assistant" when mIsFromSetting is true, else "system_setting".
            if (mIsFromSetting) {
                jsonObject.put("mode", "assistant");
                jsonObject.put("assistant", "0");
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.ENTER_PRIVACY_ABOUT_ACTIVITY.getCode(), jsonObject);
            } else {
                jsonObject.put("mode", "system_setting");
                jsonObject.put("assistant", "0");
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.ENTER_PRIVACY_ABOUT_ACTIVITY.getCode(), jsonObject);
            }
        } catch (JSONException exception) {
            Logger.logInfo(TAG, "entranceMarkPoint JSONException");
        }
    }

    private void setTitleBarAndBackgroundColor() {
        BaseAppUtil.setupToolbar(this, R.string.app_name);

        HwToolbar toolbar = findViewById(R.id.app_bar);
        // The toolbar and window share the same background color, and the navigation bar is made
        // transparent so that color shows through.
        toolbar.setBackground(getResources().getDrawable(R.color.hm_settings_bg));
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.hm_settings_bg));
    }

    private void updateFromSettingFlag(Intent intent) {
        // A true "hivision" extra clears the flag; a false or absent extra sets it.
        if (IntentExtraUtils.getBooleanExtra(intent, "hivision",
                false)) {
            mIsFromSetting = false;
        } else {
            mIsFromSetting = true;
        }
        Logger.logInfo(TAG, "onNewIntent mIsFromSetting:" + mIsFromSetting);
    }

    public boolean isFromSetting() {
        return mIsFromSetting;
    }
}
