/*
 * Shows a swipeable introduction with one page for each app feature that is not cut on this
 * device. onCreateView picks a portrait layout, with a SettingsViewPager and a dots indicator, or
 * a landscape layout with only an HwViewPager. It then runs initData to fill mDatas, initView to
 * inflate one page per entry into mViews, and initViewPager to bind them through
 * FunctionIntroductionPagerAdapter. The indicator's auto-play starts on resume and stops on pause,
 * during dragging and while TalkBack focus is on the pager; viewPagerStatusDescription carries
 * that focus state between the accessibility delegate and the page listener. In landscape the data
 * and pager go to the host activity through SettingsActivityCallback.
 */
package com.huawei.hivisionsupport.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.base.util.Switches;
import com.huawei.hitouch.privacycommon.PrivacyChecker;
import com.huawei.hivisionsupport.R;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.navigation.bar.IntroductionImageCalculator;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.navigation.bar.SettingsColumnManager;
import com.huawei.scanner.settings.SettingsActivity;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

public class FunctionIntroductionFragment extends Fragment {
    private static final String TAG = "FunctionIntroductionFragment";

    private static final int HEIGHT_FROM_BOTTOM = 136;

    /**
     * Initial capacity only. The four data setters add at most four pages.
     */
    private static final int VIEW_PAGER_INIT_CAPACITY = 6;

    /**
     * Scroll states handled by the page listener. Any other state value falls to default and
     * leaves auto-play unchanged.
     */
    private static final int SCROLL_STOP_STATE = 0;

    private static final int SCROLLING_STATE = 1;

    /**
     * Only one of the two pagers is looked up per onCreateView call: mViewPager and mIndicator in
     * portrait, mHwViewPager in landscape.
     */
    private SettingsViewPager mViewPager;

    private HwViewPager mHwViewPager;

    private List<FunctionIntroductionData> mDatas;

    private List<View> mViews;

    private FunctionIntroductionPagerAdapter mPagerAdapter;

    private FunctionIntroductionOnPageChangeListener mPageChangeListener;

    private HwDotsPageIndicator mIndicator;

    private SettingsActivityCallback mSettingsActivityCallback;

    /**
     * True while TalkBack accessibility focus is on the pager or indicator. It blocks auto-play
     * restarts on scroll-stop and enables page announcements in onPageSelected.
     */
    boolean viewPagerStatusDescription = false;

