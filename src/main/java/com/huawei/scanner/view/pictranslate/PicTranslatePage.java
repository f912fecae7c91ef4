/*
 * Drives the picture-translation screen. It looks up the activity's views, wires the language
 * spinners and the switch, back and copy buttons, and animates between a single centered result
 * panel and a side-by-side layout that puts the original image next to the translated panel. Two
 * ScanPreview panels, one wrapping ocrTransView and one wrapping targetView, receive the same
 * bitmap; the animating flag is set when a transition starts and is cleared only by animator end
 * or cancel callbacks. Language choices flow from the spinners into the presenter's language
 * handle and an intent extra, and every spinner selection ends in retryTranslate, which either
 * restarts translation or, when offline, sets needDelayTranslate so onNetworkAvailable can retry
 * later. Most public methods dereference translatePresenter or view fields, so the activity must
 * be non-null and setPresenter must run before spinner selections, bitmaps or language queries
 * arrive.
 */
package com.huawei.scanner.view.pictranslate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.huawei.base.log.Logger;
import com.huawei.base.ui.widget.gestureimageview.view.GestureImageView;
import com.huawei.scanner.R;
import com.huawei.scanner.application.ScannerApplication;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.basicmodule.util.toast.ContextToast;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.basicmodule.widget.RelativeLayoutButton;
import com.huawei.scanner.calorie2.CopyResultHelper;
import com.huawei.scanner.hivisioncommon.mainui.contract.MvpView;
import com.huawei.scanner.mode.main.customview.ParticleAnimation;
import com.huawei.scanner.mode.translate.TranslateHelper;
import com.huawei.scanner.mode.translate.TranslateSessionReporter;
import com.huawei.scanner.mode.translate.TranslateStateReporter;
import com.huawei.scanner.mode.translate.view.MultiScreenTranslationTipsContainer;
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene;
import com.huawei.scanner.e1.view.ScanPreview;
import com.huawei.scanner.picTranslate.parse.TranslateParseHelper;
import com.huawei.scanner.reporter.NetworkErrorReporter;
import com.huawei.scanner.imaging.AnimationUtil;
import com.huawei.scanner.util.report.ReportBigDataUtil;
import com.huawei.translate.view.LanguageSwitchButton;
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner;

import app.accessibility.CustomClickActionDelegate;

import org.koin.java.KoinJavaComponent;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.core.parameter.ParametersHolder;

/**
 * Implements MvpView, so the presenter arrives through setPresenter. One instance is bound to one
 * activity, whose layout must contain every id looked up in initViews and initAllViews, since
 * later calls use those views without null checks.
 */
