/*
 * Runs the language bar of the preview translate page: it reads the source and target spinners and
 * writes each choice into the language handle of the PreviewTranslatePresenterImpl set through
 * setTranslateMode. The constructor resolves helpers through Koin, finds the views, attaches the
 * listeners and then fetches a ContextToast from the ScannerActivity scope. translateMode is
 * assigned only by setTranslateMode, so spinner callbacks, refresh, resize and the swap button
 * need that call first. On devices where DeviceConfig.isOptbPreset() is true, changing one spinner
 * can force the other to a fixed position and show a match tip.
 */
package com.huawei.scanner.mode.translate.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.bottomtabs.util.BottomTabBarUtils;
import com.huawei.scanner.R;
import com.huawei.scanner.imaging.AnimationUtil;
import com.huawei.scanner.language.LanguageManager;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.di2.ScopeHelper;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.basicmodule.util.toast.ContextToast;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController;
import com.huawei.scanner.mode.translate.PreviewTranslatePresenterImpl;
import com.huawei.scanner.mode.translate.TranslateHelper;
import com.huawei.scanner.mode.translate.TranslateLanguageHandle;
import com.huawei.scanner.view.ScannerActivity;
import com.huawei.translate.view.LanguageSwitchButton;
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner;

import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;

/**
 * 预览翻译页面，处理源语言和目标语言的选择与切换
 *
 */

public class PreviewTranslatePage implements TranslationControl {
    private static final String TAG = "PreviewTranslatePage";

    private Activity activity;

    private View.OnClickListener onClickListener;

    private RelativeLayout rootLayout;

    private RelativeLayout languageSwitchLayout;

    private RelativeLayout languageSwitcherBefore;

    private RelativeLayout translateMaskView;

    private RelativeLayout notchTranslateLayout;

    private LanguageSwitchButton languageSwitchButton;

    private HwSpinner sourceSpinner;

    private HwSpinner targetSpinner;

    /**
     * Spinner positions mirrored here by onItemSelected and the adjust methods.
     * handleLanguageSwitch reads the language handle instead of these fields.
     */
    private int originLanguage;

    private int targetLanguage;

    /**
     * Stays true after a click on the switch layout. A click on any other view resets it to false.
     */
    private boolean switchClicked;

    /**
     * Set only when the activity is a ScannerActivity, otherwise null. It is passed to
     * showLanguageMatchTips.
     */
    private ContextToast arTranslatePresenter;

    private TranslateHelper translateWidget;

    private BottomTabBarUtils bottomTabsHelper;

    /**
     * Null until setTranslateMode receives a PreviewTranslatePresenterImpl. Every language handle
     * access goes through it.
     */
    private PreviewTranslatePresenterImpl translateMode;