    /**
     * Makes the illustration a square whose side is the size IntroductionImageCalculator computes
     * for the current activity.
     */
    private void adjustScreenType(ImageView imageView) {
        if (imageView == null) {
            Logger.logInfo("FunctionIntroductionFragment", "imageView is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        IntroductionImageCalculator calculator = new IntroductionImageCalculator();
        int iconWidth = calculator.calculateImageSize(getActivity());
        layoutParams.width = iconWidth;
        layoutParams.height = iconWidth;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Resets the shared dot position to 0 before rebuilding the list. The call order fixes the
     * page order as code scan, shopping, AR translate, then normal, and each setter may skip its
     * page. For example, if only isFuncCutEnabled(2) is true, three pages result: code scan, AR
     * translate and normal. The list can end up empty.
     */
    private void initData() {
        ViewPagerDotPosUtil.setInitDotPos(0);
        mDatas = new ArrayList<>(VIEW_PAGER_INIT_CAPACITY);

        setQrCodeData();

        setShoppingData();

        setArTranslateData();

        setNormalData();
    }

    /**
     * The container is used only to produce layout params, and nothing is attached because
     * attachToRoot is false. Landscape pages get only the illustration, while portrait pages also
     * get the title and the column-adjusted introduction.
     */
    private void initView(ViewGroup viewPageGroup) {
        mViews = new ArrayList<>(VIEW_PAGER_INIT_CAPACITY);
        for (FunctionIntroductionData functionIntroductionData : mDatas) {
            View view;
            if (ScreenUtil.isLandscapeWithoutNavBar(getActivity())) {
                view = getLayoutInflater().inflate(
                        R.layout.settings_function_introduction_viewpager_item_land,
                        viewPageGroup, false);
            } else {
                view = getLayoutInflater().inflate(
                        R.layout.settings_function_introduction_viewpager_item,
                        viewPageGroup, false);
            }
            ImageView haveDataView = view.findViewById(R.id.iv_illustration);
            if (haveDataView != null) {
                haveDataView.setImageResource(functionIntroductionData.getIllustrationId());
                adjustScreenType(haveDataView);
            }
            if (ScreenUtil.isLandscapeWithoutNavBar(getActivity())) {
                Logger.logInfo(TAG, "type is phone and it is a landscape mode.");
            } else {
                TextView titleTextView = view.findViewById(R.id.tv_settings_function_title);
                TextView introductionTextView =
                    view.findViewById(R.id.tv_settings_function_introduction);
                if (titleTextView != null) {
                    titleTextView.setText(functionIntroductionData.getTitleResId());
                }
                if (introductionTextView != null) {
                    introductionTextView.setText(functionIntroductionData.getIntroductionResId());
                    // Adjust width in non-land mode to the column layout.
                    updateIntroductionLayoutColumn(introductionTextView);
                }
            }
            mViews.add(view);
        }
    }

    /**
     * Must run after initView, because the adapter wraps mViews as they are at this point.
     * Landscape binds only the adapter and registers no page listener here. Portrait also wires
     * the indicator and the listener, and reports the first page's title directly, while later
     * selections are reported by onPageSelected. With no data the first-page report is skipped.
     */
    private void initViewPager() {
        mPagerAdapter = new FunctionIntroductionPagerAdapter(mViews);
        if (ScreenUtil.isLandscapeWithoutNavBar(getActivity())) {
            if (mHwViewPager == null) {
                return;
            }
            mHwViewPager.setAdapter(mPagerAdapter);
            setViewPagerStatus(mHwViewPager, null);
        } else {
            if (mViewPager == null || mIndicator == null) {
                return;
            }
            mViewPager.setViews(mViews);
            mViewPager.setAdapter(mPagerAdapter);
            mIndicator.setViewPager(mViewPager);
            mPageChangeListener = new FunctionIntroductionOnPageChangeListener();
            mViewPager.setOnPageChangeListener(mPageChangeListener);
            if (!mDatas.isEmpty()) {
                com.huawei.hivisionsupport.setting.SettingReport.putSettingPage(
                        com.huawei.hivisionsupport.setting.SettingReport.SETTINGS_PAGES[0],
                        getString(mDatas.get(0).getTitleResId()));
            }
            setViewPagerStatus(mViewPager, mIndicator);
        }
    }

    /**
     * When Switches.alwaysTrue() returns true, shopping is hidden only when feature cut 2 is
     * enabled. Otherwise it is also hidden when PrivacyChecker reports the EU area.
     */
    private boolean isShowShoppingData() {
        boolean isProduct = DeviceConfig.isFuncCutEnabled(2);

        boolean isChina = Switches.alwaysTrue();
        if (isChina) {
            return !isProduct;
        }

        PrivacyChecker checker = (PrivacyChecker) KoinJavaComponent.get(PrivacyChecker.class);
        boolean disableProduct = isProduct || checker.isEuAreaBySp();
        return !disableProduct;
    }

    /**
     * Treats touch exploration as TalkBack being on. Returns false when the fragment has no
     * activity or the accessibility service cannot be obtained.
     */
    private boolean isTalkBackEnabled() {
        Context ctx = getActivity();
        if (ctx == null) {
            Logger.logInfo(TAG, "isTalkBackEnabled, ctx is null");
            return false;
        }
        Object object = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (object instanceof AccessibilityManager) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) object;
            return accessibilityManager.isTouchExplorationEnabled();
        } else {
            Logger.logInfo(TAG, "isTalkBackEnabled, get ACCESSIBILITY_SERVICE failed");
        }
        return false;
    }

    /**
     * If the host does not implement SettingsActivityCallback, the field stays null and onResume
     * skips the landscape hand-off.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() instanceof SettingsActivityCallback) {
            mSettingsActivityCallback = (SettingsActivityCallback) getActivity();
        }
    }

    /**
     * The pager and indicator lookups must come before initViewPager, which returns early when
     * they are null. Orientation is checked again on every view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view;
        if (ScreenUtil.isLandscapeWithoutNavBar(getActivity())) {
            view = inflater.inflate(R.layout.settings_function_introduction_fragment_land,
                    container, false);
            mHwViewPager = view.findViewById(R.id.land_viewpager_settings_illustration);
        } else {
            view = inflater.inflate(R.layout.settings_function_introduction_fragment, container,
                    false);
            mViewPager = view.findViewById(R.id.viewpager_settings_illustration);
            mIndicator = view.findViewById(R.id.dots_indicator);
        }

        initData();
        initView(container);
        initViewPager();

        return view;
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the portrait pager before the fragment goes away. mHwViewPager
        // is left untouched.
        releaseAnimation();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape the host activity receives the page data and pager each time the fragment
        // resumes, so it can drive them itself.
        if (ScreenUtil.isLandscapeWithoutNavBar(getActivity())) {
            Logger.logInfo(TAG, "type is phone and it is a landscape mode.");
            if (mIndicator != null) {
                mIndicator.setVisibility(View.GONE);
            }

            if (mSettingsActivityCallback != null) {
                mSettingsActivityCallback.setIllustrationData(mDatas);
                mSettingsActivityCallback.setViewPager(mHwViewPager);
            }
        }
        // Starting auto-play does nothing when no indicator was found, as in a landscape-only
        // lifecycle.
        startAnimation();
    }

    /**
     * Clears the portrait pager's adapter and drops the reference.
     */
    private void releaseAnimation() {
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
        }
        mViewPager = null;
    }

