/*
 * Builds the function introduction pager: it picks a portrait or landscape layout, builds one
 * illustration item for each feature module that is not disabled, inflates one page view per item
 * and hands the pages to a pager adapter. onCreateView fills illustrations first, then
 * populateViews turns them into pageViews, then setupViewPager binds the adapter, so these three
 * calls must run in that order. In portrait the fragment drives its own dots indicator and records
 * the title of each visited page. In landscape it passes the item list and pager to the hosting
 * activity in onResume if that activity implements IllustrationHost.
 */
package com.huawei.scanner.settings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.scanner.basicmodule.util.config.ContactInfoProvider;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.screen.ImageSizeCalculator;
import com.huawei.scanner.basicmodule.util.screen.IntroAnimator;
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2;
import com.huawei.scanner.common.AppContextHolder;
import com.huawei.scanner.common.visit.LastVisitStore;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;

import java.util.ArrayList;
import java.util.List;
import org.koin.java.KoinJavaComponent;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;

/**
 * 模块功能介绍
 */
public class FunctionIntroductionFragment extends Fragment {
    private static final String TAG = "FunctionIntroductionFragment";

    /**
     * Only the initial capacity of the item and page lists; the real count is the number of
     * enabled modules, and the three add methods add at most three items.
     */
    private static final int ILLUSTRATION_COUNT = 6;

    /**
     * Flags passed to ContactInfoProvider.isModuleDisabled; each one decides whether a single
     * illustration is added.
     */
    private static final int MODULE_MASK_AR_TRANSLATOR = 8;

    private static final int MODULE_MASK_SHOPPING = 2;

    private static final int MODULE_MASK_MATRIX = 4;

    /**
     * One inflated page per illustration, in the same order; also handed to SettingsViewPager so
     * it can measure every page.
     */
    private List<View> pageViews;

    private SettingsViewPager illustrationPager;

    private HwViewPager landscapePager;

    private HwDotsPageIndicator dotsIndicator;

    private List<IllustrationItem> illustrations;

    private IllustrationPagerAdapter pagerAdapter;

    private IllustrationPageListener pageChangeListener;

