/*
 * Builds and drives the view side of a live camera translation page: it binds widgets from the
 * activity and its root layout, keeps the language spinners, copy button, multi-screen button and
 * alignment tip in step with an ArTranslatePresenter, and forwards user actions to that presenter.
 * Construction binds the views and subscribes to string events on the activity's RxEventBus, but
 * most later calls dereference the presenter, so setPresenter must run before any spinner
 * selection, click or bus event arrives. Two flags are shared across the click, back-press and
 * spinner paths: isTranslating, which start/pause clicks toggle, and isTranslatePicture, which
 * switches those paths to re-translating a still image. Language choices go through
 * presenter.getLanguageHandle(), and the spinners are re-selected from it.
 */
package com.huawei.scanner.mode.translate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.log.Logger;
import com.huawei.bottomtabs.util.BottomTabBarUtils;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.cameramodule.CameraPreviewHost;
import com.huawei.scanner.di2.ScopeHelper;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.language.LanguageManager;
import com.huawei.scanner.privacy.prefs.FeaturePreferenceUtil;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.basicmodule.util.toast.ContextToast;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;
import com.huawei.scanner.mode.main.ShareTipState;
import com.huawei.scanner.mode.translate.TranslateHelper;
import com.huawei.scanner.mode.translate.TranslateStateReporter;
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene;
import com.huawei.scanner.calorie2.CopyResultHelper;
import com.huawei.scanner.activity.scope.ActivityScopeHolder;
import com.huawei.scanner.imaging.AnimationUtil;
import com.huawei.scanner.util.report.ReportBigDataUtil;
import com.huawei.scanner.view.ScannerActivity;
import com.huawei.translate.view.LanguageSwitchButton;
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner;

import app.accessibility.ClickRemovalDelegate;
import app.accessibility.CustomClickActionDelegate;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;
import org.koin.core.scope.Scope;

public class ArTranslatePageView implements TranslateView {
    private static final String AR_TAG = "ArTranslatePage";
    private View arContainer;
    private HwSpinner sourceSpinner;
    private HwSpinner targetSpinner;
    private View dividerLine;
    private LanguageSwitchButton languageSwitchButton;
    private LinearLayout commendCopyButton;
    private LinearLayout copyActionContainer;
    private TextView translateTipView;
    private RelativeLayout languageSwitchLayout;
    private RelativeLayout supportNotchLayout;
    private RelativeLayout translateMaskView;
    private View translateCopyLayout;
    private RelativeLayout moreImageLayout;
    private RelativeLayout languageSwitcherBefore;
    /**
     * Cached by isPhoneLandscape(), which leaves it false on tablets; setPreviewSize and
     * setDisplayMode read it.
     */
    private boolean isPhoneLandscape;
    private View cameraPreviewPlaceholder;
    private Activity activity;
    private RelativeLayout previewContainer;
    private ImageView previewImageView;
    private int orientationMode;
    private ArTranslatePresenter presenter;
    /**
     * Flipped by every start/pause click in handleStartPauseClick. When it becomes true,
     * updateArTranslateState(true) pauses the live translation and locks the views. While it is
     * true, onBackPressed clicks the container instead of letting the press through.
     */
    private boolean isTranslating;
    private CameraPreviewHost cameraProvider;
    private TranslateHelper arTranslateController;
    /**
     * While true, spinner changes and language swaps re-translate the still image, setTextureView
     * does not start live translation, and back press or a start/pause click returns to the camera
     * preview.
     */
    private boolean isTranslatePicture;
    /**
     * Written only by setMaskVisible. While true, updateAlignmentTip hides the tip even when asked
     * to show it.
     */
    private boolean translateTipShown = false;
    /**
     * Last positions reported by each spinner's item listener. adjustTargetLanguage and
     * adjustOriginLanguage compare and rewrite them.
     */
    private int originLanguageIndex;
    private int targetLanguageIndex;
    private StateListener viewListener;
    /**
     * Result that containsView returns. The listener sets it true before dispatching and sets it
     * false only for ids it does not handle.
     */
    private boolean clickHandled;
    /**
     * Stays null unless the activity is a ScannerActivity. updateAlignmentTip then only logs a
     * warning.
     */
    private ActivityScopeHolder topTipStateHandler;
    /**
     * Taken from the activity scope and otherwise null. copyTranslateResult then skips the toast
     * but still copies.
     */
    private ContextToast copyHelper;
    private MultiScreenTranslateStateScene scannerConfig = (MultiScreenTranslateStateScene) KoinJavaComponent.get(MultiScreenTranslateStateScene.class);
    private final TranslateStateReporter translateReporter = (TranslateStateReporter) KoinJavaComponent.get(TranslateStateReporter.class);
    private boolean isMultiScreenShown = false;
    private LinearLayout multiScreenMainButton;
    private TextView multiScreenMainButtonText;
    private MultiScreenTranslationTipsContainer multiScreenTipsContainer;
    private RelativeLayout rootLayout;
    /**
     * Optional; every caller null-checks it before calling onRefresh.
     */
    private RefreshListener translateListener = null;
    private BottomTabBarUtils viewUtils = (BottomTabBarUtils) KoinJavaComponent.get(BottomTabBarUtils.class);
    private ImageView multiScreenMainButtonImage;