    private void setArTranslateData() {
        // Feature cut 8 removes this page. isOptbPreset chooses between the two description
        // strings, and the same choice is made in setNormalData and setQrCodeData.
        if (!DeviceConfig.isFuncCutEnabled(8)) {
            mDatas.add(new FunctionIntroductionData(R.drawable.hivision_guiding_page_trans,
                R.string.mode_ar_translator,
                (DeviceConfig.isOptbPreset())
                    ? R.string.translate_classify_descp_1
                    : R.string.oversea_text_classify_descp_new));
        }
    }

    private void setNormalData() {
        if (!DeviceConfig.isFuncCutEnabled(4)) {
            mDatas.add(new FunctionIntroductionData(R.drawable.hivision_guiding_page_know,
                R.string.mode_normal,
                (DeviceConfig.isOptbPreset())
                    ? R.string.hivision_guiding_page_content_knowledge_china
                    : R.string.hivision_guiding_page_content_knowledge_oversea_new));
        }
    }

    private void setQrCodeData() {
        if (!DeviceConfig.isFuncCutEnabled(1)) {
            mDatas.add(new FunctionIntroductionData(R.drawable.hivision_guiding_page_code_scan,
                R.string.hivision_guiding_page_title_code_scan,
                (DeviceConfig.isOptbPreset())
                    ? R.string.code_scan_descp_china
                    : R.string.code_scan_descp_oversea));
        }
    }

    private void setShoppingData() {
        if (isShowShoppingData()) {
            mDatas.add(new FunctionIntroductionData(R.drawable.hivision_guiding_page_shopping,
                R.string.mode_shopping_new,
                R.string.shopping_classify_descp));
        }
    }

    /**
     * Delegates are installed only if TalkBack is on when the pager is set up. Turning it on later
     * installs nothing.
     */
    private void setViewPagerStatus(HwViewPager viewPager, HwDotsPageIndicator indicator) {
        if (isTalkBackEnabled()) {
            setViewStatus(viewPager);
            if (indicator != null) {
                setViewStatus(indicator);
            }
        }
    }