    /**
     * Set only when the attached activity implements IllustrationHost; otherwise it stays null and
     * onResume skips the handoff.
     */
    private IllustrationHost host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() instanceof IllustrationHost) {
            host = (IllustrationHost) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Orientation decides both the layout and which pager field gets assigned; the other pager
        // stays null, and setupViewPager checks for that.
        if (ScreenUtil2.isLandscape(getActivity())) {
            view = inflater.inflate(R.layout.settings_function_introduction_fragment_land, container, false);
            landscapePager = view.findViewById(R.id.land_viewpager_settings_illustration);
            initLandscapeIllustrations();
        } else {
            view = inflater.inflate(R.layout.settings_function_introduction_fragment, container, false);
            illustrationPager = view.findViewById(R.id.viewpager_settings_illustration);
            dotsIndicator = view.findViewById(R.id.dots_indicator);
            initPortraitIllustrations();
        }
        // Must run after the init call above, because populateViews iterates illustrations, and
        // before setupViewPager, which wraps pageViews.
        populateViews(container);
        setupViewPager();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Landscape pages are built without title or description text, so the item list and the
        // pager are given to the host instead.
        if (ScreenUtil2.isLandscape(getActivity())) {
            Logger.info(TAG, "type is phone and it is a landscape mode.");
            // Only the portrait branch of onCreateView assigns dotsIndicator, hence the null
            // check.
            if (dotsIndicator != null) {
                dotsIndicator.setVisibility(View.GONE);
            }
            if (host != null) {
                host.setIllustrationData(illustrations);
                host.setViewPager(landscapePager);
            }
        }
    }

    private void populateViews(ViewGroup container) {
        pageViews = new ArrayList<>(ILLUSTRATION_COUNT);
        for (IllustrationItem illustrationItem : illustrations) {
            View pageView;
            // Landscape pages use a separate item layout and skip the title and description step
            // below.
            if (ScreenUtil2.isLandscape(getActivity())) {
                pageView =
                        getLayoutInflater()
                                .inflate(R.layout.settings_function_introduction_viewpager_item_land, container,
                                        false);
            } else {
                pageView =
                        getLayoutInflater()
                                .inflate(R.layout.settings_function_introduction_viewpager_item, container, false);
            }
            // 根据不同的屏幕和版本设置不同大小的图片
            ImageView illustrationView = pageView.findViewById(R.id.iv_illustration);
            if (illustrationView != null) {
                illustrationView.setImageResource(illustrationItem.getImageRes());
                adjustImageSize(illustrationView);
            }
            // The orientation is checked again for each page, so landscape pages only log here.
            if (ScreenUtil2.isLandscape(getActivity())) {
                Logger.info(TAG, "type is phone and it is a landscape mode.");
            } else {
                TextView tvTitle = pageView.findViewById(R.id.tv_settings_function_title);
                TextView tvSubTitle = pageView.findViewById(R.id.tv_settings_function_introduction);
                if (tvTitle != null) {
                    tvTitle.setText(illustrationItem.getTitleRes());
                }
                if (tvSubTitle != null) {
                    tvSubTitle.setText(illustrationItem.getDescRes());
                    // Only the description is animated, once for each page as it is built.
                    playIntroAnimation(tvSubTitle);
                }
            }
            pageViews.add(pageView);
        }
    }

    private void playIntroAnimation(View view) {
        // The cast is unconditional, so in portrait this fragment must be hosted by
        // SettingsActivity or a ClassCastException follows.
        boolean isFromSettings = ((SettingsActivity) getActivity()).isFromSetting();
        // Koin builds the animator with the activity and true as parameters, which
        // createKoinParams supplies lazily.
        IntroAnimator animator = KoinJavaComponent.get(IntroAnimator.class, null, () -> createKoinParams());
        // Plays at once when opened from settings or on a non-pad device; only a pad opened from
        // elsewhere gets the delayed variant.
        if (isFromSettings || !ScreenUtil2.isPad()) {
            animator.play(0, view);
        } else {
            animator.playDelayed(0, view);
        }
    }

    private ParametersHolder createKoinParams() {
        return ParametersHolderKt.parametersOf(getActivity(), true);
    }

    private void setupViewPager() {
        pagerAdapter = new IllustrationPagerAdapter(pageViews);
        if (ScreenUtil2.isLandscape(getActivity())) {
            // Each early return leaves that pager without an adapter when its layout lacks the
            // view.
            if (landscapePager == null) {
                return;
            }
            landscapePager.setAdapter(pagerAdapter);
        } else {
            if (illustrationPager == null || dotsIndicator == null) {
                return;
            }
            // The pager needs the page list before setAdapter so that its onMeasure can size
            // itself to the tallest page.
            illustrationPager.setViews(pageViews);
            illustrationPager.setAdapter(pagerAdapter);
            dotsIndicator.setViewPager(illustrationPager);
            pageChangeListener = new IllustrationPageListener();
            illustrationPager.setOnPageChangeListener(pageChangeListener);
            // The first page shows without a page-change callback, so its title is saved here
            // under the first key; if every module is disabled the list is empty and nothing is
            // saved.
            if (!illustrations.isEmpty()) {
                LastVisitStore.save(LastVisitStore.keys[0], getString(illustrations.get(0).getTitleRes()));
            }
        }
    }

    private void initPortraitIllustrations() {
        // Page 0 is tracked up front for the same reason; later pages are tracked in
        // onPageSelected.
        AppContextHolder.trackPage(0);
        illustrations = new ArrayList<>(ILLUSTRATION_COUNT);
        // This call order fixes the page order as translate, shopping, identify; a disabled module
        // is left out and the later pages move up one place.
        addTranslateIllustration();
        addShoppingIllustration();
        addIdentifyIllustration();
    }

    private void initLandscapeIllustrations() {
        AppContextHolder.trackPage(0);

        illustrations = new ArrayList<>(ILLUSTRATION_COUNT);
        // Same three modules in the same order as portrait, but without the AppContext.isDxd image
        // variants.
        if (!ContactInfoProvider.isModuleDisabled(MODULE_MASK_AR_TRANSLATOR)) {
            // The region picks the image set and, for translate, the description string; a pad
            // device gets the pad image.
            if (ContactInfoProvider.isChinaVersion()) {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad() ? R.drawable.function_introduction_trans_pad
                        : R.drawable.function_introduction_trans, R.string.mode_ar_translator,
                        R.string.translate_classify_descp_1));
            } else {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_trans_pad_oversea
                        : R.drawable.function_introduction_trans_oversea, R.string.mode_ar_translator,
                        R.string.oversea_text_classify_descp_new));
            }
        }

        if (!ContactInfoProvider.isModuleDisabled(MODULE_MASK_SHOPPING)) {
            if (ContactInfoProvider.isChinaVersion()) {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_shopping_pad
                        : R.drawable.function_introduction_shopping, R.string.mode_shopping_new,
                        R.string.shopping_classify_descp));
            } else {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_shopping_pad_oversea
                        : R.drawable.function_introduction_shopping_oversea, R.string.mode_shopping_new,
                        R.string.shopping_classify_descp));
            }
        }

        if (!ContactInfoProvider.isModuleDisabled(MODULE_MASK_MATRIX)) {
            if (ContactInfoProvider.isChinaVersion()) {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_identification_pad
                        : R.drawable.function_introduction_identification, R.string.mode_normal,
                        getIdentifyDescRes()));
            } else {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_identification_pad_oversea
                        : R.drawable.function_introduction_identification_oversea, R.string.mode_normal,
                        getIdentifyDescRes()));
            }
        }
    }

    /**
     * Used in both orientations for the description of the identify item, and depends on the
     * region alone.
     */
    private int getIdentifyDescRes() {
        return ContactInfoProvider.isChinaVersion()
                ? R.string.knowledge_classify_descp
                : R.string.hivision_knowledge_classify_descp_oversea;
    }

    private void adjustImageSize(ImageView illustratoin) {
        if (illustratoin == null) {
            Logger.info(TAG, "imageView is null");
            return;
        }

        ViewGroup.LayoutParams params = illustratoin.getLayoutParams();
        ImageSizeCalculator imageSizeCalculator = new ImageSizeCalculator();
        // The same calculated size goes to both width and height, so every illustration is square.
        int size = imageSizeCalculator.calculate(getActivity());
        params.width = size;
        params.height = size;
        illustratoin.setLayoutParams(params);
    }

    private void addTranslateIllustration() {
        if (!ContactInfoProvider.isModuleDisabled(MODULE_MASK_AR_TRANSLATOR)) {
            if (ContactInfoProvider.isChinaVersion()) {
                // Image choice is nested: pad first, then the isDxd variant, then the default,
                // each with its own regional set; for example, a non-pad isDxd device in the China
                // version gets function_introduction_trans_dxd.
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_trans_pad
                        : (AppContext.isDxd() ? R.drawable.function_introduction_trans_dxd
                        : R.drawable.function_introduction_trans), R.string.mode_ar_translator,
                        R.string.translate_classify_descp_1));
            } else {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_trans_pad_oversea
                        : (AppContext.isDxd() ? R.drawable.function_introduction_trans_dxd_oversea
                        : R.drawable.function_introduction_trans_oversea), R.string.mode_ar_translator,
                        R.string.oversea_text_classify_descp_new));
            }
        }
    }

    private void addShoppingIllustration() {
        if (!ContactInfoProvider.isModuleDisabled(MODULE_MASK_SHOPPING)) {
            if (ContactInfoProvider.isChinaVersion()) {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_shopping_pad
                        : (AppContext.isDxd() ? R.drawable.function_introduction_shopping_dxd
                        : R.drawable.function_introduction_shopping), R.string.mode_shopping_new,
                        R.string.shopping_classify_descp));
            } else {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_shopping_pad_oversea
                        : (AppContext.isDxd() ? R.drawable.function_introduction_shopping_dxd_oversea
                        : R.drawable.function_introduction_shopping_oversea), R.string.mode_shopping_new,
                        R.string.shopping_classify_descp));
            }
        }
    }

    private void addIdentifyIllustration() {
        if (!ContactInfoProvider.isModuleDisabled(MODULE_MASK_MATRIX)) {
            if (ContactInfoProvider.isChinaVersion()) {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_identification_pad
                        : (AppContext.isDxd() ? R.drawable.function_introduction_identification_dxd
                        : R.drawable.function_introduction_identification), R.string.mode_normal,
                        getIdentifyDescRes()));
            } else {
                illustrations.add(new IllustrationItem(ScreenUtil2.isPad()
                        ? R.drawable.function_introduction_identification_pad_oversea
                        : (AppContext.isDxd() ? R.drawable.function_introduction_identification_dxd_oversea
                        : R.drawable.function_introduction_identification_oversea), R.string.mode_normal,
                        getIdentifyDescRes()));
            }
        }
    }

    /**
     * 自定义的ViewpageChange监听器
     */
    class IllustrationPageListener implements HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        /**
         * Saves the title of the newly selected page under the key at the same index, then reports
         * the page index. If LastVisitStore.keys is shorter than the item list, the later pages
         * are still tracked but their titles are not saved.
         */
        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < illustrations.size() && position < LastVisitStore.keys.length) {
                String key = LastVisitStore.keys[position];
                LastVisitStore.save(key, getString(illustrations.get(position).getTitleRes()));
            }
            AppContextHolder.trackPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * Implemented by the hosting activity to receive the landscape items and pager; onAttach
     * detects it and onResume calls both methods.
     */
    public interface IllustrationHost {
        void setIllustrationData(List<IllustrationItem> data);

        void setViewPager(HwViewPager viewPager);
    }
}