public class PicTranslatePage implements MvpView<PicTranslateView> {
    private static final String TAG = "PicTranslatePage";
    protected Activity activity;
    /**
     *  主要视图
     */
    private RelativeLayout activityContainer;
    private FrameLayout ocrTransView;
    private FrameLayout targetView;
    private ScanPreview originPanel;
    private ScanPreview targetPanel;
    private ImageView multiScreenMainBtnImage;
    private TextView multiScreenMainBtnText;
    private LinearLayout multiScreenMainBtn;
    /**
     *  提示视图
     */
    private MultiScreenTranslationTipsContainer multiScreenTipsContainer;
    /**
     * 组件视图
     */
    private RelativeLayout languageSwitchContainer;
    private LinearLayout copyButton;
    private HwSpinner sourceLanguageSpinner;
    private HwSpinner targetLanguageSpinner;
    private RelativeLayoutButton languageSwitchLayout;
    private RelativeLayout languageSwitchBack;
    private LanguageSwitchButton languageSwitchButton;
    private GestureImageView originView;
    private View verticalLineDivider;
    private View upArrow;
    private View shareSaveTipLayout;
    private TextView upArrowTips;
    /**
     *  更多视图
     */
    private LinearLayout copyActionContainer;
    private RelativeLayout moreImageLayout;
    private RelativeLayout languageSwitcherBefore;
    /**
     *  状态变量
     */
    private ParticleAnimation particleAnimation = new ParticleAnimation();
    /**
     * Set by setGuideShowing and setLoading. While true, panelTouchListener skips gesture
     * detection, so taps during the guide or loading animation do not change the copy state.
     */
    private boolean guideShowing = false;
    /**
     * True from showTranslationView until an animator end or cancel callback clears it in
     * showTargetPanel or hideOriginView. The multi-screen click listener reads it to drop clicks
     * that arrive mid-transition.
     */
    private volatile boolean animating = false;
    /**
     * Spinner positions last delivered by the item-selected listener, or forced by the mismatch
     * rules in onSourceLanguageSelected and onTargetLanguageSelected.
     */
    private int sourceLanguageIndex;
    private int targetLanguageIndex;
    /**
     * Counts mismatched language pairs; showLanguageMatchError stays silent for the first two and
     * shows its toast on the third only.
     */
    private int languageMatchErrorCount;
    /**
     * Read by refreshShareSaveTips, which drops show requests while this is true.
     */
    private boolean languagePickerShowing;
    /**
     *  业务变量
     */
    private ContextToast toastManager;
    /**
     * Kept so refreshPanelBitmaps can restore both panels after loadResultPicture replaced their
     * image.
     */
    private Bitmap sourceBitmap;
    private PicTranslateView translatePresenter;
    private String recognizedText;
    private String imagePath;
    /**
     * Resolved from Koin as field initializers, so these exist even when the constructor returns
     * early on a null activity.
     */
    private MultiScreenTranslateStateScene multiScreenManager = KoinJavaComponent.get(MultiScreenTranslateStateScene.class);
    private final TranslateStateReporter splitProvider = (TranslateStateReporter) KoinJavaComponent.get(TranslateStateReporter.class);
    private TranslateSessionReporter serviceProvider = KoinJavaComponent.get(TranslateSessionReporter.class);
    /**
     *  手势处理
     */
    private boolean touchBlocked;
    /**
     * Set when a retry happens offline; onNetworkAvailable clears it and retries once connectivity
     * returns.
     */
    private boolean needDelayTranslate = false;
    /**
     * Only confirmed single taps are handled. A tap records the copy state from whether the
     * translated layer is visible. The detector is built with the application context, so it
     * exists before the activity is known.
     */
    private GestureDetector gestureDetector = new GestureDetector(BaseAppUtil.getAppContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    Logger.logDebug(TAG, "onSingleTapConfirmed");
                    int visibility;
                    boolean isOriginViewShowing = true;

                    // In multi-screen mode the target panel's translation layer is checked, and
                    // only taps landing inside targetView are reported. Otherwise the origin panel
                    // is checked and every tap on a visible layer is reported.
                    if (PicTranslatePage.this.multiScreenManager.isMultiScreenAllowed()) {
                        View view = PicTranslatePage.this.targetPanel.getTranslateView();
                        visibility = view.getVisibility();
                        isOriginViewShowing = PicTranslatePage.this.isTouchInView(event, PicTranslatePage.this.targetView);
                    } else {
                        View originView = PicTranslatePage.this.originPanel.getTranslateView();
                        visibility = originView.getVisibility();
                    }
                    // VISIBLE turns the copy state off, INVISIBLE turns it on, and GONE leaves it
                    // unchanged; the true return value consumes the tap inside the detector.
                    if (visibility == View.VISIBLE) {
                        Logger.logDebug(TAG, "onTouch VISIBLE");
                        CopyResultHelper.setCopyState(PicTranslatePage.this.copyButton, false);
                        if (isOriginViewShowing) {
                            PicTranslatePage.this.reportOriginTextCheck();
                        }
                    } else if (visibility == View.INVISIBLE) {
                        Logger.logDebug(TAG, "onTouch TRANSLATE_LAYOUT_INVISIBLE");
                        CopyResultHelper.setCopyState(PicTranslatePage.this.copyButton, true);
                    }
                    return true;
                }
            });
    /**
     * Attached to both panels. It hides the share/save tip on any touch, even while touches are
     * blocked, and always returns false so the panel's own touch handling still receives the
     * event.
     */
    private View.OnTouchListener panelTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            PicTranslatePage.this.refreshShareSaveTips(false);
            if (PicTranslatePage.this.touchBlocked) {
                return false;
            }
            if (PicTranslatePage.this.guideShowing) {
                return false;
            }
            PicTranslatePage.this.gestureDetector.onTouchEvent(event);
            return false;
        }
    };

    private View.OnClickListener multiScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.logInfo(TAG, "MultiScreenButtonListen onClick");
            // Clicks during a transition are dropped so the switch state and the running animators
            // cannot disagree.
            if (PicTranslatePage.this.animating) {
                Logger.logInfo(TAG, "staying animation. ignore click");
                return;
            }
            // The switch state must flip before showTranslationView, which reads
            // isMultiScreenAllowed to choose the direction; 350 is the animator duration in
            // milliseconds.
            PicTranslatePage.this.multiScreenManager.updateMultiScreenSwitchState();
            PicTranslatePage.this.showTranslationView(350);
            PicTranslatePage.this.multiScreenTipsContainer.setVisibility(View.GONE);
            PicTranslatePage.this.splitProvider.reportEnterOrExit(BasicReporter.isPicMode() ? "pic" : "camera");
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.logDebug(TAG, "onClick");
            PicTranslatePage.this.refreshShareSaveTips(false);
            // The copy toast appears even when no presenter is set; only the copy itself and its
            // report need the presenter. For the switch layout, the handle and spinners are
            // updated before triggerSwitch runs on the button.
            switch (view.getId()) {
                case R.id.commend_copy:
                    PicTranslatePage.this.toastManager.showShortRes(R.string.trans_text_copy);
                    if (PicTranslatePage.this.translatePresenter != null) {
                        PicTranslatePage.this.translatePresenter.copyResult(PicTranslatePage.this.recognizedText);
                        PicTranslatePage.this.reportCopyEvent();
                    }
                    break;
                case R.id.btn_pic_language_switch_layout:
                    PicTranslatePage.this.handleLanguageSwitch();
                    PicTranslatePage.this.languageSwitchButton.triggerSwitch();
                    break;
                case R.id.btn_pic_language_switch_back:
                    if (PicTranslatePage.this.translatePresenter != null) {
                        PicTranslatePage.this.translatePresenter.handleBackProcess(false);
                    }
                    break;
            }
        }
    };

    /**
     * With a null activity the constructor logs and returns before any view lookup, leaving every
     * view field null, so most other methods would then fail on a null view.
     */
    public PicTranslatePage(Activity activity) {
        Logger.logDebug(TAG, "PicTranslatePage");
        if (activity == null) {
            Logger.logDebug(TAG, "activity is null");
            return;
        }
        this.activity = activity;
        this.toastManager = new ContextToast(BaseAppUtil.getAppContext());
        TranslateHelper translateHelper = KoinJavaComponent.get(TranslateHelper.class, null,
                () -> ParametersHolderKt.parametersOf(activity));
        // initAllViews must run first because the listener below needs languageSwitchContainer.
        initAllViews();
        // Returning true consumes touches that reach the language bar, so they do not fall through
        // to the panels underneath.
        languageSwitchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // On a landscape tablet with a notch config, the OCR view starts at 1.05 scale.
        // startMultiScreenTransition animates from whatever scaleX is current, so this becomes its
        // starting scale.
        if (ScreenUtil.isLandscape() && ScreenUtil.isTablet() && NotchSupportUtil.hasNotchConfig() && ocrTransView != null) {
            ocrTransView.setScaleX(1.05f);
            ocrTransView.setScaleY(1.05f);
        }
    }

    /**
     * Read from resources on each call. Spinner positions index into this array, and
     * isValidSourceIndex uses its size as the upper bound.
     */
    private List<String> getOriginLanguages() {
        return Arrays.asList(activity.getResources().getStringArray(R.array.mOrigin_language));
    }

    /**
     * Slides originView left by its pivotX, which is half its width unless a pivot was set; for
     * example, a 540 px view with the default pivot ends at translationX -270. Start hides the
     * target panel, and both end and cancel call hideOriginView, so animating is cleared however
     * the animator stops.
     */
    private ObjectAnimator createOriginHideAnimator(int duration) {
        float originWidth = originView.getPivotX();
        ObjectAnimator originHideAnimator = createPropertyAnimator(originView, "translationX", 0.0f, -originWidth, duration);
        originHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                Logger.logInfo(TAG, "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                PicTranslatePage.this.hideOriginView();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                PicTranslatePage.this.targetPanel.hide();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                PicTranslatePage.this.hideOriginView();
            }
        });
        return originHideAnimator;
    }

    /**
     * centerScale fits the drawable inside the whole display; the result is the extra factor that
     * fits that image into half the display width without exceeding its height. Example: display
     * 1000 x 2000 and drawable 500 x 500 give centerScale min(4, 2) = 2, a fitted size of 1000 x
     * 1000, and ratio min(500 / 1000, 2000 / 1000) = 0.5. Requires the origin panel's image view
     * to hold a drawable.
     */
    private float calculateScaleRatio(float displayWidth, float displayHeight) {
        ImageView originView = this.originPanel.getOriginView();
        float bitmapWidth = originView.getDrawable().getIntrinsicWidth();
        float bitmapHeight = originView.getDrawable().getIntrinsicHeight();
        float centerScale = Math.min(displayHeight / bitmapHeight, displayWidth / bitmapWidth);
        float scaleRatio = Math.min(displayWidth / 2.0f / (bitmapWidth * centerScale),
                displayHeight / (bitmapHeight * centerScale));
        Logger.logInfo(TAG, "ratio:" + scaleRatio);
        return scaleRatio;
    }

    /**
     * An origin of 0 is replaced first: with target 0 the pair becomes origin 2, target 0;
     * otherwise it becomes origin 1, target 1. The pair is then exchanged, and the handle gets the
     * new origin plus one and the new target minus one. Example: origin 3, target 0 gives handle
     * origin 1, target 2; origin 0, target 4 becomes 1 and 1, then handle origin 2, target 0.
     */
    private void swapLanguages() {
        int originLanguage = this.translatePresenter.getLanguageHandle().getOriginLanguage();
        int targetLanguage = this.translatePresenter.getLanguageHandle().getTargetLanguage();
        if (originLanguage == 0) {
            if (targetLanguage == 0) {
                targetLanguage = 0;
                originLanguage = 2;
            } else {
                targetLanguage = 1;
                originLanguage = 1;
            }
        }
        int newOriginLang = targetLanguage;
        int newTargetLang = originLanguage;

        // Receives the values before the plus and minus one shift. reportLanguageExchange adds one
        // to the origin itself, so the reported origin matches the handle but the reported target
        // is one higher.
        reportLanguageExchange(newOriginLang, newTargetLang);

        this.translatePresenter.getLanguageHandle().setOriginLanguage(newOriginLang + 1);
        this.translatePresenter.getLanguageHandle().setTargetLanguage(newTargetLang - 1);
        this.activity.getIntent().putExtra("target_language", newTargetLang - 1);
        // When a spinner position actually changes, the listener from setSpinnerListener stores it
        // again and calls retryTranslate.
        setLanguageSelection(newOriginLang + 1, newTargetLang - 1);
    }

    private List<String> getTargetLanguages() {
        return Arrays.asList(activity.getResources().getStringArray(R.array.mTarget_language));
    }

    /**
     * 触发语言交换
     */
    private void handleLanguageSwitch() {
        Logger.logInfo(TAG, "handleLanguageSwitch");
        this.swapLanguages();
        // An explicit retry happens here only while the back button is visible; spinner listeners
        // may already retry when setLanguageSelection changes a position.
        if (this.languageSwitchBack.getVisibility() == View.VISIBLE) {
            retryTranslate();
        }
    }

    /**
     * 将选择项设置回Spinner组件
     *
     * @param sourceIndex 源语言索引
     * @param targetIndex 目标语言索引
     */
    private void setLanguageSelection(int sourceIndex, int targetIndex) {
        // An out-of-range index is skipped, so that spinner keeps its old position while the
        // handle already holds the new value.
        if (isValidSourceIndex(sourceIndex)) {
            this.sourceLanguageSpinner.setSelection(sourceIndex);
        }
        if (isValidTargetIndex(targetIndex)) {
            this.targetLanguageSpinner.setSelection(targetIndex);
        }
    }

    private void initCopyButton() {
        // Looked up inside copyActionContainer, so initViews must have run first.
        copyButton = copyActionContainer.findViewById(R.id.commend_copy);
        copyButton.setOnClickListener(actionClickListener);
    }

    private void initMultiScreenButton() {
        multiScreenMainBtn = activity.findViewById(R.id.multi_screen_main_btn);
        multiScreenMainBtn.setOnClickListener(multiScreenClickListener);
        multiScreenMainBtnImage = activity.findViewById(R.id.multi_screen_main_btn_image);
        multiScreenMainBtnText = activity.findViewById(R.id.multi_screen_main_btn_text);
        // The width listener is added only when not on the main screen, on a foldable, with the
        // feature available. It runs on every global layout pass and forwards the button's
        // measured width to the tips container.
        if (!BaseAppUtil.isMainScreenNow() && multiScreenManager.isFoldPhone() &&
                multiScreenManager.isFeatureAvailable()) {
            multiScreenMainBtn.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateMultiScreenButtonWidth());
        }
    }

    /**
     * The ratio is computed now from the origin panel's drawable, but the animation is posted to
     * ocrTransView and runs on a later pass of the UI thread's message queue. The button's
     * activated state changes at once.
     */
    private void showTranslationView(int duration) {
        this.animating = true;
        float displayWidth = (float) BaseAppUtil.getDisplayWidthPixels();
        float displayHeight = (float) BaseAppUtil.getDisplayHeightPixels();
        float ratio = calculateScaleRatio(displayWidth, displayHeight);
        if (multiScreenManager.isMultiScreenAllowed()) {
            Logger.logInfo(TAG, "show multi-screen translation view");
            this.ocrTransView.post(() ->
                    showMultiScreenTranslation(displayWidth, duration, ratio)
            );
            this.multiScreenMainBtnText.setActivated(true);
            this.multiScreenMainBtnImage.setActivated(true);
        } else {
            Logger.logInfo(TAG, "show default translation view");
            this.ocrTransView.post(() ->
                    showDefaultTranslation(displayWidth, duration, ratio)
            );
            this.multiScreenMainBtnText.setActivated(false);
            this.multiScreenMainBtnImage.setActivated(false);
        }
    }

    /**
     * Order matters: ocrTransView and targetView must be assigned before their ScanPreview panels
     * are requested, because the Koin parameter lambdas read those fields when each panel is
     * created.
     */
    private void initViews() {
        this.activityContainer = this.activity.findViewById(R.id.pic_trans_activity_container);
        this.ocrTransView = this.activity.findViewById(R.id.ocr_trans_view);
        // Each ScanPreview is resolved from Koin with its container as the parameter, so
        // originPanel wraps ocrTransView and targetPanel wraps targetView.
        this.originPanel = KoinJavaComponent.get(ScanPreview.class, null,
                () -> wrapOcrView());
        this.originPanel.setTouchListener(panelTouchListener);
        this.initMultiScreenButton();
        this.verticalLineDivider = this.activity.findViewById(R.id.transparent_vertical_line_divider);
        this.originView = this.activity.findViewById(R.id.origin_view_of_multi_screen_translation);
        this.targetView = this.activity.findViewById(R.id.target_view_of_multi_screen_translation);
        this.targetPanel = KoinJavaComponent.get(ScanPreview.class, null,
                () -> wrapTargetView());
        this.targetPanel.setTouchListener(panelTouchListener);
        this.multiScreenTipsContainer = this.activity.findViewById(R.id.multi_screen_tips_container);
        this.multiScreenTipsContainer.bindClickListeners();
        this.languageSwitchContainer = this.activity.findViewById(R.id.trans_language_switch_container);
        if (BaseAppUtil.isDarkModeEnabled(this.activity)) {
            this.languageSwitchContainer.setBackgroundResource(R.color.emui_white_bg);
        }
        this.copyActionContainer = this.activity.findViewById(R.id.pic_trans_copy_action_container);
        this.moreImageLayout = this.languageSwitchContainer.findViewById(R.id.trans_more_image_layout);
        this.languageSwitcherBefore = this.activity.findViewById(R.id.language_pic_switcher_before);
        this.languageSwitchLayout = this.languageSwitchContainer.findViewById(R.id.btn_pic_language_switch_layout);
        this.languageSwitchLayout.setOnClickListener(actionClickListener);
        this.languageSwitchButton = this.languageSwitchLayout.findViewById(R.id.btn_pic_language_switch);
        this.sourceLanguageSpinner = this.languageSwitchContainer.findViewById(R.id.btn_pic_language_source);
        this.targetLanguageSpinner = this.languageSwitchContainer.findViewById(R.id.btn_pic_language_target);
        this.languageSwitchBack = this.languageSwitchContainer.findViewById(R.id.btn_pic_language_switch_back);
        this.languageSwitchBack.setOnClickListener(actionClickListener);
        RelativeLayout picTransMaskView = this.activity.findViewById(R.id.translate_mask_view);
    }

    /**
     * Bounds come from the same resource arrays that fill the spinners, so a valid index is always
     * a selectable position.
     */
    private boolean isValidSourceIndex(int sourceIndex) {
        return sourceIndex >= 0 && sourceIndex < getOriginLanguages().size();
    }

    private boolean isValidTargetIndex(int targetIndex) {
        return targetIndex >= 0 && targetIndex < getTargetLanguages().size();
    }

    /**
     * Builds the rect from the view's position relative to its parent (getX and getY include
     * translation) and its measured size, then tests the event's raw screen coordinates against
     * it. Example: a view at x 540 with width 540 contains raw x 600 but not 500.
     */
    private boolean isTouchInView(MotionEvent event, View view) {
        int viewX = (int) view.getX();
        int viewY = (int) view.getY();
        Rect rect = new Rect(viewX, viewY, (int) (view.getX() + view.getMeasuredWidth()),
                (int) (view.getY() + view.getMeasuredHeight()));
        boolean touchInView = rect.contains((int) event.getRawX(), (int) event.getRawY());
        Logger.logDebug(TAG, "isTouchInView:" + touchInView);
        return touchInView;
    }

    /**
     * Supplies the view_the_original_image string as the Koin parameter for the click-action
     * delegate built in setupAccessibility.
     */
    private ParametersHolder getOriginalImageLabel() {
        return ParametersHolderKt.parametersOf(this.activity.getResources().getString(R.string.view_the_original_image));
    }

    /**
     * Passes the button's measured width to the tips container; skipped while the container is
     * null.
     */
    private void updateMultiScreenButtonWidth() {
        if (this.multiScreenTipsContainer != null) {
            this.multiScreenTipsContainer.setMultiScreenButtonMeasuredWidth(this.multiScreenMainBtn.getMeasuredWidth());
        }
    }

    /**
     * Wraps the container view as a Koin parameter; reads the field at call time, so it must
     * already be assigned.
     */
    private ParametersHolder wrapOcrView() {
        return ParametersHolderKt.parametersOf(this.ocrTransView);
    }

    private ParametersHolder wrapTargetView() {
        return ParametersHolderKt.parametersOf(this.targetView);
    }

    /**
     * Plays the return to the single centered layout: the OCR view grows from ratio to 1 and
     * slides back from a quarter of the display width to 0, while the origin view slides out and
     * fades. Example: displayWidth 1080 and ratio 0.5 start the view at half scale, 270 px right,
     * and end it at full size at 0.
     */
    private void playTranslateInAnimations(float ratio, int duration,
        int displayWidth, ObjectAnimator originHideAnimator, ObjectAnimator originViewHideAnimator) {
        ObjectAnimator ocrPanelScaleYAnimator = createPropertyAnimator(this.ocrTransView, "scaleY", ratio, 1.0f, duration);
        ObjectAnimator ocrPanelScaleXAnimator = createPropertyAnimator(this.ocrTransView, "scaleX", ratio, 1.0f, duration);
        ObjectAnimator ocrSlideToCenterAnimator = createPropertyAnimator(
                this.ocrTransView, "translationX", displayWidth / 4.0f, 0.0f, duration);
        AnimatorSet startSet = new AnimatorSet();
        startSet.playTogether(originHideAnimator, originViewHideAnimator, ocrSlideToCenterAnimator,
                ocrPanelScaleYAnimator, ocrPanelScaleXAnimator);
        startSet.start();
    }

    /**
     * Reverse of the hide: originView slides in from minus its pivotX to 0 and fades from 0 to 1,
     * started together with the OCR view's shrink and slide-right animators so both halves move as
     * one.
     */
    private void playOriginFadeInAnimations(int duration, ObjectAnimator originViewScaleY,
        ObjectAnimator originViewScaleX, ObjectAnimator slideToRightAnimation) {
        float originSlideWidth = originView.getPivotX();
        ObjectAnimator originFadeAnimator = createPropertyAnimator(originView, "translationX",
                -originSlideWidth, 0.0f, duration);
        ObjectAnimator editPanelFade = createAlphaAnimator(originView, "alpha", 0.0f, 1.0f, duration);
        AnimatorSet showSet = new AnimatorSet();
        showSet.playTogether(originFadeAnimator, editPanelFade, originViewScaleY, originViewScaleX,
                slideToRightAnimation);
        showSet.start();
    }

    /**
     * Truncates the float width to whole pixels before the transition; the default path does the
     * same.
     */
    private void showMultiScreenTranslation(float displayWidth, int duration, float ratio) {
        int displayWidthInt = (int)displayWidth;
        startMultiScreenTransition(displayWidthInt, duration, ratio);
    }

    private void showDefaultTranslation(float displayWidth, int duration, float ratio) {
        int displayWidthInt = (int)displayWidth;
        startDefaultTransition(displayWidthInt, duration, ratio);
    }

    /**
     * End of the multi-screen transition: the target panel replaces the origin panel, and clicks
     * are accepted again.
     */
    private void showTargetPanel() {
        this.originPanel.hide();
        this.targetPanel.show();
        this.animating = false;
    }

    /**
     * When the target is non-zero and the source is neither 0 nor 1, the source is forced to 1 in
     * the spinner, the field and the handle. Example: source 3, target 2 becomes source 1; source
     * 0, or target 0, passes unchanged.
     */
    private void onTargetLanguageSelected() {
        if (this.targetLanguageIndex != 0 && this.sourceLanguageIndex != 1 && this.sourceLanguageIndex != 0) {
            showLanguageMatchError();
            // A changed position delivers another item-selected callback, which rechecks the rules
            // with source 1, passes, and calls retryTranslate again.
            this.sourceLanguageSpinner.setSelection(1);
            this.sourceLanguageIndex = 1;
            this.translatePresenter.getLanguageHandle().setOriginLanguage(this.sourceLanguageIndex);
        }
    }

    /**
     * End of the return to the default layout: both side views leave layout with GONE, and clicks
     * are accepted again.
     */
    private void hideOriginView() {
        this.originView.setVisibility(View.GONE);
        this.verticalLineDivider.setVisibility(View.GONE);
        this.animating = false;
    }

    /**
     * Mirror rule for a source change: with the source outside 0 and 1 and a non-zero target, the
     * target is forced to 0. Example: source 4, target 2 becomes target 0.
     */
    private void onSourceLanguageSelected() {
        if (this.sourceLanguageIndex != 1 && this.sourceLanguageIndex != 0 && this.targetLanguageIndex != 0) {
            showLanguageMatchError();
            this.targetLanguageSpinner.setSelection(0);
            this.targetLanguageIndex = 0;
            this.translatePresenter.getLanguageHandle().setTargetLanguage(this.targetLanguageIndex);
        }
    }

    /**
     * 上报复制行为日志
     */
    private void reportCopyEvent() {
        JSONObject jsonObject = new JSONObject();
        // The four branches differ only in their keys. When DeviceConfig.isOptbPreset() is true,
        // transmode ('pic' or 'camera') and service are added to operation, fold and split. Each
        // branch reports TRANS_CLICK_COPY.
        try {
            if (BasicReporter.isPicMode()) {
                if (DeviceConfig.isOptbPreset()) {
                    jsonObject.put("transmode", "pic");
                    jsonObject.put("operation", ReportBigDataUtil.getTranslateOrientation());
                    jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                    jsonObject.put("split", splitProvider.getSplitState());
                    jsonObject.put("service", serviceProvider.getServiceName());
                    BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                            ReportEventId.TRANS_CLICK_COPY.getCode(), jsonObject);
                } else {
                    jsonObject.put("operation", ReportBigDataUtil.getTranslateOrientation());
                    jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                    jsonObject.put("split", splitProvider.getSplitState());
                    BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                            ReportEventId.TRANS_CLICK_COPY.getCode(), jsonObject);
                }
            } else {
                if (DeviceConfig.isOptbPreset()) {
                    jsonObject.put("transmode", "camera");
                    jsonObject.put("operation", ReportBigDataUtil.getTranslateOrientation());
                    jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                    jsonObject.put("split", splitProvider.getSplitState());
                    jsonObject.put("service", serviceProvider.getServiceName());
                    BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                            ReportEventId.TRANS_CLICK_COPY.getCode(), jsonObject);
                } else {
                    jsonObject.put("operation", ReportBigDataUtil.getTranslateOrientation());
                    jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                    jsonObject.put("split", splitProvider.getSplitState());
                    BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                            ReportEventId.TRANS_CLICK_COPY.getCode(), jsonObject);
                }
            }
        } catch (JSONException e) {
            // A JSONException stops before the report call, so nothing is sent; it is only logged.
            Logger.logInfo(TAG, "reportCopy JSONException");
        }
    }

    /**
     * 上报语言交换日志
     *
     * @param originLan 原始语言
     * @param targetLan 目标语言
     */
    private void reportLanguageExchange(int originLan, int targetLan) {
        String transMode = BasicReporter.isPicMode() ? "pic" : "camera";
        try {
            JSONObject startNormalJsonObject = new JSONObject();
            startNormalJsonObject.put("mode", ReportBigDataUtil.getScanTypeCode());
            // originLang is sent one higher than the argument, and targetLang as given; transmode
            // comes from BasicReporter.isPicMode().
            startNormalJsonObject.put("originLang", originLan + 1);
            startNormalJsonObject.put("targetLang", targetLan);
            startNormalJsonObject.put("transmode", transMode);
            startNormalJsonObject.put("operation", ReportBigDataUtil.getTranslateOrientation());
            startNormalJsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
            startNormalJsonObject.put("split", splitProvider.getSplitState());
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ReportEventId.TRANSLATION_EXCHANGE_LANGUAGE.getCode(), startNormalJsonObject);
        } catch (JSONException e) {
            Logger.logError(TAG, "startNormalMode JSONException");
        }
    }

    /**
     * 上报查看原文事件
     */
    private void reportOriginTextCheck() {
        String transMode = BasicReporter.isPicMode() ? "pic" : "camera";
        try {
            JSONObject startNormalJsonObject = new JSONObject();
            // Chained puts build the payload; a JSONException from any of them skips the report
            // and is logged.
            startNormalJsonObject.put("transmode", transMode)
                    .put("operation", ReportBigDataUtil.getTranslateOrientation())
                    .put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()))
                    .put("split", splitProvider.getSplitState())
                    .put("service", serviceProvider.getServiceName());
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ReportEventId.TRANSLATION_CHECK_ORIGINTEXT.getCode(), startNormalJsonObject);
        } catch (JSONException e) {
            Logger.logError(TAG, "reportOriginTextCheck JSONException");
        }
    }

    /**
     * 在网络连接正常的情况下重试翻译
     */
    private void retryTranslate() {
        // When connected, the language bar is disabled and dimmed to alpha 0.3 before
        // restartTranslate is called.
        if (NetworkUtil2.isNetworkConnected()) {
            needDelayTranslate = false;
            this.setLanguageSwitchState(false, 0.3f);
            this.translatePresenter.restartTranslate();
        } else {
            // Offline, the flag lets onNetworkAvailable retry later. The copy result is marked
            // empty, the copy button is enabled through View.VISIBLE, and the no-connection toast
            // replaces any toast showing.
            needDelayTranslate = true;
            ((NetworkErrorReporter) KoinJavaComponent.get(NetworkErrorReporter.class)).reportUnknownNetworkError();
            CopyResultHelper.setTextEmpty(true);
            this.setCopyButtonEnabled(View.VISIBLE);
            this.showToast(R.string.toast_shopping_network_no_connect_tips);
        }
    }

    private void setLanguageClickable(Boolean isClickable) {
        this.languageSwitchLayout.setClickable(isClickable);
        this.sourceLanguageSpinner.setClickable(isClickable);
        this.targetLanguageSpinner.setClickable(isClickable);
    }

    private void setLanguageEnabled(Boolean isEnabled) {
        this.languageSwitchLayout.setEnabled(isEnabled);
        this.sourceLanguageSpinner.setEnabled(isEnabled);
        this.targetLanguageSpinner.setEnabled(isEnabled);
    }

    /**
     * Counts 0 and 1 only increment silently. At 2 the toast shows and the count moves to 3, after
     * which calls only log. If toastManager is null at count 2, the count stays at 2, so a later
     * call can still show the toast.
     */
    private void showLanguageMatchError() {
        if (this.languageMatchErrorCount < 2) {
            this.languageMatchErrorCount++;
        } else if (this.languageMatchErrorCount != 2 || this.toastManager == null) {
            Logger.logInfo(TAG, "mLanguageMatchErrorTips have show");
        } else {
            this.toastManager.showShortRes(R.string.tips_only_between_chinese_with_others);
            this.languageMatchErrorCount++;
        }
    }

    /**
     * Spinners get adapters before listeners, and initCopyButton needs copyActionContainer from
     * initViews. The up-arrow views are looked up last; refreshShareSaveTips tolerates them being
     * null.
     */
    private void initAllViews() {
        initViews();
        setupSpinner(this.sourceLanguageSpinner, getOriginLanguages());
        setupSpinner(this.targetLanguageSpinner, getTargetLanguages());
        setSpinnerListener(this.sourceLanguageSpinner);
        setSpinnerListener(this.targetLanguageSpinner);
        initCopyButton();
        activity.getResources().getDimension(R.dimen.ui_12_dp);
        this.upArrow = this.activity.findViewById(R.id.up_arrow);
        this.shareSaveTipLayout = this.activity.findViewById(R.id.share_save_tip_layout_title);
        this.upArrowTips = (TextView) this.activity.findViewById(R.id.up_arrow_tips);
    }

    /**
     * Items are added in array order, so a spinner position equals the index into the resource
     * array. Falls back to the application context when activity is null.
     */
    private void setupSpinner(HwSpinner spinner, List<String> languages) {
        Context context = this.activity;
        if (context == null) {
            context = BaseAppUtil.getAppContext();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.hwspinner_scanner_item);
        for (String language : languages) {
            adapter.add(language);
        }
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * One listener per spinner; an identity comparison decides which index to update. A source
     * change writes the current target index to the intent extra (0 if the mismatch rule just
     * reset it), and a target change writes the new position. Every callback, including ones
     * caused by setSelection in code, ends in retryTranslate, so translatePresenter must already
     * be set.
     */
    private void setSpinnerListener(final HwSpinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Read only for the log lines; stored indices come from position.
                int originLang = PicTranslatePage.this.sourceLanguageSpinner.getSelectedItemPosition();
                int targetLang = PicTranslatePage.this.targetLanguageSpinner.getSelectedItemPosition();
                if (spinner == PicTranslatePage.this.sourceLanguageSpinner) {
                    Logger.logInfo(TAG, "onItemSelected by origin:(" + originLang + ", " + targetLang + ")");
                    PicTranslatePage.this.sourceLanguageIndex = position;
                    PicTranslatePage.this.translatePresenter.getLanguageHandle().setOriginLanguage(position);
                    PicTranslatePage.this.onSourceLanguageSelected();
                    PicTranslatePage.this.activity.getIntent().putExtra("target_language", PicTranslatePage.this.targetLanguageIndex);
                }
                if (spinner == PicTranslatePage.this.targetLanguageSpinner) {
                    Logger.logInfo(TAG, "onItemSelected by target:(" + originLang + ", " + targetLang + ")");
                    PicTranslatePage.this.targetLanguageIndex = position;
                    PicTranslatePage.this.translatePresenter.getLanguageHandle().setTargetLanguage(position);
                    PicTranslatePage.this.onTargetLanguageSelected();
                    PicTranslatePage.this.activity.getIntent().putExtra("target_language", position);
                }
                PicTranslatePage.this.retryTranslate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Alpha animators use the cubic-bezier interpolator resource, while createPropertyAnimator
     * uses FastOutSlowInInterpolator.
     */
    private ObjectAnimator createAlphaAnimator(View view, String viewProperty, float start, float end, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, viewProperty, start, end).setDuration(duration);
        TimeInterpolator interpolator = AnimationUtils.loadInterpolator(BaseAppUtil.getAppContext(), R.anim.cubic_bezier_interpolator_type_33_33);
        animator.setInterpolator(interpolator);
        return animator;
    }

    private ObjectAnimator createPropertyAnimator(View view, String viewProperty, float start, float end, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, viewProperty, start, end).setDuration(duration);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        return animator;
    }

    /**
     * Copies the target panel's translation-layer and image visibility onto the origin panel
     * before showing it, so the layer the user was viewing stays the same after switching back.
     * The animators are created now and played on a later UI-thread pass.
     */
    private void startDefaultTransition(int displayWidth, int duration, float ratio) {
        int targetPanelVisibility = this.targetPanel.getTranslateView().getVisibility();
        int targetPanelImageVisibility = this.targetPanel.getOriginView().getVisibility();
        ObjectAnimator originFadeOutAnimator = createAlphaAnimator(this.originView, "alpha", 1.0f, 0.0f, duration);
        ObjectAnimator originHideAnimator = createOriginHideAnimator(duration);
        this.originPanel.show();
        this.originPanel.getTranslateView().setVisibility(targetPanelVisibility);
        this.originPanel.getOriginView().setVisibility(targetPanelImageVisibility);
        this.ocrTransView.post(() ->
                playTranslateInAnimations(ratio, duration, displayWidth, originHideAnimator, originFadeOutAnimator)
        );
    }

    /**
     * Slides the OCR view from 0 to a quarter of the display width; end and cancel both call
     * showTargetPanel, so animating is cleared either way.
     */
    private ObjectAnimator createPanelSlideAnimator(int displayWidth, int duration) {
        ObjectAnimator slideAnimator = createPropertyAnimator(this.ocrTransView, "translationX",
                0.0f, displayWidth / 4.0f, duration);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                Logger.logInfo(TAG, "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                PicTranslatePage.this.showTargetPanel();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Logger.logInfo(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                PicTranslatePage.this.showTargetPanel();
            }
        });
        return slideAnimator;
    }

    /**
     * Mirror of startDefaultTransition: origin panel visibilities are copied onto the target
     * panel, and the shrink starts from the current scaleX (1 after a default transition, 1.05 in
     * the constructor's tablet case) and goes down to ratio. originView is made visible and its
     * layout listener registered before the fade-in is posted to it.
     */
    private void startMultiScreenTransition(int displayWidth, int duration, float ratio) {
        int originPanelVisibility = this.originPanel.getTranslateView().getVisibility();
        int originPanelImageVisibility = this.originPanel.getOriginView().getVisibility();
        this.targetPanel.getTranslateView().setVisibility(originPanelVisibility);
        this.targetPanel.getOriginView().setVisibility(originPanelImageVisibility);
        float startRatio = this.ocrTransView.getScaleX();
        ObjectAnimator ocrPanelScaleYAnimator
                = createPropertyAnimator(this.ocrTransView, "scaleY", startRatio, ratio, duration);
        ObjectAnimator ocrPanelScaleXAnimator
                = createPropertyAnimator(this.ocrTransView, "scaleX", startRatio, ratio, duration);
        ObjectAnimator slideToRightAnimation = createPanelSlideAnimator(displayWidth, duration);
        this.originView.setVisibility(View.VISIBLE);
        this.originView.registerLayoutListener();
        this.verticalLineDivider.setVisibility(View.VISIBLE);
        this.originView.post(() ->
                playOriginFadeInAnimations(duration, ocrPanelScaleYAnimator, ocrPanelScaleXAnimator, slideToRightAnimation)
        );
    }

    /**
     * Reads the presenter's language handle, not the spinner, so it reflects values forced by the
     * mismatch rules; requires the presenter.
     */
    public int getSourceLanguage() {
        return translatePresenter.getLanguageHandle().getOriginLanguage();
    }

    /**
     * Cancels the current toast first, so the new message replaces the one showing.
     */
    public void showToast(int resId) {
        this.toastManager.cancel();
        this.toastManager.showShortRes(resId);
    }

    public void showTipToast(int res, int duration) {
        this.toastManager.showCenter(BaseAppUtil.getAppContext().getString(res), 1500);
    }

    public void showToastText(String tips) {
        this.toastManager.showShort(tips);
    }

    public int getTargetLanguage() {
        return translatePresenter.getLanguageHandle().getTargetLanguage();
    }

    /**
     * The particle area is the middle two-thirds of the display; for example, 1080 x 2340 gives
     * left 180, top 390, right 899 and bottom 1949 after int truncation. Showing also cancels any
     * toast, and the flag blocks panel gestures until it is cleared.
     */
    public void setGuideShowing(boolean showing) {
        this.guideShowing = showing;
        if (this.particleAnimation != null) {
            if (showing) {
                this.toastManager.cancel();
                Rect rect = new Rect(ScreenUtil.getDisplayWidth(activity) / 6,
                        ScreenUtil.getDisplayHeight(activity) / 6,
                        (int) (ScreenUtil.getDisplayWidth(activity) * 0.8333333f),
                        (int) (ScreenUtil.getDisplayHeight(activity) * 0.8333333f));
                this.particleAnimation.startParticleAnimationWithMode(this.activityContainer,
                        BaseAppUtil.getAppContext(), true, rect);
            } else {
                this.particleAnimation.stopParticleAnimation();
            }
        }
    }

    /**
     * Sets the left bar to the width of four grid columns when it uses RelativeLayout params. The
     * column margin goes to the back button's start and the more-image end, and the share/save tip
     * gets that margin minus 16dp.
     */
    public void adjustLayoutForLanguageBar() {
        if (this.languageSwitcherBefore != null && (this.languageSwitcherBefore.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            this.languageSwitcherBefore.getLayoutParams().width = (int) ScreenUtil.getColumnWidth(0, BaseAppUtil.getAppContext(), 4);
        }
        int globalPaddingEndSize = ScreenUtil.getColumnMargin(0, BaseAppUtil.getAppContext());
        BaseAppUtil.setRelativeMarginStart(this.languageSwitchBack, globalPaddingEndSize);
        BaseAppUtil.setRelativeMarginEnd(this.moreImageLayout, globalPaddingEndSize);
        BaseAppUtil.setRelativeMarginEnd(this.shareSaveTipLayout, globalPaddingEndSize
                - (int) activity.getResources().getDimension(R.dimen.ui_16_dp));
    }

    /**
     * Button and tips visibility follow isMultiScreenAllowedForBusiness, a separate check from the
     * isMultiScreenAllowed used to pick the layout.
     */
    public void refreshMultiScreenView() {
        Logger.logInfo(TAG, "switch:" + multiScreenManager.isMultiScreenAllowedForBusiness());
        if (multiScreenManager.isMultiScreenAllowedForBusiness()) {
            multiScreenMainBtn.setVisibility(View.VISIBLE);
            multiScreenTipsContainer.showTips();
        } else {
            multiScreenMainBtn.setVisibility(View.GONE);
            multiScreenTipsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when languageSwitcherBefore is null. Both arguments are unboxed, so a null
     * Boolean or Float throws NullPointerException.
     */
    public void setLanguageSwitchState(Boolean isLanguageSwitchEnable, Float alpha) {
        if (this.languageSwitcherBefore != null) {
            this.setLanguageEnabled(isLanguageSwitchEnable);
            this.setLanguageClickable(isLanguageSwitchEnable);
            this.languageSwitcherBefore.setAlpha(alpha);
        }
    }

    public boolean isGuideShowing() {
        return this.guideShowing;
    }

    /**
     * Sets only the loading flag; startLoadingAnimation and stopLoadingAnimation run the particle
     * animation.
     */
    public void setLoading(boolean loading) {
        this.guideShowing = loading;
    }

    /**
     * Through setGuideShowing this also sets guideShowing, blocking panel gestures while loading.
     */
    public void startLoadingAnimation() {
        setGuideShowing(true);
    }

    public void stopLoadingAnimation() {
        setGuideShowing(false);
    }

    /**
     * Sets margins only: the tip text ends at the given width and the arrow 24dp further in; for
     * example, width 144 px at density 3 gives the arrow a 216 px end margin.
     */
    public void setupAccessibility(int moreImageLayoutWidth, int moreImageLayoutHeight, int languageSwitchLayoutHeight) {
        BaseAppUtil.setRelativeMarginEnd(this.upArrowTips, moreImageLayoutWidth);
        int upArrowEndSpace = moreImageLayoutWidth + (int) this.activity.getResources().getDimension(R.dimen.ui_24_dp);
        BaseAppUtil.setRelativeMarginEnd(this.upArrow, upArrowEndSpace);
    }

    /**
     * Restores the handle's primary and secondary languages. Positions are not range-checked here,
     * and a changed position fires the spinner listener and retryTranslate.
     */
    public void resetLanguageSelection() {
        int originLang = this.translatePresenter.getLanguageHandle().getPrimaryLanguage();
        int targetLang = this.translatePresenter.getLanguageHandle().getSecondaryLanguage();
        this.translatePresenter.getLanguageHandle().setOriginLanguage(originLang);
        this.translatePresenter.getLanguageHandle().setTargetLanguage(targetLang);
        this.sourceLanguageSpinner.setSelection(originLang);
        this.targetLanguageSpinner.setSelection(targetLang);
        Logger.logDebug(TAG, "resetLanguage:" + originLang + " " + targetLang);
    }

    /**
     * The flag is cleared before retrying; retryTranslate sets it again if the connection is still
     * down.
     */
    public void onNetworkAvailable() {
        Logger.logInfo(TAG, "onNetworkAvailable isNeedDelayTranslate: " + needDelayTranslate);
        if (needDelayTranslate) {
            needDelayTranslate = false;
            retryTranslate();
        }
    }

    /**
     * Only logs when upArrow, upArrowTips or shareSaveTipLayout is null. A show request sets the
     * tip text before both views animate in.
     */
    public void refreshShareSaveTips(boolean isDisplay) {
        Logger.logInfo(TAG, "refreshShareSaveTips isShow " + isDisplay);
        if (this.upArrow != null && this.upArrowTips != null) {
            if (this.shareSaveTipLayout == null) {
                Logger.logInfo(TAG, "mUpArrowTip:" + this.shareSaveTipLayout);
                return;
            }
            // A show request is dropped while the language picker is open. A hide request acts
            // only if the arrow is currently visible.
            if (isDisplay && this.languagePickerShowing) {
                Logger.logInfo(TAG, "UpArrowTip not display for language picker is showing");
                return;
            }
            if (isDisplay) {
                this.upArrowTips.setText(BaseAppUtil.getAppContext().getString(R.string.trans_tips_share_save));
            } else if (this.upArrow.getVisibility() != View.VISIBLE) {
                return;
            } else {
                Logger.logInfo(TAG, "refreshShareSaveTips other case");
            }
            AnimationUtil.showView(this.upArrow, isDisplay);
            AnimationUtil.showView(this.shareSaveTipLayout, isDisplay);
            return;
        }
        Logger.logInfo(TAG, "mUpArrow: " + this.upArrow + "; mUpTipText: " + this.upArrowTips);
    }

    /**
     * Should follow setRecognizedText, since the translation layer's description is the recognized
     * text. That layer gets a Koin-built click delegate labelled with the original-image string,
     * and the image layer gets its own description and delegate.
     */
    public void setupAccessibility() {
        this.originPanel.getTranslateView().setContentDescription(this.recognizedText);
        // This moves the screen reader onto the recognized text.
        this.originPanel.getTranslateView().performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        this.originPanel.getTranslateView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        this.originPanel.getTranslateView().setAccessibilityDelegate(KoinJavaComponent.get(CustomClickActionDelegate.class, null,
                () -> getOriginalImageLabel()));
        this.originPanel.getOriginView().setContentDescription(this.activity.getResources().getString(R.string.original_image_screen_reading));
        this.originPanel.getOriginView().setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Adds a custom action labelled with the view_the_reuslt_again string to the image
                // view's accessibility node.
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(16, PicTranslatePage.this.activity.getResources().getString(R.string.view_the_reuslt_again)));
            }
        });
    }

    /**
     * Blocks only gesture detection; panelTouchListener still hides the share/save tip on every
     * touch.
     */
    public void setTouchBlocked(boolean blocked) {
        this.touchBlocked = blocked;
    }

    /**
     * The same bitmap goes to both panels, originView and the presenter, so translatePresenter
     * must be set. Zero duration applies the current mode's layout at once, still through posted
     * animators, and calculateScaleRatio then reads the drawable from originPanel.
     */
    public void showBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        this.targetPanel.setOriginImage(bitmap);
        this.originView.setImageBitmap(bitmap);
        this.originPanel.setOriginImage(bitmap);
        this.translatePresenter.updateImage(bitmap);
        this.showTranslationView(0);
    }

    /**
     * 清空控件的图片
     */
    public void clearPanels() {
        originPanel.clearImage();
        targetPanel.clearImage();
    }

    /**
     * Stored for loadResultPicture; a null path makes that method return without changes.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns without change when no path is set; otherwise both panels show the parsed result
     * bitmap, and refreshPanelBitmaps can later restore the source bitmap.
     */
    public void loadResultPicture() {
        Logger.logInfo(TAG, "drawResultPicture");
        if (imagePath == null) {
            return;
        }
        Bitmap resultImageBitmap = TranslateParseHelper.parseTranslateBitmap(
                imagePath, "photo");
        targetPanel.showImage(resultImageBitmap);
        originPanel.showImage(resultImageBitmap);
    }

    public void setRecognizedText(String resultText) {
        this.recognizedText = resultText;
    }

    /**
     * Must be called before any spinner selection, language query, retry or showBitmap, all of
     * which use the presenter without a null check.
     */
    public void setTranslatePresenter(PicTranslateView translatePresenter) {
        this.translatePresenter = translatePresenter;
    }

    @Override
    public void setPresenter(PicTranslateView presenter) {
        setTranslatePresenter(presenter);
    }

    /**
     * Reverts both panels to the bitmap stored by showBitmap.
     */
    public void refreshPanelBitmaps() {
        targetPanel.showImage(sourceBitmap);
        originPanel.showImage(sourceBitmap);
    }

    /**
     * 控制复制按钮的可用状态
     *
     * @param type 控制状态
     */
    public void setCopyButtonEnabled(int type) {
        // Only View.VISIBLE enables the button; INVISIBLE and GONE disable it.
        boolean enable = (type == View.VISIBLE);
        CopyResultHelper.resetCopyView(this.copyButton, enable);
    }

    /**
     * In multi-screen mode the two side views are captured and merged into one image, with null
     * when the merge yields nothing; otherwise only the OCR view is captured.
     */
    public Bitmap getResultBitmap() {
        if (multiScreenManager.isMultiScreenAllowed()) {
            Bitmap originBitmap = BitmapUtil.getBitmapFromView(originView);
            Bitmap targetBitmap = BitmapUtil.getBitmapFromView(targetView);
            return BitmapUtil.mergeBitmaps(originBitmap, targetBitmap).orElse(null);
        }
        return BitmapUtil.getBitmapFromView(ocrTransView);
    }
}