    /**
     * 构造函数
     *
     */
    public PreviewTranslatePage(Activity activity, RelativeLayout rootLayout) {
        new ArrayList<>(2);
        // Resolved before the activity null check, so it is set even when the constructor returns
        // early.
        this.bottomTabsHelper = (BottomTabBarUtils) KoinJavaComponent.get(BottomTabBarUtils.class);
        this.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug(TAG, "onClick");
                PreviewTranslatePage.this.switchClicked = true;
                if (v.getId() == R.id.language_switch_layout) {
                    Logger.logDebug(TAG, "case btn_language_switch");
                    PreviewTranslatePage.this.onLanguageSwitch();
                    return;
                } else {
                    PreviewTranslatePage.this.switchClicked = false;
                    return;
                }
            }
        };
        Logger.logDebug(TAG, "TranslatePage");
        // With a null activity the constructor returns here, leaving the views and translateWidget
        // null. Later calls such as resume or refresh would then fail.
        if (activity == null) {
            Logger.logDebug(TAG, "activity is null");
            return;
        }
        this.activity = activity;
        this.rootLayout = rootLayout;
        // The helper is resolved with the activity as its parameter. Its language match count is
        // reset before the side region listener is attached to rootLayout.
        this.translateWidget = (TranslateHelper) KoinJavaComponent.get(TranslateHelper.class, null, () -> ParametersHolderKt.parametersOf(activity));
        this.translateWidget.resetLanguageMatchCount();
        this.translateWidget.applySideRegionListener(this.rootLayout);
        initViews(activity);
        initArTranslatePresenter();
    }

    /**
     * 设置语言列表下拉框的ITEM_LISTENER事件
     */
    private void setSpinnerListener(final HwSpinner spinner) {
        Logger.logInfo(TAG, "setSpinnerSelectListener");
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Logger.logInfo(TAG, "onItemSelected" + position);
                // Both spinners' current positions are copied first, and then only the side that
                // fired is overwritten with position. This way the adjust methods compare the new
                // choice with the other spinner's live selection.
                int originLanguage = PreviewTranslatePage.this.sourceSpinner.getSelectedItemPosition();
                int targetLanguage = PreviewTranslatePage.this.targetSpinner.getSelectedItemPosition();
                PreviewTranslatePage.this.originLanguage = originLanguage;
                PreviewTranslatePage.this.targetLanguage = targetLanguage;
                if (spinner == PreviewTranslatePage.this.sourceSpinner) {
                    PreviewTranslatePage.this.originLanguage = position;
                    PreviewTranslatePage.this.translateMode.getLanguageHandle().setOriginLanguage(PreviewTranslatePage.this.originLanguage);
                    PreviewTranslatePage.this.translateMode.getLanguageHandle().setupArLanguage(true, PreviewTranslatePage.this.originLanguage);
                    // setupArLanguage takes true for the source side and false for the target
                    // side. Example on a preset device: source 3 and target 2 force the target to
                    // 0.
                    if (DeviceConfig.isOptbPreset()) {
                        PreviewTranslatePage.this.adjustTargetByOrigin();
                    }
                }
                if (spinner == PreviewTranslatePage.this.targetSpinner) {
                    PreviewTranslatePage.this.targetLanguage = position;
                    PreviewTranslatePage.this.translateMode.getLanguageHandle().setTargetLanguage(PreviewTranslatePage.this.targetLanguage);
                    PreviewTranslatePage.this.translateMode.getLanguageHandle().setupArLanguage(false, PreviewTranslatePage.this.targetLanguage);
                    if (DeviceConfig.isOptbPreset()) {
                        PreviewTranslatePage.this.adjustOriginByTarget();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Logger.logInfo(TAG, "spinner no select");
            }
        });
    }

    /**
     * 设置目标语言并刷新下拉框选中项
     */
    private void applyTargetLanguage(int targetLanguage) {
        this.translateMode.getLanguageHandle().setTargetLanguage(targetLanguage);
        this.translateMode.getLanguageHandle().setupArLanguage(false, targetLanguage);
        int originLanguage = this.translateMode.getLanguageHandle().getOriginLanguage();
        this.sourceSpinner.setSelection(originLanguage);
        this.targetSpinner.setSelection(targetLanguage);
    }

    /**
     * 适配刘海屏及底部标签栏的布局边距
     */
    private void adjustNotchLayout() {
        // Notch padding is always applied. The end margin for the bottom tab bar is added only
        // when an activity is held.
        NotchSupportUtil.applyNotchPadding(this.notchTranslateLayout);
        Activity topActivity = this.activity;
        if (topActivity != null) {
            this.bottomTabsHelper.applyEndMargin(topActivity, this.notchTranslateLayout, RelativeLayout.LayoutParams.class);
        }
    }

    /**
     * 需要根据选中目标语言的改变调整原始语言
     */
    private void adjustOriginByTarget() {
        Logger.logInfo(TAG, "adjustOriginByTarget");
        // The rule is the same as in adjustTargetByOrigin: the pair is adjusted only when the
        // origin is not 0 or 1 and the target is not 0. Example: target 2 and origin 3 move the
        // origin to 1. The onItemSelected call that this setSelection normally triggers stops
        // here, because an origin of 1 fails the condition in adjustTargetByOrigin.
        if (this.targetLanguage != 0 && this.originLanguage != 1 && this.originLanguage != 0) {
            this.translateWidget.showLanguageMatchTips(arTranslatePresenter);
            this.sourceSpinner.setSelection(1);
            this.originLanguage = 1;
            this.translateMode.getLanguageHandle().setOriginLanguage(this.originLanguage);
            this.translateMode.getLanguageHandle().setupArLanguage(true, this.originLanguage);
        }
    }

    /**
     * 需要根据选中原始语言的改变调整目标文
     */
    private void adjustTargetByOrigin() {
        Logger.logInfo(TAG, "adjustTargetByOrigin");
        // Example: origin 3 and target 2 move the target to 0. The onItemSelected call that
        // follows ends without a change, because a target of 0 fails the condition in
        // adjustOriginByTarget.
        if (this.originLanguage != 1 && this.originLanguage != 0 && this.targetLanguage != 0) {
            this.translateWidget.showLanguageMatchTips(arTranslatePresenter);
            this.targetSpinner.setSelection(0);
            this.targetLanguage = 0;
            this.translateMode.getLanguageHandle().setTargetLanguage(this.targetLanguage);
            this.translateMode.getLanguageHandle().setupArLanguage(false, this.targetLanguage);
        }
    }

    /**
     * onLanguageSwitch,一键切换语言文方法。
     */
    private void onLanguageSwitch() {
        // The swap is skipped while rootLayout is disabled. Otherwise the handle and spinners are
        // updated before the button's own triggerSwitch runs.
        if (this.rootLayout.isEnabled()) {
            handleLanguageSwitch();
            this.languageSwitchButton.triggerSwitch();
        }
    }

    /**
     * handleLanguageSwitch,一键切换语言基本逻辑。
     */
    private void handleLanguageSwitch() {
        Logger.logInfo(TAG, "handleLanguageSwitch");
        int originLanguage = this.translateMode.getLanguageHandle().getOriginLanguage();
        int targetLanguage = this.translateMode.getLanguageHandle().getTargetLanguage();
        // An origin of 0 is first replaced: with a target of 0 the pair becomes origin 2 and
        // target 0, otherwise both become 1. After that, the new origin is the old target plus one
        // and the new target is the old origin minus one. Examples: 0/0 gives origin 1 and target
        // 1; 0/3 gives origin 2 and target 0; 4/2 gives origin 3 and target 3.
        if (originLanguage == 0) {
            if (targetLanguage == 0) {
                originLanguage = 2;
                targetLanguage = 0;
            } else {
                originLanguage = 1;
                targetLanguage = 1;
            }
        }
        TranslateLanguageHandle translateLanguageHandle = this.translateMode.getLanguageHandle();
        targetLanguage++;
        translateLanguageHandle.setOriginLanguage(targetLanguage);
        this.translateMode.getLanguageHandle().setupArLanguage(true, targetLanguage);
        TranslateLanguageHandle translateLanguageHandle2 = this.translateMode.getLanguageHandle();
        originLanguage--;
        translateLanguageHandle2.setTargetLanguage(originLanguage);
        this.translateMode.getLanguageHandle().setupArLanguage(false, originLanguage);
        this.sourceSpinner.setSelection(targetLanguage);
        this.targetSpinner.setSelection(originLanguage);
    }

    /**
     * 从Activity作用域中获取AR翻译页面辅助对象
     */
    private void initArTranslatePresenter() {
        Activity activity = this.activity;
        // The ContextToast is looked up in the ScannerActivity's activity scope with that activity
        // as its parameter. For any other activity type the field stays null.
        if (activity instanceof ScannerActivity) {
            ScannerActivity scannerActivity = (ScannerActivity) activity;
            Logger.logInfo(TAG, "ArTranslatePage activity : " + scannerActivity);
            this.arTranslatePresenter = ScopeHelper.getInstanceByScope(scannerActivity.getActivityScope(), ContextToast.class, null,
                    () -> ParametersHolderKt.parametersOf(scannerActivity));
        }
    }

    /**
     * 初始化控件、语言下拉框及布局
     */
    private void initViews(Activity activity) {
        // initWidget must run first because the steps below use the spinners it finds. The
        // spinners are filled by initOriginTargetLanguage before their listeners are attached. The
        // notch layout is looked up on the activity rather than on rootLayout.
        initWidget(activity);
        this.notchTranslateLayout = (RelativeLayout) this.activity.findViewById(R.id.support_notch_translate_layout);
        this.translateWidget.initOriginTargetLanguage(this.sourceSpinner, this.targetSpinner);
        setSpinnerListener(this.sourceSpinner);
        setSpinnerListener(this.targetSpinner);
        this.translateWidget.initColumnLayout(this.languageSwitcherBefore);
        adjustNotchLayout();
    }

    /**
     * 查找页面控件并设置语言切换点击事件
     */
    private void initWidget(Activity activity) {
        Logger.logInfo(TAG, "initWidget");
        RelativeLayout moreImageLayout = (RelativeLayout) activity.findViewById(R.id.more_image_layout);
        TextView functionTipsView = (TextView) activity.findViewById(R.id.mode_function_tops);
        this.languageSwitcherBefore = (RelativeLayout) activity.findViewById(R.id.language_switcher_before);
        // The switch layout, switch button and both spinners come from rootLayout. The switcher
        // container and mask view come from the activity.
        this.languageSwitchLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.language_switch_layout);
        this.languageSwitchButton = (LanguageSwitchButton) this.rootLayout.findViewById(R.id.btn_language_switch);
        this.languageSwitchLayout.setOnClickListener(this.onClickListener);
        this.sourceSpinner = (HwSpinner) this.rootLayout.findViewById(R.id.btn_language_source);
        this.targetSpinner = (HwSpinner) this.rootLayout.findViewById(R.id.btn_language_target);
        this.translateMaskView = (RelativeLayout) activity.findViewById(R.id.translate_mask_view);
    }

    /**
     * 设置原始语言并刷新下拉框选中项
     */
    private void setOriginLanguage(int languageValue) {
        // Only the origin is written to the handle. Both spinners are then re-selected from the
        // handle, so the target spinner also shows its stored value.
        Logger.logInfo(TAG, "setOriginLanguage:" + languageValue);
        this.translateMode.getLanguageHandle().setOriginLanguage(languageValue);
        this.translateMode.getLanguageHandle().setupArLanguage(true, languageValue);
        int targetLanguage = this.translateMode.getLanguageHandle().getTargetLanguage();
        this.sourceSpinner.setSelection(languageValue);
        this.targetSpinner.setSelection(targetLanguage);
    }

    @Override
    public RelativeLayout getTipsLayout() {
        return this.rootLayout;
    }

    @Override
    public void refresh() {
        // Pushes the handle's stored origin and target back into the handle and onto both
        // spinners.
        setOriginLanguage(this.translateMode.getLanguageHandle().getOriginLanguage());
        applyTargetLanguage(this.translateMode.getLanguageHandle().getTargetLanguage());
    }

    @Override
    public void resize(int originLanguage, int targetLanguage) {
        // The handle and both spinners are set to the given positions. The name lookup below needs
        // a non-null activity and uses false for the origin and true for the target.
        Logger.logDebug(TAG, "initView:" + originLanguage + " " + targetLanguage);
        Logger.logDebug(
                TAG,
                "initView:"
                        + this.activity.getString(LanguageManager.getLanguageNameRes(originLanguage, false))
                        + " "
                        + this.activity.getString(LanguageManager.getLanguageNameRes(targetLanguage, true)));
        this.translateMode.getLanguageHandle().setOriginLanguage(originLanguage);
        this.translateMode.getLanguageHandle().setupArLanguage(true, originLanguage);
        this.translateMode.getLanguageHandle().setTargetLanguage(targetLanguage);
        this.translateMode.getLanguageHandle().setupArLanguage(false, targetLanguage);
        this.sourceSpinner.setSelection(originLanguage);
        this.targetSpinner.setSelection(targetLanguage);
    }

    @Override
    public void hide() {
        // Both rootLayout and the mask view are hidden here, but show reveals only rootLayout.
        AnimationUtil.showView(this.rootLayout, false);
        AnimationUtil.showView(this.translateMaskView, false);
    }

    @Override
    public void pause() {
        Logger.logDebug(TAG, "pause");
    }

    @Override
    public void resume() {
        Logger.logDebug(TAG, "resume");
        // Clicks are re-enabled on both spinners and the switch layout. pause does not disable
        // them.
        this.sourceSpinner.setClickable(true);
        this.targetSpinner.setClickable(true);
        this.languageSwitchLayout.setClickable(true);
    }

    @Override
    public void show() {
        AnimationUtil.showView(this.rootLayout, true);
    }

    public void setTranslateMode(ModeController controller) {
        // Controllers of any other type are ignored, and translateMode keeps its previous value.
        if (controller instanceof PreviewTranslatePresenterImpl) {
            this.translateMode = (PreviewTranslatePresenterImpl) controller;
        }
    }
}