    /**
     * One listener shared by the container, the copy views, the language switch and containsView,
     * dispatching on view id. Each branch ends the call, so exactly one action runs per click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.logDebug(ArTranslatePageView.AR_TAG, "onClick");
            ArTranslatePageView.this.clickHandled = true;
            switch (view.getId()) {
                case R.id.btn_language_source:
                    ArTranslatePageView.this.onSourceLanguageClick();
                    return;
                case R.id.btn_language_target:
                    ArTranslatePageView.this.onTargetLanguageClick();
                    return;
                case R.id.commend_copy:
                    ArTranslatePageView.this.copyTranslateResult();
                    return;
                case R.id.language_switch_layout:
                    Logger.logDebug(ArTranslatePageView.AR_TAG, "case btn_language_switch");
                    ArTranslatePageView.this.switchLanguage();
                    return;
                case R.id.translate_copy_layout:
                    // The start/pause toggle runs only when the presenter's render state is 1. In
                    // any other state the click is swallowed but still counts as handled.
                    if (ArTranslatePageView.this.presenter.getRenderState() == 1) {
                        ArTranslatePageView.this.handleStartPauseClick();
                        return;
                    }
                    return;
                default:
                    ArTranslatePageView.this.clickHandled = false;
                    return;
            }
        }
    };

    /**
     * Order matters: arTranslateController must exist before initViews, which hands it the
     * spinners and the column layout, and rootLayout must be set first because the language views
     * are looked up inside it. The presenter is not set here.
     */
    public ArTranslatePageView(Activity activity, RelativeLayout relativeLayout) {
        new ArrayList(2);
        Logger.logDebug(AR_TAG, "TranslatePage");
        // With no activity, nothing is bound and no observers or scope objects are created, so
        // every view field stays null.
        if (activity == null) {
            Logger.logDebug(AR_TAG, "activity is null");
            return;
        }
        this.activity = activity;
        // Both helpers are resolved from Koin with the activity as a parameter, so they are built
        // for this activity.
        this.cameraProvider = (CameraPreviewHost) KoinJavaComponent.get(CameraPreviewHost.class, null, () -> ParametersHolderKt.parametersOf(activity));
        TranslateHelper translateHelper = (TranslateHelper) KoinJavaComponent.get(TranslateHelper.class, null, () -> ParametersHolderKt.parametersOf(activity));
        this.arTranslateController = translateHelper;
        translateHelper.resetLanguageMatchCount();
        this.rootLayout = relativeLayout;
        this.arTranslateController.applySideRegionListener(relativeLayout);
        initViews(activity);
        initRxObservers();
        initActivityScopeObjects();
    }

    /**
     * initViewBindings must come first because the later steps use the spinners and layouts it
     * finds. The spinners get their starting languages from the controller before the item
     * listeners that write back into the presenter are attached.
     */
    private void initViews(Activity activity) {
        initViewBindings(activity);
        this.supportNotchLayout = (RelativeLayout) activity.findViewById(R.id.support_notch_translate_layout);
        this.previewContainer = (RelativeLayout) activity.findViewById(R.id.main_preview_container);
        this.previewImageView = (ImageView) activity.findViewById(R.id.multi_screen_translation_origin_preview);
        this.dividerLine = activity.findViewById(R.id.transparent_vertical_line_divider);
        initMultiScreenButton();
        initTipsContainer();
        this.arTranslateController.initOriginTargetLanguage(this.sourceSpinner, this.targetSpinner);
        setSpinnerListener(this.sourceSpinner);
        setSpinnerListener(this.targetSpinner);
        this.arTranslateController.initColumnLayout(this.languageSwitcherBefore);
        applyNotchLayoutParams();
    }