    /**
     * When accessibility focus arrives, auto-play stops so pages do not change under TalkBack.
     * When focus clears, auto-play resumes. The super call at the end keeps normal event dispatch.
     */
    private void setViewStatus(View view) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEventUnchecked(View host,
                    AccessibilityEvent nAccessibilityEvent) {
                    if (nAccessibilityEvent.getEventType()
                        == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                        viewPagerStatusDescription = false;
                        startAnimation();
                    }
                    if (nAccessibilityEvent.getEventType()
                        == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                        viewPagerStatusDescription = true;
                        stopAnimation();
                    }
                    super.sendAccessibilityEventUnchecked(host, nAccessibilityEvent);
                }
            });
    }

    /**
     * Announces, for example, "第2页,共3页,title,introduction" when the current item is 1 of 3 pages.
     * It relies on the current item being a valid index into mDatas.
     */
    private void setViewpagerStatusDescription(HwViewPager viewPager) {
        if (isTalkBackEnabled()) {
            int currentPage = viewPager.getCurrentItem();
            StringBuilder descriptionBuilder = new StringBuilder();
            int titleId = mDatas.get(currentPage).getTitleResId();
            String title = getResources().getString(titleId);
            int introductionId = mDatas.get(currentPage).getIntroductionResId();
            String introduction = getResources().getString(introductionId);
            viewPager.announceForAccessibility(descriptionBuilder.append("第").append(currentPage
                + 1).append("页").append(",")
                .append("共").append(mDatas.size()).append("页").append(",").append(title).append(",")
                .append(introduction));
        }
    }

    /**
     * Both animation helpers do nothing when mIndicator is null.
     */
    private void startAnimation() {
        if (mIndicator != null) {
            mIndicator.startAutoPlay();
        }
    }

    private void stopAnimation() {
        if (mIndicator != null) {
            mIndicator.stopAutoPlay();
        }
    }

    /**
     * Tablets not entered from settings get only a column-width update. All other cases get the
     * full column layout.
     */
    private void updateIntroductionLayoutColumn(View textView) {
        Activity activity = getActivity();
        boolean isSettingActivity = false;
        if (activity instanceof SettingsActivity) {
            isSettingActivity = ((SettingsActivity) activity).isFromSetting();
        }

        SettingsColumnManager columnManager =
                new SettingsColumnManager(getActivity(), true);

        // On tablets outside the settings entry only the column width is updated.
        if (!isSettingActivity && ScreenUtil.isTablet()) {
            columnManager.updateColumnWidth(0, textView);
        } else {
            columnManager.updateColumnLayout(0, textView);
        }
    }

    /**
     * Implemented by the host activity to receive the landscape page data and pager from onResume.
     */
    public interface SettingsActivityCallback {
        void setIllustrationData(List<FunctionIntroductionData> mData);

        void setViewPager(HwViewPager viewPager);
    }

    /**
     * Attached only to the portrait pager in initViewPager.
     */
    class FunctionIntroductionOnPageChangeListener implements HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int positionOffset, float positionOffsetPixels,
            int positionOffsetPixels2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reduces to: TalkBack is off, or TalkBack focus is not on the pager. Only then does
            // auto-play follow the drag and stop states.
            if (!isTalkBackEnabled() || (isTalkBackEnabled() && !viewPagerStatusDescription)) {
                switch (state) {
                    case SCROLL_STOP_STATE:
                        startAnimation();
                        break;
                    case SCROLLING_STATE:
                        stopAnimation();
                        break;
                    default:
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A page is reported only when its position indexes both mDatas and SETTINGS_PAGES.
            // The dot position below is saved for every position.
            if ((position >= 0) && (position < mDatas.size())) {
                String[] pages = com.huawei.hivisionsupport.setting.SettingReport.SETTINGS_PAGES;
                if (position < pages.length) {
                    String pageName = pages[position];
                    com.huawei.hivisionsupport.setting.SettingReport.putSettingPage(pageName,
                            getString(mDatas.get(position).getTitleResId()));
                }
            }
            ViewPagerDotPosUtil.setInitDotPos(position);
            // Announces the new page only while TalkBack focus is on the pager.
            if (viewPagerStatusDescription) {
                if (ScreenUtil.isLandscapeWithoutNavBar(getActivity())) {
                    if (mHwViewPager == null) {
                        return;
                    }
                    setViewpagerStatusDescription(mHwViewPager);
                } else {
                    if (mViewPager != null && mIndicator != null) {
                        setViewpagerStatusDescription(mViewPager);
                    }
                }
            }
        }
    }
}
