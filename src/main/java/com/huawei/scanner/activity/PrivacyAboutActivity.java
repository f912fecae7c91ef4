/*
 * Shows the privacy statement screen. onCreate may force an English locale, inflates the layout,
 * sets up window insets and the toolbar, then fills a vertical container with the statement text.
 * In China builds, buildSections appends PrivacySection entries to the shared sections list in
 * reading order, using the itemIndex, functionIndex and sectionIndex counters to number the
 * headings. addPolicyViews then turns each entry into a styled view through createSectionView;
 * other builds hand the body to PrivacyLayoutBuilder. Link phrases are clickable only outside the
 * start-up guide; inside it the address is shown in parentheses instead. onStop restores the
 * default locale that onCreate may have replaced.
 */
package com.huawei.scanner.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.scanner.R;
import com.huawei.scanner.app.AppContextHolder;
import com.huawei.scanner.app.RegionUtils;
import com.huawei.scanner.app.record.LastVisitTracker;
import com.huawei.scanner.basicmodule.activity.ContainerActivity;
import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.scanner.basicmodule.util.common.DateFormatUtil;
import com.huawei.scanner.basicmodule.util.common.IntentUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.common.RegionUtil;
import com.huawei.scanner.basicmodule.util.common.StatisticsEvents;
import com.huawei.scanner.basicmodule.util.display.ActivityStyleUtil;
import com.huawei.scanner.basicmodule.util.display.ScreenUtil2;
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper;
import com.huawei.scanner.basicmodule.util.res.ContactInfoProvider;
import com.huawei.scanner.basicmodule.util.res.FontStyleUtil;
import com.huawei.scanner.basicmodule.widget.PrivacySection;
import com.huawei.scanner.privacy.ClickListenerWrapper;
import com.huawei.scanner.privacy.PrivacyClickSpanFac;
import com.huawei.scanner.privacy.PrivacyLayoutBuilder;
import com.huawei.scanner.privacy.PrivacyLinkSpanner;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrivacyAboutActivity extends ContainerActivity {
    private static final String TAG = "PrivacyAboutActivity";

    // 页面内容最后修改日期
    private static final int[] OLD_POLICY_DATE = {2020, 10, 9};

    /**
     * Chosen instead of OLD_POLICY_DATE when RegionUtil.isChinaVersion() is true.
     */
    private static final int[] NEW_POLICY_DATE = {2021, 2, 18};

    // 下列组成条目序号计数器 格式为：(n)
    // 当前序号
    private int itemIndex = 0;

    // 下级条目编号
    private int functionIndex = 1;

    // 一级标题序号
    private int sectionIndex = 1;

    // 一级标题，二级标题，二级标题解释文字，声明说明或附录内容这样的结构
    private List<PrivacySection> sections = new ArrayList<>(1);

    /**
     * Made visible only on Android Q and later outside the start-up guide; there, its trailing
     * text carries moreSpan.
     */
    private TextView showMoreView;

    /**
     * Assigned in onResume only while in the start-up guide. onConfigurationChanged passes it back
     * to ScreenUtil2.adjustStartUpLayout, relying on onResume having set it first.
     */
    private LinearLayout startUpMainLayout;

    private LinearLayout rootLinear;

    private ScrollView rootScroll;

    private View mainLayoutView;

    private Handler uiHandler;

    /**
     * Resource configuration captured in overrideLocale. fixToolbarLayoutDirection reads its first
     * locale, and onStop writes the default locale back into it.
     */
    private Configuration appConfig;

    /**
     * Click handler for the "more details" text. It ignores clicks that do not come from a
     * TextView and launches another app's activity by explicit component name. The click event,
     * tagged with the current mode, is reported only after startActivity returns without throwing.
     * If that activity is absent, ActivityNotFoundException is caught and logged, so the page
     * stays open.
     */
    private ClickableSpan moreSpan = new ClickListenerWrapper(view -> {
        Logger.info(TAG, "click");
        if (!(view instanceof TextView)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.dataprivacycenter.MainActivity");
        try {
            startActivity(intent);
            AnalyticsHelper.reportEvent(AppContextHolder.getContext(),
                    StatisticsEvents.PrivacyEventId.PRIVACY_ABOUT_ACTIVITY_CLICK_SHOW_MORE.getId(),
                    String.format(Locale.ROOT, "{mode:\"%s\"}", AnalyticsHelper.getCurrentMode()));
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, " not found EmptyLicenseActivity:" + e.getMessage());
        }
    });

    /**
     * The toolbar's up arrow (android.R.id.home) is treated as a back press. A null item returns
     * false, and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.error(TAG, "item is null!");
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must change before setContentView so the inflated layout and every later
        // getString call resolve in the overridden language.
        overrideLocale();
        // requestWindowFeature has to precede setContentView; the platform rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The shared window style is applied only on screens that are not large.
        if (!ScreenUtil2.isLargeScreen()) {
            ActivityStyleUtil.applyWindowStyle(this);
        }
        setContentView(R.layout.about_layout);
        rootScroll = findViewById(R.id.about_root);
        HwScrollbarHelper.bindScrollView(rootScroll, (HwScrollbarView) findViewById(R.id.scrollbarview));
        mainLayoutView = findViewById(R.id.about_main_layout);
        // True when opened from settings. It selects the insets path below and triggers the extra
        // horizontal padding in initViews.
        boolean showFromSetting = IntentUtil.getBooleanExtra(getIntent(), "setting", false);

        // With immersive mode off, FLAG_FULLSCREEN is cleared so the status bar stays visible
        // above the content.
        if (ScreenUtil2.isImmersiveEnabled()) {
            setupWindowInsets(showFromSetting);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initViews();
    }

    /**
     * When RegionUtils reports the current locale as unsupported, the configuration switches to
     * English while keeping the default country and script. For example, a default locale with
     * country FR becomes English with region FR. appConfig is assigned even when nothing changes,
     * because fixToolbarLayoutDirection and onStop both read it.
     */
    private void overrideLocale() {
        appConfig = getResources().getConfiguration();
        if (!RegionUtils.isLocaleSupported()) {
            Locale locale = new Locale.Builder().setLanguage("en")
                    .setRegion(Locale.getDefault().getCountry())
                    .setScript(Locale.getDefault().getScript())
                    .build();
            appConfig.setLocale(locale);
            // Pushing the changed configuration into Resources is what makes later getString calls
            // return English text; onStop reverses it.
            getResources().updateConfiguration(appConfig, null);
        }
    }

    /**
     * Forces the toolbar right-to-left when the system default locale is RTL but the configuration
     * locale is not. This happens after overrideLocale swaps an RTL default for English. For
     * example, with an unsupported RTL default, the configuration becomes English (LTR) while
     * Locale.getDefault() is still RTL, so the toolbar keeps the RTL direction the rest of the
     * system uses.
     */
    private void fixToolbarLayoutDirection(HwToolbar toolbar) {
        if (TextUtils.getLayoutDirectionFromLocale(
                appConfig.getLocales().get(0)) != View.LAYOUT_DIRECTION_RTL) {
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                Logger.info(TAG, "set toolbar LAYOUT_DIRECTION_RTL");
            }
        }
    }

    /**
     * Two cases leave the layout non-immersive: multi-window when not opened from settings, and
     * any large screen. There, fullscreen is cleared and the main layout fits system windows, so
     * content is not drawn under the system bars. Every other case gets the immersive layout
     * around mainLayoutView.
     */
    private void setupWindowInsets(boolean showFromSetting) {
        boolean showRefactorSetting = showFromSetting && !ScreenUtil2.isLargeScreen();
        // && binds tighter than ||, so this reads (not from settings and in multi-window) or large
        // screen.
        if (!showFromSetting && AppContext.isInMultiWindow(this) || ScreenUtil2.isLargeScreen()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainLayoutView.setFitsSystemWindows(true);
            return;
        }
        if (showRefactorSetting) {
            AppContext.setImmersiveLayout(getWindow(), mainLayoutView);
        } else {
            AppContext.setImmersiveLayout(getWindow(), mainLayoutView);
        }
    }

    /**
     * Fills the page header and body; called once from onCreate after setContentView and the
     * insets setup.
     */
    private void initViews() {
        rootLinear = findViewById(R.id.about_root_linear);
        uiHandler = new Handler();
        // Must run after setContentView because it looks up the toolbar inside the inflated
        // layout.
        setupActionBar(this);
        showMoreView = findViewById(R.id.Privacy_show_more);
        // The more-details link is offered only on Q and later and never during the start-up
        // guide. In all other cases the view is GONE, so it takes no space.
        if (AppContext.isAtLeastQ() && !HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            showMoreView.setVisibility(View.VISIBLE);
            setClickableSpanOnText(showMoreView, getResources().getString(R.string.hitouch_more_details), moreSpan);
        } else {
            showMoreView.setVisibility(View.GONE);
        }
        setTitleAndUpdateDate();
        // China builds assemble the statement here through the sections list. Other regions take
        // their body from PrivacyLayoutBuilder and never touch the section counters.
        if (RegionUtil.isChinaVersion()) {
            addPolicyViews(rootLinear);
        } else {
            new PrivacyLayoutBuilder(this)
                .addViews(rootLinear);
        }

        rootScroll = findViewById(R.id.about_root);
        // When opened from settings, the scroll view's start and end padding become the theme's
        // maxPaddingStart and maxPaddingEnd dimensions; top and bottom padding are kept.
        if (rootScroll != null && IntentUtil.getBooleanExtra(getIntent(), "setting", false)) {
            int paddingStart = (int) AppContext.getContext().getResources()
                .getDimension(FontStyleUtil.getAttrResId(AppContext.getContext(), "androidhwext:attr/maxPaddingStart"));
            int paddingEnd = (int) AppContext.getContext().getResources()
                .getDimension(FontStyleUtil.getAttrResId(AppContext.getContext(), "androidhwext:attr/maxPaddingEnd"));
            rootScroll.setPadding(paddingStart, rootScroll.getPaddingTop(), paddingEnd, rootScroll.getPaddingBottom());
        }
    }

    /**
     * Sets the title and the "last updated" line. The date is formatted in the default locale, or
     * in English when the locale is unsupported, matching the language overrideLocale chose.
     */
    private void setTitleAndUpdateDate() {
        TextView titleTextView = findViewById(R.id.text_title);
        titleTextView.setText(String.format(Locale.ROOT, getString(R.string.hivision_notification_about)));

        TextView updateTextView = findViewById(R.id.text_data);
        int[] updateDate = RegionUtil.isChinaVersion() ? NEW_POLICY_DATE : OLD_POLICY_DATE;
        String updateTimeStr = RegionUtils.isLocaleSupported()
                ? DateFormatUtil.formatDate(updateDate[0], updateDate[1], updateDate[2], 1, Locale.getDefault())
                : DateFormatUtil.formatDate(updateDate[0], updateDate[1], updateDate[2], 1, Locale.ENGLISH);
        updateTextView.setText(
            String.format(Locale.ROOT, getString(R.string.china_privacy_policy_last_updated_1), updateTimeStr));
    }

    /**
     * Adds layout-stable, layout-fullscreen and immersive flags to the current system UI
     * visibility. It then installs the layout's toolbar as the action bar, with an up arrow and no
     * title. A missing toolbar is logged and the action bar is left unset, which also skips
     * fixToolbarLayoutDirection.
     */
    private void setupActionBar(Activity app) {
        if (app == null) {
            return;
        }

        int flags = app.getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing keeps whatever flags the decor view already carries.
        int systemUiFlags = flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        app.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        HwToolbar actionBar = app.findViewById(R.id.hw_toolbar);
        if (actionBar == null) {
            Logger.error(TAG, "toolbar is null");
            return;
        }
        actionBar.setPadding(0, 0, 0, 0);
        ActionBarEx.setDynamicSplitToolbar(actionBar, false);
        app.setActionBar(actionBar);
        app.getActionBar().setDisplayHomeAsUpEnabled(true);
        app.getActionBar().setDisplayShowTitleEnabled(false);
        fixToolbarLayoutDirection(actionBar);
    }

    /**
     * Runs on every resume, so the enter event is reported again each time the user returns to the
     * page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // In the start-up guide, the main layout is adjusted and kept for onConfigurationChanged.
        // Otherwise the visit time is recorded.
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            startUpMainLayout = findViewById(R.id.about_main_layout);
            ScreenUtil2.adjustStartUpLayout(startUpMainLayout);
        } else {
            LastVisitTracker.setLastVisitTime(System.currentTimeMillis());
        }
        AnalyticsHelper.reportEvent(AppContextHolder.getContext(),
                StatisticsEvents.PrivacyEventId.ENTER_PRIVACY_ABOUT_ACTIVITY.getId(),
                String.format(Locale.ROOT, "{mode:\"%s\"}", AnalyticsHelper.getCurrentMode()));
    }

    @Override
    public void onBackPressed() {
        Logger.info(TAG, "activity back");
        finish();
        super.onBackPressed();
    }

    /**
     * Makes the last occurrence of targetText in the view's current text clickable. Example: text
     * "Learn more details" with target "more details" gives startIndex 6 and endIndex 18, so that
     * range gets the span and the medium font. If the target is missing (startIndex -1) or empty
     * (start equals end), there is no span and no font change. The text is still reset and
     * LinkMovementMethod is still installed; ClickableSpan needs that movement method to receive
     * taps.
     */
    private void setClickableSpanOnText(TextView textView, String targetText, ClickableSpan clickableSpan) {
        SpannableString baseSpanString = new SpannableString(textView.getText());
        int startIndex = baseSpanString.toString().lastIndexOf(targetText);
        int endIndex = startIndex + targetText.length();
        if (startIndex >= 0 && startIndex < endIndex && endIndex <= textView.length()) {
            baseSpanString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            FontStyleUtil.setFontFamily(textView, "androidhwext:attr/textFontFamilyMedium");
        }
        textView.setText(baseSpanString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the China statement and appends one view per section in list order. The local list is
     * the same object as the field, since buildSections returns it.
     */
    private void addPolicyViews(LinearLayout mainLinearLayout) {
        List<PrivacySection> sections = buildSections();
        int size = sections.size();
        for (int i = 0; i < size; i++) {
            PrivacySection section = sections.get(i);
            View sectionView = createSectionView(section);
            // Only plain TextViews are forced left-to-right for the English fallback text. Bullet
            // rows are RelativeLayouts and keep locale-based direction.
            if ((sectionView instanceof TextView) && !RegionUtils.isLocaleSupported()) {
                sectionView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
            mainLinearLayout.addView(sectionView);
        }
    }

    /**
     * Builds the unnumbered opening. The mode names are formatted into a title, which a two-slot
     * template joins with a second sentence. The result is a body-style paragraph marked as group
     * start and fully highlighted, followed by three bullet rows. Passing false to addSection
     * produces bullets, whatever the style code.
     */
    private void addBeginSection() {
        String scanmode = String.format(Locale.ENGLISH, getString(R.string.china_privacy_statement_begin_title1),
                getString(R.string.mode_qrcode), getString(R.string.mode_normal),
                getString(R.string.mode_shopping_new), getString(R.string.mode_translator),
                getString(R.string.mode_calorie), getString(R.string.mode_text));

        String beginTitle2 = getString(R.string.china_privacy_statement_new_begin_title_two);
        String allText = String.format(Locale.ROOT, getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2), scanmode, beginTitle2);
        // Built directly instead of through addSection because it also needs the highlight and
        // group-start flags.
        PrivacySection titleSection = new PrivacySection(true, allText, "", 2);
        titleSection.setHighlightText(allText);
        titleSection.setGroupStart(true);
        sections.add(titleSection);
        addSection(false, getString(R.string.china_privacy_statement_new_begin_summary_one), "", 3);
        addSection(false, getString(R.string.china_privacy_statement_new_begin_summary_three_new_ux), "", 3);
        addSection(false, getString(R.string.china_privacy_statement_new_begin_summary_four), "", 3);
    }

    /**
     * Section 1: sectionIndex 1 and itemIndex 0 give heading "1". Each function after it is
     * numbered by functionIndex. The mode_text function is added before the function built by
     * addFunctionSix: when present it takes 6 and the last one 7, and when addFunctionSeven
     * returns early the last one takes 6.
     */
    private void addPersonalInfoSection() {
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_policy_person_info_collect_title_update),
            formatSectionNumber(sectionIndex, itemIndex++)), "", 1);
        addFunctionOne();
        addFunctionTwo();
        addFunctionThree();
        addFunctionFour();
        addFunctionFive();
        addFunctionSeven();
        addFunctionSix();
    }

    /**
     * Each addFunction method adds a body-style heading from the next functionIndex and a mode
     * name, then its body paragraphs. Example: the first call formats 1 with mode_qrcode and
     * leaves functionIndex at 2.
     */
    private void addFunctionOne() {
        //功能1
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_statement_new_business_function),
            functionIndex++,getString(R.string.mode_qrcode)), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_function1), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_function1_detail), "", 2);
    }

    private void addFunctionTwo() {
        //功能2
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_statement_new_business_function),
            functionIndex++,getString(R.string.mode_normal)), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_function2), "", 2);
        addSection(true,
            getString(R.string.china_privacy_statement_new_business_function_two_detail_1_new_ux), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_function2_detail2), "", 2);
    }

    private void addFunctionThree() {
        // 功能3
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_statement_new_business_function),
            functionIndex++,getString(R.string.mode_shopping_new)), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_function3), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_function3_detail), "", 2);
    }

    private void addFunctionFour() {
        //功能4
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_statement_new_business_function),
            functionIndex++,getString(R.string.mode_translator)), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_new_business_function_four_new_ux), "", 2);
        addSection(true, getString(R.string.hivision_privacy_taobao_third_update_11), "", 2);
    }

    private void addFunctionFive() {
        // 功能5
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_statement_new_business_function),
            functionIndex++,getString(R.string.mode_calorie)), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_new_business_function_five_new_ux), "", 2);
        addSection(true, getString(R.string.hivision_privacy_taobao_third_update_10), "", 2);

    }

    /**
     * Adds nothing outside the China version. functionIndex is then not advanced, so the following
     * function keeps the lower number.
     */
    private void addFunctionSeven() {
        if (!RegionUtil.isChinaVersion()) {
            return;
        }
        //功能7
        addSection(true,String.format(Locale.ROOT,
                getString(R.string.china_privacy_statement_new_business_function),
                functionIndex++,getString(R.string.mode_text)), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_new_business_function_seven_new_ux),"", 2);
        addSection(true, getString(R.string.china_privacy_statement_function7_detail1), "", 2);
        addSection(true, getString(R.string.china_privacy_statement_function7_detail2), "", 2);

    }

    private void addFunctionSix() {
        // 功能6
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_statement_new_business_function), functionIndex++,
            getString(R.string.china_privacy_statement_new_business_function_six)), "", 2);
        addSection(true, getString(R.string.hivision_china_privacy_statement_improvement_program_part_1), "", 2);
        // The two-slot template joins two strings into a single paragraph here.
        addSection(true, String.format(Locale.ROOT,
                getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2),
                getString(R.string.china_privacy_policy_information_improve_and_translate_cloud),
                getString(R.string.china_privacy_policy_info_provide_new_ux)), "", 2);
        addSection(true, getString(R.string.china_privacy_policy_not_stated_new_ux), "", 2);
        addSection(true, getString(R.string.china_privacy_policy_other_purposes_new_ux), "", 2);
    }


    /**
     * Section 5: resetItemCounters moves sectionIndex to 5, so the heading gets "5". The two
     * sub-headings draw on functionIndex, which restarted at 1, giving "(1) " and "(2) ".
     */
    private void addDataManagementSection() {
        resetItemCounters();
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_statement_new_manager_data_new_ux),
            formatSectionNumber(sectionIndex, itemIndex++)), "", 1);
        addSection(true, getString(R.string.china_privacy_policy_following_refer), "", 2);
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_policy_withdraw_consent_title),
            formatSectionNumber(sectionIndex, functionIndex++)), "", 2);
        // The same revocation string fills the template's last two slots.
        addSection(true, String.format(Locale.ROOT,
                getString(R.string.hivision_privacy_data_subject_right_5),
                getString(R.string.app_name), getString(R.string.settings_about),
                getString(R.string.app_revocation_hivision_privacy),
                getString(R.string.app_revocation_hivision_privacy)),
            "", 2);
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_policy_opt_out_improvement_program_title),
            formatSectionNumber(sectionIndex, functionIndex++)), "", 2);
        addSection(true,
            String.format(Locale.ROOT, getString(R.string.hivision_privacy_data_subject_right_4_1),
                getString(R.string.app_name), getString(R.string.settings),
                getString(R.string.settings_feedback_title)),
            "", 2);
        addSection(true, getString(R.string.china_privacy_statement_new_manager_data_detail), "", 2);
    }

    /**
     * Section 6: a numbered heading followed by body-style paragraphs only.
     */
    private void addDataStoragePeriodSection() {
        resetItemCounters();
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_policy_data_storage_period_title_new_ux),
            formatSectionNumber(sectionIndex, itemIndex++)), "", 1);
        addSection(true, getString(R.string.china_privacy_statement_new_store_data_detail_new_ux), "", 2);
        addSection(true, getString(R.string.hivision_privacy_data_store_period_1_new_ux), "", 2);
        addSection(true, getString(R.string.hivision_privacy_data_store_period_2_new_ux), "", 2);
        addSection(true, getString(R.string.hivision_privacy_data_store_period_3_update_and_translate_cloud_new_ux),
                "", 2);
        addSection(true, getString(R.string.hivision_privacy_data_store_period_4_new_ux), "", 2);
        addSection(true, getString(R.string.china_privacy_policy_notify_fun), "", 2);
    }

    /**
     * Section 7: itemIndex is passed without incrementing, but it is 0 after the reset, so the
     * heading still gets "7". Outside the start-up guide, the address is left out of the text and
     * the link phrase becomes a click span. Inside the guide, the address appears in parentheses
     * and addLinkSpans attaches no click handler.
     */
    private void addContactUsSection() {
        resetItemCounters();
        addSection(true, String.format(Locale.ROOT, getString(R.string.china_privacy_statement_new_contact_us_title),
                formatSectionNumber(sectionIndex, itemIndex)), "", 1);
        String contactPrivacy;
        if (!HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            contactPrivacy = "";
        } else {
            contactPrivacy = "(" + ContactInfoProvider.getConsumerPrivacyUrl() + ")";
        }
        String contactConsumerPrivacy = String.format(Locale.ENGLISH, getString(R.string.china_privacy_policy_dedicated_personal_info),
                getString(R.string.scanner_about_huawei_consumer) + contactPrivacy);
        PrivacySection contactConsumerSection = new PrivacySection(true, contactConsumerPrivacy, "", 2);
        contactConsumerSection.setHasLinks(true);
        List<PrivacySection.PrivacyLink> linksList = new ArrayList<>(1);
        linksList = addLinkItem(linksList, getString(R.string.scanner_about_huawei_consumer),
                ContactInfoProvider.getConsumerPrivacyUrl());
        contactConsumerSection.setLinks(linksList);
        sections.add(contactConsumerSection);
        String complaint = String.format(Locale.ROOT, getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2),
            getString(R.string.china_privacy_policy_complaint),
            getString(R.string.china_privacy_statement_new_contact_us_complaint));
        addSection(true, complaint, "", 2);
        String contactInfoStr;
        if (!HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            contactInfoStr = "";
        } else {
            contactInfoStr = "(" + ContactInfoProvider.getPrivacyContactDisplayUrl() + ")";
        }
        PrivacySection contactInfoSection = new PrivacySection(true, String.format(Locale.ENGLISH,
                getString(R.string.china_privacy_statement_new_contact_us_important),
                getString(R.string.scanner_about_update_6) + contactInfoStr), "", 2);
        contactInfoSection.setHasLinks(true);
        // The highlight covers the whole paragraph. createLevel2TextView then applies the contact
        // phrase's link span over part of it.
        contactInfoSection.setHighlightText(String.format(Locale.ENGLISH, getString(R.string.china_privacy_statement_new_contact_us_important),
                getString(R.string.scanner_about_update_6) + contactInfoStr));
        List<PrivacySection.PrivacyLink> contactLinkList = new ArrayList<>(1);
        contactLinkList = addLinkItem(contactLinkList, getString(R.string.scanner_about_update_6),
                ContactInfoProvider.getPrivacyContactUrl());
        contactInfoSection.setLinks(contactLinkList);
        sections.add(contactInfoSection);
    }

    /**
     * Appends sections in reading order. Every section after personal info starts with
     * resetItemCounters, so reordering these calls renumbers the headings.
     */
    private List<PrivacySection> buildSections() {
        addBeginSection();

        addPersonalInfoSection();

        addDevicePermissionSection();

        addPersonalizedAdSection();

        addChildProtectionSection();

        addDataManagementSection();

        addDataStoragePeriodSection();

        addContactUsSection();

        return sections;
    }

    /**
     * Section 3. On Q and later, both oaid paragraphs contain the same linked phrase pointing at
     * the ad privacy address, and they share one links list. Earlier versions use plain paragraphs
     * without links.
     */
    private void addPersonalizedAdSection() {
        resetItemCounters();
        addSection(true, String.format(Locale.ROOT, getString(R.string.china_privacy_statement_new_personalized_title),
            formatSectionNumber(sectionIndex, itemIndex++)), "", 1);
        PrivacySection adSection = new PrivacySection(true,
                getString(R.string.china_privacy_statement_new_personalized_detail_new_ux), "", 2);
        sections.add(adSection);

        PrivacySection oaid2Section, oaid3Section;
        if (AppContext.isAtLeastQ()) {
            oaid2Section = new PrivacySection(true, String.format(Locale.ENGLISH,
                    getString(R.string.china_privacy_shop_oaid_text2),
                    getString(R.string.html_oversea_privacy_notice_here)), "", 2);
            oaid3Section = new PrivacySection(true, String.format(Locale.ENGLISH,
                    getString(R.string.china_privacy_shop_oaid_text3_q),
                    getString(R.string.html_oversea_privacy_notice_here)), "", 2);
            oaid2Section.setHasLinks(true);
            oaid3Section.setHasLinks(true);
            List<PrivacySection.PrivacyLink> linksList = new ArrayList<>(1);
            linksList = addLinkItem(linksList, getString(R.string.html_oversea_privacy_notice_here),
                    ContactInfoProvider.getAdPrivacyUrl());
            oaid2Section.setLinks(linksList);
            oaid3Section.setLinks(linksList);
        } else {
            oaid2Section = new PrivacySection(true,
                    getString(R.string.china_privacy_shop_oaid_text4_new_ux), "", 2);
            oaid3Section = new PrivacySection(true,
                    getString(R.string.china_privacy_shop_oaid_text5_new_ux), "", 2);
        }

        sections.add(oaid2Section);
        sections.add(oaid3Section);

        PrivacySection privacySection = new PrivacySection(true, getString(R.string.china_privacy_shop_oaid_text6), "", 2);
        sections.add(privacySection);
    }

    /**
     * Section 4: a numbered heading and one body paragraph.
     */
    private void addChildProtectionSection() {
        resetItemCounters();
        addSection(true, String.format(Locale.ROOT,
            getString(R.string.china_privacy_statement_new_protect_child_new_ux),
            formatSectionNumber(sectionIndex, itemIndex++)), "", 1);
        addSection(true, getString(R.string.china_privacy_statement_new_protect_child_detail_new_ux), "", 2);
    }

    /**
     * Section 2. The phone permission paragraph uses the Q-and-later text or the earlier text.
     * Each permission paragraph joins a permission description with a consequence sentence through
     * the two-slot template.
     */
    private void addDevicePermissionSection() {
        resetItemCounters();
        addSection(true, String.format(Locale.ROOT, getString(R.string.device_permiss_title),
                formatSectionNumber(sectionIndex, itemIndex++)), "", 1);

        if (AppContext.isAtLeastQ()) {
            addSection(true, String.format(Locale.ROOT,
                            getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2),
                            getString(R.string.device_permiss_phone_with_10_version), getString(R.string.device_permiss_close_dont_affect_other)),
                    "", 2);
        } else {
            addSection(true, String.format(Locale.ROOT,
                            getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2),
                            getString(R.string.device_permiss_phone_with_9_version), getString(R.string.china_privacy_statement_new_device_permiss_close)),
                    "", 2);
        }
        addSection(true, String.format(Locale.ROOT,
                        getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2),
                        getString(R.string.device_permiss_storage_with_9_version_new_ux), getString(R.string.device_permiss_close_dont_affect_other)),
                "", 2);
        addSection(true, String.format(Locale.ROOT,
                        getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2),
                        getString(R.string.device_permiss_camera_content), getString(R.string.china_privacy_statement_new_device_permiss_close)),
                "", 2);
        addSection(true, String.format(Locale.ROOT,
                        getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2),
                        getString(R.string.device_permiss_local_content_new_ux), getString(R.string.china_privacy_statement_new_device_permiss_close)),
                "", 2);
        addSection(true, String.format(Locale.ROOT,
                        getString(R.string.html_oversea_privacy_guarantee_this_transmission_sentence_2),
                        getString(R.string.device_permiss_contact_content_new_ux), getString(R.string.device_permiss_close_dont_affect_other)),
                "", 2);

        addSection(true, getString(R.string.device_permiss_look_setting_content), "", 2);
    }

    /**
     * With isSecondLevel false the entry renders as a bullet row and styleCode is ignored. With
     * true, styleCode picks heading (1), body (2) or small text (3). tableContent becomes the
     * bullet's sub text.
     */
    private void addSection(boolean isSecondLevel, String content, String tableContent, int styleCode) {
        PrivacySection section = new PrivacySection(isSecondLevel, content, tableContent, styleCode);
        sections.add(section);
    }

    /**
     * A second-level section with any style code other than 1, 2 or 3 yields an empty TextView.
     */
    private View createSectionView(PrivacySection section) {
        if (section.isSecondLevel()) {
            switch (section.getStyleCode()) {
                case 1:
                    return createLevel1TextView(section);
                case 2:
                    return createLevel2TextView(section);
                case 3:
                    return createLevel3TextView(section);
                default:
                    TextView textView = new TextView(this);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    return textView;
            }
        } else {
            return createBulletItemLayout(section);
        }
    }

    /**
     * Small-text paragraph with a 24dp top margin at group start, otherwise 4dp. It gets no
     * highlight and no links.
     */
    private TextView createLevel3TextView(PrivacySection section) {
        TextView textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        if (section.isGroupStart()) {
            params.setMargins(0, (int) getResources().getDimension(R.dimen.ui_24_dp), 0, 0);
        } else {
            params.setMargins(0, (int) getResources().getDimension(R.dimen.ui_4_dp), 0, 0);
        }
        textView.setTextAppearance(R.style.privacy_level3_text_style);
        textView.setLayoutParams(params);
        textView.setText(section.getContent());
        return textView;
    }

    /**
     * Body paragraph with a 24dp top margin at group start, otherwise 8dp. The highlight is
     * applied before the link spans.
     */
    private TextView createLevel2TextView(PrivacySection section) {
        TextView textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        if (section.isGroupStart()) {
            params.setMargins(0, (int) getResources().getDimension(R.dimen.ui_24_dp), 0, 0);
        } else {
            params.setMargins(0, (int) getResources().getDimension(R.dimen.ui_8_dp), 0, 0);
        }
        textView.setTextAppearance(R.style.privacy_level2_text_style);
        textView.setLayoutParams(params);
        textView.setText(section.getContent());
        if (section.getHighlightText() != null) {
            // Passes no click span, so this span carries no click action.
            PrivacyLinkSpanner.applySpan(textView, section.getHighlightText(), null);
        }
        if (section.hasLinks()) {
            addLinkSpans(section, textView);
        }
        return textView;
    }

    /**
     * Each link's text inside the view gets a span through PrivacyLinkSpanner. A
     * PrivacyPolicyUrlSpan is created only outside the start-up guide; inside it null is passed,
     * so the phrase does nothing when tapped.
     */
    private void addLinkSpans(PrivacySection section, TextView textView) {
        int size = section.getLinks().size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PrivacyClickSpanFac.PrivacyPolicyUrlSpan clickSpan = null;
                if (!HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
                    clickSpan = new PrivacyClickSpanFac.PrivacyPolicyUrlSpan(this, section.getLinks().get(i).getUrl());
                }
                PrivacyLinkSpanner.applySpan(textView, section.getLinks().get(i).getText(), clickSpan);
            }
        }
    }

    /**
     * Heading with wrap-content width. Its top margin is 24dp at group start, otherwise 16dp, and
     * every heading has 8dp below it.
     */
    private TextView createLevel1TextView(PrivacySection section) {
        TextView textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        if (section.isGroupStart()) {
            params.setMargins(0, (int) getResources().getDimension(R.dimen.ui_24_dp), 0,
                (int) getResources().getDimension(R.dimen.ui_8_dp));
        } else {
            params.setMargins(0, (int) getResources().getDimension(R.dimen.ui_16_dp), 0,
                (int) getResources().getDimension(R.dimen.ui_8_dp));
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setTextAppearance(R.style.privacy_level1_text_style);
        textView.setLayoutParams(params);
        textView.setText(section.getContent());
        return textView;
    }

    /**
     * Bullet row: a RelativeLayout with a 4dp top margin that holds the dot, the header text and,
     * when present, the sub text.
     */
    private RelativeLayout createBulletItemLayout(PrivacySection section) {
        RelativeLayout bulletItem = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) getResources().getDimension(R.dimen.ui_4_dp), 0, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        bulletItem.setLayoutParams(params);

        addBulletHeader(section.getContent(), bulletItem);
        addBulletSubText(section.getTableContent(), bulletItem);
        return bulletItem;
    }

    /**
     * The dot's container is exactly one header line tall, and the dot is vertically centred in
     * it, so the dot lines up with the first line of text. getLineHeight is read after
     * setTextAppearance, so it reflects the styled font.
     */
    private void addBulletHeader(String title, RelativeLayout parent) {
        TextView bulletTextView = new TextView(this);
        bulletTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        bulletTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        bulletTextView.setId(2147482649);
        bulletTextView.setTextAppearance(R.style.privacy_level3_text_style);
        bulletTextView.setText(title);
        RelativeLayout.LayoutParams bulletTxtParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bulletTxtParams.setMarginStart((int) getResources().getDimension(R.dimen.ui_4_dp));
        // Each row reuses the same two ids, but RelativeLayout resolves rules only among its own
        // children, so every row positions against its own dot.
        bulletTxtParams.addRule(RelativeLayout.END_OF, 2147482648);
        bulletTextView.setLayoutParams(bulletTxtParams);
        bulletTextView.setIncludeFontPadding(false);

        ImageView bulletView = new ImageView(this);
        RelativeLayout.LayoutParams bulletViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bulletView.setImageResource(R.drawable.ic_dialog_point);
        bulletViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bulletView.setLayoutParams(bulletViewParams);
        RelativeLayout bulletViewLayout = new RelativeLayout(this);
        bulletViewLayout.setId(2147482648);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, bulletTextView.getLineHeight());
        bulletViewLayout.setLayoutParams(relativeLayoutParams);
        bulletViewLayout.addView(bulletView);

        parent.addView(bulletViewLayout);
        parent.addView(bulletTextView);
    }

    /**
     * Placed below the header and aligned to its start, with a 20dp start margin. It returns early
     * for null or empty sub text.
     */
    private void addBulletSubText(String subText, RelativeLayout parent)
    {
        if (TextUtils.isEmpty(subText)) {
            return;
        }

        TextView descTextView = new TextView(this);
        descTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        descTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        RelativeLayout.LayoutParams descTxtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        descTextView.setTextAppearance(R.style.privacy_level3_text_style_subordinate);
        descTextView.setText(subText);
        descTxtParams.setMarginStart((int) getResources().getDimension(R.dimen.ui_20_dp));
        descTxtParams.addRule(RelativeLayout.BELOW, 2147482649);
        descTxtParams.addRule(RelativeLayout.ALIGN_START, 2147482649);
        descTextView.setLayoutParams(descTxtParams);
        parent.addView(descTextView);
    }

    /**
     * Appends to the given list and returns that same list, so assigning the result back leaves
     * the caller's reference unchanged.
     */
    private List<PrivacySection.PrivacyLink> addLinkItem(List<PrivacySection.PrivacyLink> links, String text, String link) {
        PrivacySection.PrivacyLink linkItem = new PrivacySection.PrivacyLink();
        linkItem.setText(text);
        linkItem.setUrl(link);
        links.add(linkItem);
        return links;
    }

    /**
     * On a phone in the start-up guide and outside multi-window, the screen is locked to portrait.
     * Otherwise it follows the activity behind. The guide layout saved in onResume is then
     * adjusted again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtil2.isPhoneDevice() && HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)
            && !AppContext.isInMultiWindow(this)) {
            Logger.info(TAG, "onConfigurationChanged portrait");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            Logger.info(TAG, "onConfigurationChanged behind");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            ScreenUtil2.adjustStartUpLayout(startUpMainLayout);
        }
    }

    /**
     * When the locale is unsupported, the default locale is written back into appConfig and pushed
     * to Resources, undoing overrideLocale. The support check runs again here rather than
     * recording whether a swap happened.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!RegionUtils.isLocaleSupported()) {
            appConfig.setLocale(Locale.getDefault());
            getResources().updateConfiguration(appConfig, null);
        }
    }

    /**
     * Example: (1, 0) gives "1", and (5, 2) gives "(2) " with a trailing space. sectionIndex is
     * ignored whenever itemIndex is non-zero.
     */
    private String formatSectionNumber(int sectionIndex, int itemIndex) {
        if (itemIndex == 0) {
            return "" + sectionIndex;
        } else {
            return "(" + itemIndex + ") ";
        }
    }

    /**
     * Called first in each top-level section after personal info. It clears the item counter,
     * restarts function numbering at 1 and advances the section number.
     */
    private void resetItemCounters() {
        itemIndex = 0;
        functionIndex = 1;
        sectionIndex += 1;
    }
}