    private void initViewBindings(Activity activity) {
        // A ViewStub is removed from the hierarchy when inflated, so this lookup and inflate can
        // succeed only once per activity layout.
        this.arContainer = ((ViewStub) activity.findViewById(R.id.translate_copy_layout_stub)).inflate();
        this.arContainer.setOnClickListener(this.clickListener);
        this.copyActionContainer = (LinearLayout) activity.findViewById(R.id.pic_trans_copy_action_container);
        this.copyActionContainer.setOnClickListener(this.clickListener);
        this.translateCopyLayout = activity.findViewById(R.id.translate_copy_layout);
        // The copy area starts with its accessibility click action removed. updateAccessibility
        // swaps in a labelled click action once there is a result to lock.
        this.translateCopyLayout.setAccessibilityDelegate((View.AccessibilityDelegate) KoinJavaComponent.get(ClickRemovalDelegate.class));
        this.translateTipView = (TextView) activity.findViewById(R.id.tv_translate_tip);
        this.cameraPreviewPlaceholder = activity.findViewById(R.id.translateCopyScannerCameraPreviewPlaceholder);
        activity.findViewById(R.id.tip_textview_placeholder);
        this.moreImageLayout = (RelativeLayout) activity.findViewById(R.id.more_image_layout);
        TextView textView = (TextView) activity.findViewById(R.id.mode_function_tops);
        bindCopyButton();
        this.languageSwitcherBefore = (RelativeLayout) activity.findViewById(R.id.language_switcher_before);
        // Unlike the other views, the language switch and both spinners are searched in rootLayout
        // rather than in the whole activity.
        this.languageSwitchLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.language_switch_layout);
        this.languageSwitchButton = (LanguageSwitchButton) this.rootLayout.findViewById(R.id.btn_language_switch);
        this.languageSwitchLayout.setOnClickListener(this.clickListener);
        this.sourceSpinner = (HwSpinner) this.rootLayout.findViewById(R.id.btn_language_source);
        this.targetSpinner = (HwSpinner) this.rootLayout.findViewById(R.id.btn_language_target);
        this.translateMaskView = (RelativeLayout) activity.findViewById(R.id.translate_mask_view);
        BaseAppUtil.scaleTextSize(1.0f, (TextView) this.arContainer.findViewById(R.id.copy_action_tv));
        BaseAppUtil.scaleTextSize(1.0f, (TextView) this.arContainer.findViewById(R.id.multi_screen_main_btn_text));
        BaseAppUtil.scaleTextSize(1.0f, this.translateTipView);
    }

    /**
     * The notch padding is applied before the null checks. The end margins are applied only when
     * the activity and both layouts exist, using ConstraintLayout parameters.
     */
    private void applyNotchLayoutParams() {
        NotchSupportUtil.applyNotchPadding(this.supportNotchLayout);
        Activity activity = this.activity;
        if (activity == null || this.supportNotchLayout == null || this.translateCopyLayout == null) {
            return;
        }
        this.viewUtils.applyEndMargin(activity, this.supportNotchLayout, ConstraintLayout.LayoutParams.class);
        this.viewUtils.applyEndMargin(this.activity, this.translateCopyLayout, ConstraintLayout.LayoutParams.class);
    }

    private void initTipsContainer() {
        this.multiScreenTipsContainer = (MultiScreenTranslationTipsContainer) this.activity.findViewById(R.id.multi_screen_tips_container);
        this.multiScreenTipsContainer.bindClickListeners();
    }

    private void initMultiScreenButton() {
        this.multiScreenMainButton = (LinearLayout) this.activity.findViewById(R.id.multi_screen_main_btn);
        this.multiScreenMainButtonText = (TextView) this.activity.findViewById(R.id.multi_screen_main_btn_text);
        this.multiScreenMainButtonImage = (ImageView) this.activity.findViewById(R.id.multi_screen_main_btn_image);
        this.multiScreenMainButton.setOnClickListener(view -> onMultiScreenButtonClick(view));
        // Width tracking is registered only while the multi-screen tip has not been shown, on a
        // foldable, with the feature available. After that, each global layout pass pushes the
        // button's measured width to the tips container.
        if (!ShareTipState.isMultiScreenTranslateTipShown() && this.scannerConfig.isFoldPhone() && this.scannerConfig.isFeatureAvailable()) {
            this.multiScreenMainButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateMultiScreenButtonWidth());
        }
    }

    private void updateMultiScreenButtonWidth() {
        MultiScreenTranslationTipsContainer multiScreenTranslationTipsContainer = this.multiScreenTipsContainer;
        if (multiScreenTranslationTipsContainer != null) {
            multiScreenTranslationTipsContainer.setMultiScreenButtonMeasuredWidth(this.multiScreenMainButton.getMeasuredWidth());
        }
    }

    /**
     * The presenter's switch state is flipped before reset(), so reset() reads the new
     * isAllowShowMultiScreen value when it shows or hides the preview. The tips container is
     * hidden on every click, and the enter/exit event is reported as AR.
     */
    private void onMultiScreenButtonClick(View view) {
        Logger.logInfo(AR_TAG, "mMultiScreenMainButton click");
        this.presenter.updateMultiScreenSwitchState();
        this.multiScreenTipsContainer.setVisibility(View.GONE);
        reset();
        ((TranslateStateReporter) KoinJavaComponent.get(TranslateStateReporter.class)).reportEnterOrExit("AR");
    }

    /**
     * The container's top and bottom offsets are computed as fractions of the preview height but
     * only logged. For example, a preview spanning 0 to 2000 and a container spanning 200 to 1800
     * give 0.1 and 0.1. What reaches the presenter depends only on the mode: 0 and 0 in AR
     * translate mode, 0.5 and 0.5 otherwise.
     */
    private void updateExclusionZone(TextureView textureView) {
        Logger.logInfo(AR_TAG, "setExclusionZone");
        Rect rect = new Rect();
        this.arContainer.getGlobalVisibleRect(rect);
        Rect previewRect = new Rect();
        textureView.getGlobalVisibleRect(previewRect);
        // The cast applies to the numerator, so this is float division. A preview with zero height
        // yields infinity or NaN in the log rather than an exception.
        float topPercent = (float) (rect.top - previewRect.top) / (previewRect.bottom - previewRect.top);
        float bottomPercent = (float) (previewRect.bottom - rect.bottom) / (previewRect.bottom - previewRect.top);
        Logger.logInfo(AR_TAG, "topPercent is:" + topPercent + " bottomPercent is:" + bottomPercent);
        Logger.logInfo(AR_TAG, "rect layout is:" + rect.toString() + " preview layout is:" + previewRect.toString());
        if (this.presenter.getArTranslateMode()) {
            this.presenter.setExclusionZone(0.0f, 0.0f);
        } else {
            this.presenter.setExclusionZone(0.5f, 0.5f);
        }
    }

    /**
     * Multi-screen on shows the preview, the divider and the activated button look, and applies
     * the end margin. Multi-screen off hides them and zeroes the right margin.
     */
    @Override
    public void reset() {
        boolean isAllowShowMultiScreen = this.presenter.isAllowShowMultiScreen();
        if (!isAllowShowMultiScreen) {
            setPreviewVisibility(View.GONE, false);
            setMultiScreenLayoutMargin(false);
        } else {
            setPreviewVisibility(View.VISIBLE, true);
            setMultiScreenLayoutMargin(true);
        }
    }

    /**
     * Covers only the two spinners and the swap layout. Enabled state and alpha are handled by
     * setTranslateViewsEnabled.
     */
    private void setTranslateViewsClickable(boolean isClickable) {
        this.sourceSpinner.setClickable(isClickable);
        this.targetSpinner.setClickable(isClickable);
        this.languageSwitchLayout.setClickable(isClickable);
    }

    /**
     * Writes both languages into the presenter's language handle, including the AR language setup,
     * and mirrors them on the spinners. It then always enters AR translate mode, so it also
     * restarts live translation and refreshes the tip and the multi-screen button.
     */
    @Override
    public void setViewSize(int originLanguage, int targetLanguage) {
        Logger.logDebug(AR_TAG, "initView:" + originLanguage + " " + targetLanguage);
        Logger.logDebug(AR_TAG, "initView:" + getContext().getString(LanguageManager.getLanguageNameRes(originLanguage, false)) + " " + getContext().getString(LanguageManager.getLanguageNameRes(targetLanguage, true)));
        this.presenter.getLanguageHandle().setOriginLanguage(originLanguage);
        this.presenter.getLanguageHandle().setupArLanguage(true, originLanguage);
        this.presenter.getLanguageHandle().setTargetLanguage(targetLanguage);
        this.presenter.getLanguageHandle().setupArLanguage(false, targetLanguage);
        this.sourceSpinner.setSelection(originLanguage);
        this.targetSpinner.setSelection(targetLanguage);
        enterArTranslateMode();
    }

    /**
     * Besides applying the new origin, it re-selects the target spinner from the handle, so both
     * spinners show the handle's current pair.
     */
    private void setOriginLanguage(int language) {
        Logger.logInfo(AR_TAG, "setOriginLanguage:" + language);
        this.presenter.getLanguageHandle().setOriginLanguage(language);
        this.presenter.getLanguageHandle().setupArLanguage(true, language);
        int targetLanguage = this.presenter.getLanguageHandle().getTargetLanguage();
        this.sourceSpinner.setSelection(language);
        this.targetSpinner.setSelection(targetLanguage);
    }

    /**
     * The mirror of setOriginLanguage for the target side; the origin spinner is re-selected from
     * the handle.
     */
    private void setTargetLanguage(int language) {
        this.presenter.getLanguageHandle().setTargetLanguage(language);
        this.presenter.getLanguageHandle().setupArLanguage(false, language);
        int originLanguage = this.presenter.getLanguageHandle().getOriginLanguage();
        this.sourceSpinner.setSelection(originLanguage);
        this.targetSpinner.setSelection(language);
    }

    /**
     * The bitmap must be non-null because its size is logged before it is set. The call does
     * nothing when the preview image view is absent.
     */
    @Override
    public void showBitmap(Bitmap bitmap) {
        if (this.previewImageView != null) {
            Logger.logVerbose(AR_TAG, "image: width" + bitmap.getWidth() + ", height" + bitmap.getHeight());
            this.previewImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Rule for the preset device configuration: an origin index other than 0 or 1 forces the
     * target to 0 unless it is already 0, and shows the language match tip. For example, origin 5
     * with target 3 becomes target 0, while origin 1 leaves the target alone. Only
     * setTargetLanguage is called here, not setupArLanguage.
     */
    private void adjustTargetLanguage() {
        int originIndex = this.originLanguageIndex;
        if (originIndex == 1 || originIndex == 0 || this.targetLanguageIndex == 0) {
            return;
        }
        this.arTranslateController.showLanguageMatchTips(this.copyHelper);
        this.targetSpinner.setSelection(0);
        this.targetLanguageIndex = 0;
        this.presenter.getLanguageHandle().setTargetLanguage(this.targetLanguageIndex);
    }

    /**
     * Counterpart rule: a non-zero target with an origin index other than 0 or 1 forces the origin
     * to 1 and shows the tip. For example, target 3 with origin 5 becomes origin 1, while target 0
     * or origin 0 leaves everything unchanged.
     */
    private void adjustOriginLanguage() {
        int targetIndex = this.targetLanguageIndex;
        if (targetIndex == 0) {
            return;
        }
        int originIndex = this.originLanguageIndex;
        if (originIndex == 1 || originIndex == 0) {
            return;
        }
        this.arTranslateController.showLanguageMatchTips(this.copyHelper);
        this.sourceSpinner.setSelection(1);
        this.originLanguageIndex = 1;
        this.presenter.getLanguageHandle().setOriginLanguage(this.originLanguageIndex);
    }

    /**
     * One listener instance per spinner, told apart by reference comparison with the fields. It
     * records the position, writes it and its AR language setup to the handle, applies the preset
     * rule, and re-translates the still image when in picture mode.
     */
    private void setSpinnerListener(final HwSpinner hwSpinner) {
        hwSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Logger.logInfo(ArTranslatePageView.AR_TAG, "spinner no select");
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (hwSpinner == ArTranslatePageView.this.sourceSpinner) {
                    ArTranslatePageView.this.originLanguageIndex = position;
                    ArTranslatePageView.this.presenter.getLanguageHandle().setOriginLanguage(ArTranslatePageView.this.originLanguageIndex);
                    ArTranslatePageView.this.presenter.getLanguageHandle().setupArLanguage(true, ArTranslatePageView.this.originLanguageIndex);
                    if (DeviceConfig.isOptbPreset()) {
                        ArTranslatePageView.this.adjustTargetLanguage();
                    }
                }
                if (hwSpinner == ArTranslatePageView.this.targetSpinner) {
                    ArTranslatePageView.this.targetLanguageIndex = position;
                    ArTranslatePageView.this.presenter.getLanguageHandle().setTargetLanguage(ArTranslatePageView.this.targetLanguageIndex);
                    ArTranslatePageView.this.presenter.getLanguageHandle().setupArLanguage(false, ArTranslatePageView.this.targetLanguageIndex);
                    if (DeviceConfig.isOptbPreset()) {
                        ArTranslatePageView.this.adjustOriginLanguage();
                    }
                }
                if (ArTranslatePageView.this.isTranslatePicture) {
                    ArTranslatePageView.this.presenter.reTranslateImage(ArTranslatePageView.this.activity.getAssets(), ArTranslatePageView.this.activity.getMainLooper());
                }
            }
        });
    }

    /**
     * A bitmap is returned only when the preview holds a BitmapDrawable. ofNullable covers a
     * drawable that has no bitmap.
     */
    @Override
    public Optional<Bitmap> getBitmap2() {
        Drawable drawable;
        ImageView imageView = this.previewImageView;
        if (imageView != null && (drawable = imageView.getDrawable()) != null && (drawable instanceof BitmapDrawable)) {
            return Optional.ofNullable(((BitmapDrawable) drawable).getBitmap());
        }
        return Optional.empty();
    }

    /**
     * The tip is shown only when asked, when the presenter is in AR translate mode and when
     * setMaskVisible has not set the flag. Every other combination hides it. The scope holder's
     * availability is kept equal to the tip's visibility.
     */
    public void updateAlignmentTip(boolean shouldShow) {
        ActivityScopeHolder activityScopeHolder = this.topTipStateHandler;
        if (activityScopeHolder != null) {
            if (shouldShow && this.presenter.getArTranslateMode() && !this.translateTipShown) {
                showTranslateTip();
                this.topTipStateHandler.setAvailable(true);
                return;
            } else {
                hideTranslateTip();
                this.topTipStateHandler.setAvailable(false);
                return;
            }
        }
        Logger.logWarn(AR_TAG, "onAlignmentTipShow mTranslateTopTipStateHandler is null");
    }

    /**
     * The view's id is checked by running clickListener on it, so the matching action actually
     * fires as a side effect. The return value reports whether the id was one the listener
     * handles.
     */
    @Override
    public boolean containsView(View view) {
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        return this.clickHandled;
    }

    @Override
    public void setPresenter(ArTranslatePresenter arTranslatePresenter) {
        this.presenter = arTranslatePresenter;
    }

    /**
     * Leaves picture mode and reapplies the handle's languages through setViewSize, which also
     * re-enters AR translate mode. viewListener is called without a null check, so
     * setStateListener must have run first.
     */
    public void changeToPreviewView() {
        Logger.logInfo(AR_TAG, "changeToPreviewView");
        this.isTranslatePicture = false;
        this.rootLayout.setVisibility(View.VISIBLE);
        setViewSize(this.presenter.getLanguageHandle().getOriginLanguage(), this.presenter.getLanguageHandle().getTargetLanguage());
        this.isTranslating = false;
        CopyResultHelper.hideCopyView(this.commendCopyButton);
        this.viewListener.onStateChanged(false);
        this.arContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.arContainer.setOnTouchListener(onTouchListener);
    }

    @Override
    public RelativeLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * The preview width becomes the copy button's end margin; the height is not read. On a
     * landscape phone the tip layout is recomputed with the stored orientation mode.
     */
    @Override
    public void setPreviewSize(int previewWidth, int previewHeight) {
        BaseAppUtil.setRelativeMarginEnd(this.commendCopyButton, previewWidth);
        if (this.isPhoneLandscape) {
            setDisplayMode(this.orientationMode);
        }
    }

    public void startLoading() {
        Logger.logDebug(AR_TAG, "startLoading");
        this.presenter.startAnimation();
    }

    public void stopLoading() {
        Logger.logDebug(AR_TAG, "stopLoading");
        this.presenter.stopAnimation();
    }

    @Override
    public void setRefreshListener(RefreshListener refreshListener) {
        this.translateListener = refreshListener;
    }

    /**
     * Index 5 of Matrix.getValues is the y translation, and it is the only part of the incoming
     * matrix kept; its scale and x translation are replaced. The scale is cached display height
     * over fallback preview width, times the current-to-default density ratio. For example, a
     * height of 2400 over a width of 1920 with a ratio of 1 gives 1.25.
     */
    @Override
    public void setTransformMatrix(Matrix matrix) {
        Logger.logVerbose(AR_TAG, "updateMultiScreenImageViewMatrix");
        if (this.previewImageView != null) {
            Logger.logVerbose(AR_TAG, "updateMultiScreenImageViewMatrix setImageMatrix");
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            float cachedDisplayHeight = (float) BaseAppUtil.getCachedDisplayHeight() / CameraPreviewSizes.getFallbackPreviewSize().getWidth();
            double currentDensity = ScreenUtil.getCurrentDensity() / ScreenUtil.getDefaultDensity();
            Matrix imageMatrix = new Matrix();
            float scale = (float) (cachedDisplayHeight * currentDensity);
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(0.0f, matrixValues[5]);
            this.previewImageView.setImageMatrix(imageMatrix);
        }
    }

    public Context getContext() {
        return this.activity;
    }

    private void bindCopyButton() {
        this.commendCopyButton = (LinearLayout) this.arContainer.findViewById(R.id.commend_copy);
        this.commendCopyButton.setOnClickListener(this.clickListener);
    }

    /**
     * Only a ScannerActivity has an activity scope here. For any other activity, the tip handler
     * and the toast helper stay null.
     */
    private void initActivityScopeObjects() {
        Activity activity = this.activity;
        if (activity instanceof ScannerActivity) {
            ScannerActivity scannerActivity = (ScannerActivity) activity;
            Logger.logInfo(AR_TAG, "ArTranslatePage activity : " + scannerActivity);
            Scope activityScope = scannerActivity.getActivityScope();
            this.topTipStateHandler = (ActivityScopeHolder) ScopeHelper.getInstanceByScope(activityScope, ActivityScopeHolder.class, null, () -> ParametersHolderKt.parametersOf(scannerActivity, activityScope));
            this.copyHelper = (ContextToast) ScopeHelper.getInstanceByScope(activityScope, ContextToast.class, null, () -> ParametersHolderKt.parametersOf(scannerActivity));
        }
    }

    /**
     * Exposes the translated text as the description and adds a click action labelled as locking
     * the results.
     */
    @Override
    public void refreshResult() {
        updateAccessibility(false, this.presenter.getTranslatedText(), this.activity.getResources().getString(R.string.lock_translation_results));
    }

    /**
     * Sets the description, sends a focus event, replaces the delegate (click action removed, or a
     * custom action with the given label), then announces the description. Passing empty strings,
     * as hide() does, clears what is spoken.
     */
    private void updateAccessibility(boolean isClickActionRemoved, String contentDescription, String clickActionLabel) {
        this.translateCopyLayout.setContentDescription(contentDescription);
        this.translateCopyLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        if (isClickActionRemoved) {
            this.translateCopyLayout.setAccessibilityDelegate((View.AccessibilityDelegate) KoinJavaComponent.get(ClickRemovalDelegate.class));
        } else {
            this.translateCopyLayout.setAccessibilityDelegate((View.AccessibilityDelegate) KoinJavaComponent.get(CustomClickActionDelegate.class, null, () -> ParametersHolderKt.parametersOf(clickActionLabel)));
        }
        View view = this.translateCopyLayout;
        view.announceForAccessibility(view.getContentDescription());
    }

    /**
     * The activity is cast to ScannerActivity without a check, so this needs that activity type.
     * Events are observed on the main thread, and the subscription is handed to the bus's own
     * disposables to manage.
     */
    private void initRxObservers() {
        Logger.logDebug(AR_TAG, "initObservers");
        RxEventBus rxEventBus = (RxEventBus) ScopeHelper.getInstanceByScope(((ScannerActivity) this.activity).getActivityScope(), RxEventBus.class, null, null);
        if (rxEventBus != null) {
            rxEventBus.addDisposable(rxEventBus.toFlowable(String.class).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String event) {
                            if ("AR_TRANSLATE_IMAGE_START_LOADING".equals(event)) {
                                Logger.logDebug(ArTranslatePageView.AR_TAG, "AR_TRANSLATE_IMAGE_START_LOADING EVENT");
                                ArTranslatePageView.this.startLoading();
                            } else if ("AR_TRANSLATE_IMAGE_STOP_LOADING".equals(event)) {
                                Logger.logDebug(ArTranslatePageView.AR_TAG, "AR_TRANSLATE_IMAGE_STOP_LOADING EVENT");
                                ArTranslatePageView.this.stopLoading();
                            } else if ("AR_TRANSLATE_ALIGNMENT_TIP_SHOW".equals(event)) {
                                Logger.logDebug(ArTranslatePageView.AR_TAG, "AR_TRANSLATE_ALIGNMENT_TIP_SHOW EVENT");
                                ArTranslatePageView.this.updateAlignmentTip(true);
                            } else if ("AR_TRANSLATE_ALIGNMENT_TIP_HIDE".equals(event)) {
                                Logger.logDebug(ArTranslatePageView.AR_TAG, "AR_TRANSLATE_ALIGNMENT_TIP_HIDE EVENT");
                                ArTranslatePageView.this.updateAlignmentTip(false);
                            } else if ("SWITCH_MODE_ANIMATION_END_EVENT".equals(event)) {
                                Logger.logDebug(ArTranslatePageView.AR_TAG, "SWITCH_MODE_ANIMATION_END_EVENT");
                                // Acts only when the current mode is "ar_translator". It raises
                                // the more-image layout above its siblings and recomputes the
                                // exclusion zone when AR mode is on and a texture view exists.
                                if ("ar_translator".equals(ModeNameManager.getCurrentModeName())) {
                                    ArTranslatePageView.this.moreImageLayout.bringToFront();
                                    if (ArTranslatePageView.this.presenter.getArTranslateMode() && ArTranslatePageView.this.cameraProvider.getTextureView() != null) {
                                        ArTranslatePageView.this.updateExclusionZone(ArTranslatePageView.this.cameraProvider.getTextureView());
                                    }
                                }
                            } else {
                                Logger.logDebug(ArTranslatePageView.AR_TAG, "initObservers other case:" + event);
                            }
                        }
                    }));
        } else {
            Logger.logError(AR_TAG, "get rxbus is null");
        }
    }

    /**
     * Reads the default display's metrics and treats width greater than height as landscape; for
     * example, 2400 by 1080 gives true. A square display counts as portrait. The result is also
     * cached in the field.
     */
    private boolean isPhoneLandscape() {
        if (ScreenUtil.isTablet()) {
            this.isPhoneLandscape = false;
            return false;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        Logger.logInfo(AR_TAG, "isPhoneLandscape: " + widthPixels + "/" + heightPixels + " width > height" + (widthPixels > heightPixels));
        this.isPhoneLandscape = widthPixels > heightPixels;
        return widthPixels > heightPixels;
    }

    // Central two-thirds of the AR container, used as the loading animation area.
    @Override
    public Rect getDisplayRect() {
        Rect rect = new Rect();
        this.arContainer.getGlobalVisibleRect(rect);
        Logger.logInfo(AR_TAG, "arContainer rect is:" + rect.toString());
        Logger.logInfo(AR_TAG, "rect.bottom is:" + rect.bottom + "rect height is:" + rect.height());
        Rect animationRect = new Rect();
        animationRect.left = rect.left + (rect.width() / 6);
        animationRect.right = animationRect.left + ((rect.width() / 3) * 2);
        animationRect.top = rect.top + (rect.height() / 6);
        animationRect.bottom = animationRect.top + ((rect.height() / 3) * 2);
        Logger.logInfo(AR_TAG, "animationRect is:" + animationRect.toString());
        return animationRect;
    }

    /**
     * Reapplies the handle's current pair. Each setter re-selects both spinners, so they end up
     * matching the handle.
     */
    @Override
    public void refreshLanguage() {
        setOriginLanguage(this.presenter.getLanguageHandle().getOriginLanguage());
        setTargetLanguage(this.presenter.getLanguageHandle().getTargetLanguage());
    }

    @Override
    public Optional<Matrix> getTransformMatrix() {
        ImageView imageView = this.previewImageView;
        if (imageView != null) {
            return Optional.ofNullable(imageView.getImageMatrix());
        }
        return Optional.empty();
    }

    /**
     * Animates the root, the container and the mask out, hides the multi-screen controls,
     * collapses the preview and its margin, and clears the accessibility text and click action.
     */
    @Override
    public void hide() {
        AnimationUtil.showView(this.rootLayout, false);
        AnimationUtil.showView(this.arContainer, false);
        AnimationUtil.showView(this.translateMaskView, false);
        hideMultiScreenButton();
        setPreviewVisibility(View.GONE, false);
        setMultiScreenLayoutMargin(false);
        updateAccessibility(true, "", "");
    }

    /**
     * Only restores clickability of the language views. The picture-mode check just logs.
     */
    @Override
    public void dismissResult() {
        Logger.logDebug(AR_TAG, "onArTranslateActive");
        if (!this.isTranslatePicture) {
            Logger.logInfo(AR_TAG, "is not translatePicture");
        }
        setTranslateViewsClickable(true);
    }

    /**
     * The first argument is a View visibility constant: VISIBLE shows the preview and divider, GONE
     * removes them. The flag sets the multi-screen button's activated look.
     */
    private void setPreviewVisibility(int visibility, boolean isActivated) {
        this.previewImageView.setVisibility(visibility);
        this.dividerLine.setVisibility(visibility);
        this.multiScreenMainButtonText.setActivated(isActivated);
        this.multiScreenMainButtonImage.setActivated(isActivated);
    }

    /**
     * Switching to multi-screen applies an end margin through the tab bar utility, but only when
     * the activity and container exist. Switching back zeroes the right margin only when the
     * container uses FrameLayout parameters.
     */
    private void setMultiScreenLayoutMargin(boolean isMultiScreen) {
        if (isMultiScreen) {
            Activity activity = this.activity;
            if (activity == null || this.previewContainer == null) {
                return;
            }
            this.viewUtils.applyEndMargin(activity, this.previewContainer, FrameLayout.LayoutParams.class);
        } else if (this.previewContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.previewContainer.getLayoutParams();
            layoutParams.rightMargin = 0;
            this.previewContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Skips the work when the mode is unchanged on a non-landscape phone, and before layout when
     * the tip still has zero width. A landscape phone always uses mode 1. Modes other than 1 to 4
     * leave the tip as it is.
     */
    @Override
    public void setDisplayMode(int mode) {
        if (!this.isPhoneLandscape && mode == this.orientationMode) {
            return;
        }
        if (this.translateTipView.getWidth() == 0) {
            return;
        }
        if (isPhoneLandscape()) {
            mode = 1;
        }
        // Half the tip's width minus 16dp, less half its height, gives the sideways shift used
        // with rotation. For example, a tip 600 by 80 on a 3x screen gives 600/2 - 48 = 252 and
        // 40, so a shift of 212. translationY moves the tip's untranslated top, measured against
        // the placeholder, to the placeholder's vertical centre.
        float width = (this.translateTipView.getWidth() / 2.0f) - ScreenUtil.convertDpToPx(16.0f);
        float height = this.translateTipView.getHeight() / 2.0f;
        float y = (this.translateTipView.getY() - this.translateTipView.getTranslationY()) - this.cameraPreviewPlaceholder.getY();
        float translationY = (this.cameraPreviewPlaceholder.getHeight() / 2.0f) - y;
        if (mode == 1 || mode == 4) {
            this.translateTipView.setRotation(0.0f);
            this.translateTipView.setTranslationX(0.0f);
            this.translateTipView.setTranslationY(0.0f);
        } else if (mode == 2) {
            this.translateTipView.setRotation(270.0f);
            this.translateTipView.setTranslationX(-(width - height));
            this.translateTipView.setTranslationY(translationY);
        } else if (mode != 3) {
        } else {
            this.translateTipView.setRotation(90.0f);
            this.translateTipView.setTranslationX(width - height);
            this.translateTipView.setTranslationY(translationY);
        }
    }

    /**
     * In picture mode nothing starts. Otherwise the exclusion zone is set before the presenter
     * starts translating from this texture.
     */
    @Override
    public void setTextureView(TextureView textureView) {
        Logger.logInfo(AR_TAG, "switchToArTranslate");
        if (this.isTranslatePicture) {
            Logger.logDebug(AR_TAG, "mIsTranslatePicture return");
            return;
        }
        updateExclusionZone(textureView);
        this.presenter.startArTranslate(this.activity.getAssets(), textureView);
    }

    /**
     * The AR mode flag is set first because updateAlignmentTip and updateExclusionZone both read
     * it. The mode is then persisted as a feature flag.
     */
    private void enterArTranslateMode() {
        this.presenter.setArTranslateMode(true);
        updateMultiScreenButtonVisibility();
        updateAlignmentTip(true);
        this.presenter.resumeArTranslate();
        if (this.cameraProvider.getTextureView() != null) {
            updateExclusionZone(this.cameraProvider.getTextureView());
        }
        FeaturePreferenceUtil.writeFeatureFlag("translate_ar_mode", true);
    }

    /**
     * Only stores the flag. It takes effect at the next updateAlignmentTip call.
     */
    @Override
    public void setMaskVisible(boolean show) {
        this.translateTipShown = show;
    }

    @Override
    public boolean isTranslating() {
        return this.isTranslating;
    }

    /**
     * Returns true when the press is consumed: picture mode goes back to the live preview and
     * restarts translation on the camera texture, and a paused translation is resumed through a
     * container click. Otherwise the press is left to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (this.isTranslatePicture) {
            changeToPreviewView();
            if (this.cameraProvider.getTextureView() != null) {
                setTextureView(this.cameraProvider.getTextureView());
            }
            CopyResultHelper.resetCopyView(this.commendCopyButton, false);
            return true;
        } else if (this.isTranslating) {
            this.arContainer.performClick();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setStateListener(StateListener stateListener) {
        this.viewListener = stateListener;
    }

    /**
     * Leaves picture mode if needed, re-enables the language views at full alpha for every root
     * child, stops the loading animation and hides the copy button.
     */
    @Override
    public void resetPreview() {
        Logger.logInfo(AR_TAG, "onArTranslateInActive");
        if (this.isTranslatePicture) {
            changeToPreviewView();
        }
        setTranslateViewsEnabled(true, Float.valueOf(1.0f), this.rootLayout.getChildCount());
        this.presenter.stopAnimation();
        this.isTranslating = false;
        CopyResultHelper.hideCopyView(this.commendCopyButton);
    }

    @Override
    public View getContentView() {
        return this.arContainer;
    }

    @Override
    public void show() {
        AnimationUtil.showView(this.rootLayout, true);
        AnimationUtil.showView(this.arContainer, true);
    }

    /**
     * The alpha is applied to the first childCount children. Callers pass the current child count
     * so that every child is covered. A disabled root also blocks the language click handlers,
     * which check isEnabled.
     */
    private void setTranslateViewsEnabled(boolean isEnabled, Float alpha, int childCount) {
        this.rootLayout.setEnabled(isEnabled);
        this.sourceSpinner.setEnabled(isEnabled);
        this.targetSpinner.setEnabled(isEnabled);
        setTranslateViewsClickable(isEnabled);
        for (int i = 0; i < childCount; i++) {
            this.rootLayout.getChildAt(i).setAlpha(alpha);
        }
    }

    private void hideMultiScreenButton() {
        Logger.logInfo(AR_TAG, "set mMultiScreenMainButton GONE");
        this.multiScreenMainButton.setVisibility(View.GONE);
        this.multiScreenTipsContainer.setVisibility(View.GONE);
    }

    private void showMultiScreenButton() {
        Logger.logInfo(AR_TAG, "set mMultiScreenMainButton VISIBLE");
        this.multiScreenMainButton.setVisibility(View.VISIBLE);
        this.multiScreenTipsContainer.showTips();
    }

    private void showTranslateTip() {
        this.translateTipView.setVisibility(View.VISIBLE);
        Logger.logInfo("ArTranslatePagealignment", "Tv is Visible: " + this.translateTipView.getRotation() + "/" + this.translateTipView.getTranslationX());
    }

    private void hideTranslateTip() {
        this.translateTipView.setVisibility(View.GONE);
        Logger.logInfo("ArTranslatePagealignment", "Tv is inVisible: " + this.translateTipView.getRotation());
    }

    /**
     * Ignored while the root is disabled. The swap runs before the refresh listener is told and
     * before the button animation is triggered.
     */
    private void switchLanguage() {
        if (this.rootLayout.isEnabled()) {
            handleLanguageSwitch();
            RefreshListener refreshListener = this.translateListener;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            this.languageSwitchButton.triggerSwitch();
        }
    }

    /**
     * Only notifies the refresh listener. The language change itself arrives later through the
     * spinner's item listener.
     */
    private void onSourceLanguageClick() {
        if (this.rootLayout.isEnabled()) {
            RefreshListener refreshListener = this.translateListener;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    private void onTargetLanguageClick() {
        if (this.rootLayout.isEnabled()) {
            RefreshListener refreshListener = this.translateListener;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * The toast shows before copying. The copy and the usage report run only when a presenter is
     * set, and a JSONException in the report is only logged.
     */
    private void copyTranslateResult() {
        ContextToast contextToast = this.copyHelper;
        if (contextToast != null) {
            contextToast.showShortRes(R.string.trans_text_copy);
        }
        ArTranslatePresenter arTranslatePresenter = this.presenter;
        if (arTranslatePresenter != null) {
            arTranslatePresenter.copyTransResult();
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("transmode", "AR");
                jSONObject.put("operation", ReportBigDataUtil.getTranslateOrientation());
                jSONObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                jSONObject.put("split", this.translateReporter.getSplitState());
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.TRANS_CLICK_COPY.getCode(), jSONObject);
            } catch (JSONException e) {
                Logger.logInfo(AR_TAG, "clickCopyButton JSONException");
            }
        }
    }

    /**
     * Picture mode toggled off returns to live translation on the camera texture and skips
     * updateArTranslateState. Every other toggle pauses or resumes through it.
     */
    public void handleStartPauseClick() {
        Logger.logDebug(AR_TAG, "handleStartAndPauseBtnClick");
        this.isTranslating = !this.isTranslating;
        if (this.isTranslatePicture && !this.isTranslating) {
            Logger.logDebug(AR_TAG, "isTranslatePicture");
            this.isTranslatePicture = false;
            if (this.cameraProvider.getTextureView() != null) {
                setTextureView(this.cameraProvider.getTextureView());
            }
            CopyResultHelper.resetCopyView(this.commendCopyButton, false);
            return;
        }
        updateArTranslateState(this.isTranslating);
    }

    /**
     * Pausing stops the animation and translation, hides the multi-screen and guide entries, dims
     * and disables the language views to alpha 0.3, and offers the lock-result click action.
     * Resuming reverses each step. Either way, a usage event is reported.
     */
    private void updateArTranslateState(boolean shouldPause) {
        String action;
        int childCount = this.rootLayout.getChildCount();
        if (shouldPause) {
            action = "pause";
            CopyResultHelper.setTextEmpty(false);
            CopyResultHelper.resetCopyView(this.commendCopyButton, true);
            hideMultiScreenButton();
            this.presenter.stopAnimation();
            this.presenter.pauseArTranslate();
            this.presenter.hideNewGuideEntranceView();
            setTranslateViewsEnabled(false, Float.valueOf(0.3f), childCount);
            updateAccessibility(false, this.presenter.getTranslatedText(), this.activity.getResources().getString(R.string.unlock_translation_results));
            ReportBigDataUtil.setScanEntrance(ReportBigDataUtil.getTranslateOrientation());
        } else {
            action = "play";
            CopyResultHelper.resetCopyView(this.commendCopyButton, false);
            updateMultiScreenButtonVisibility();
            setTranslateViewsEnabled(true, Float.valueOf(1.0f), childCount);
            this.presenter.resumeArTranslate();
            this.presenter.showNewGuideEntranceView();
            updateAccessibility(true, getContext().getString(R.string.accessibility_ocr_scanning_area), "");
            ReportBigDataUtil.setScanEntrance(null);
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("action", action);
            jSONObject.put("originLang", String.valueOf(this.presenter.getLanguageHandle().getOriginLanguage()));
            // The target is reported one higher than stored and the origin as stored, the same
            // offset handleLanguageSwitch applies between the two spinners.
            jSONObject.put("targetLang", String.valueOf(this.presenter.getLanguageHandle().getTargetLanguage() + 1));
            jSONObject.put("operation", ReportBigDataUtil.getTranslateOrientation());
            jSONObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
            jSONObject.put("split", this.translateReporter.getSplitState());
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.TRANSLATION_RESULT_STATIC_USAGE.getCode(), jSONObject);
        } catch (JSONException e) {
            Logger.logInfo(AR_TAG, "updateArTranslateState JSONException");
        }
    }

    /**
     * The presenter decides whether the multi-screen button and its tips are offered.
     */
    private void updateMultiScreenButtonVisibility() {
        if (this.presenter.isAllowUpdateMultiScreenSwitchState()) {
            showMultiScreenButton();
        } else {
            hideMultiScreenButton();
        }
    }

    /**
     * The swap keeps an offset of one between the spinners: the new origin is the old target plus
     * 1, and the new target is the old origin minus 1, so origin 4 and target 2 become 3 and 3. An
     * origin of 0 is remapped first: with target 0 both end at 1, and with any other target the
     * result is origin 2 and target 0.
     */
    private void handleLanguageSwitch() {
        Logger.logInfo(AR_TAG, "handleLanguageSwitch");
        int originLanguage = this.presenter.getLanguageHandle().getOriginLanguage();
        int targetLanguage = this.presenter.getLanguageHandle().getTargetLanguage();
        if (originLanguage == 0) {
            if (targetLanguage == 0) {
                targetLanguage = 0;
                originLanguage = 2;
            } else {
                originLanguage = 1;
                targetLanguage = 1;
            }
        }
        this.presenter.getLanguageHandle().setOriginLanguage(targetLanguage + 1);
        this.presenter.getLanguageHandle().setupArLanguage(true, targetLanguage + 1);
        this.presenter.getLanguageHandle().setTargetLanguage(originLanguage - 1);
        this.presenter.getLanguageHandle().setupArLanguage(false, originLanguage - 1);
        this.sourceSpinner.setSelection(targetLanguage + 1);
        this.targetSpinner.setSelection(originLanguage - 1);
        if (this.isTranslatePicture) {
            this.presenter.reTranslateImage(this.activity.getAssets(), this.activity.getMainLooper());
        }
    }
}
