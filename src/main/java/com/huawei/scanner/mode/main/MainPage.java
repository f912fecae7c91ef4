/*
 * Drives the main scan screen's views for the presenter taken from the ScannerActivity. It
 * inflates the main layout into the activity, finds its views, and builds the mode-switch
 * animation. Touches on the main layout, or relayed by the TranslateViewManager, go through
 * onTouch to the presenter and then into tap detection or AR-translate handling. The camera
 * texture view is reached through a CameraPreviewHost, and every accessor tolerates a missing host
 * or view. Result, bottom-bar and dialog fragments go through the support FragmentManager. The
 * constructor must run first, then initMainView, before the show, hide, touch and layout
 * callbacks, which use the found views.
 */
package com.huawei.scanner.mode.main;

import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.log.Logger;
import com.huawei.bottomtabs.util.BottomTabBarUtils;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.OrientationController2;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.cameramodule.CameraPreviewHost;
import com.huawei.scanner.cameramodule.preview.CameraPreviewListener;
import com.huawei.scanner.di2.ScopeHelper;
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog;
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo;
import com.huawei.scanner.language.LanguageUtil;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.basicmodule.util.toast.ContextToast;
import com.huawei.scanner.dialog.DownLoadMapDialog;
import com.huawei.scanner.dialog.DownloadDialogProvider;
import com.huawei.scanner.dialog.ThirdPartyDialog;
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainContentView;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController;
import com.huawei.scanner.hivisioncommon.mainui.contract.ScanFrameView;
import com.huawei.scanner.hivisioncommon.notice.ThirdPartyDialogListener;
import com.huawei.scanner.hivisioncommon.preview.PreviewController;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;
import com.huawei.scanner.imaging.AnimationUtil;
import com.huawei.scanner.imaging.AppDisplayUtil;
import com.huawei.scanner.imaging.WeakActivityHandler;
import com.huawei.scanner.mode.calorie.view.CaloriePresenter;
import com.huawei.scanner.mode.main.anim.BlurViewAnimPlayer;
import com.huawei.scanner.mode.main.anim.SwitchModeAnimation;
import com.huawei.scanner.mode.main.customview.PreviewFrameLayout;
import com.huawei.scanner.mode.main.customview.ProgressView;
import com.huawei.scanner.mode.main.customview.ScanFrameLayout;
import com.huawei.scanner.mode.translate.TranslateViewManager;
import com.huawei.scanner.qrcodemodule.view.CodeSelectFragment;
import com.huawei.scanner.view.ScannerActivity;

import org.koin.core.scope.Scope;
import org.koin.java.KoinJavaComponent;
import kotlin.jvm.JvmClassMappingKt;

import java.io.File;
import java.util.List;
import java.util.Optional;

/**
 * View of the main screen of vision
 * 主页面为View管理类
 */
public class MainPage extends AnimatorListenerAdapter implements MainContentView,
        View.OnLayoutChangeListener, DownloadDialogProvider {
    private static final String TAG = "MainPage";

    /**
     * Message code that MainPageHandler turns into a resetTextureView call; handleTranslateMode
     * removes pending copies before posting a new one.
     */
    private static final int MSG_DELAY_RESET_TEXTURE_VIEW = 3;

    /**
     * 背景图片缩小比例
     */
    private static final int BLUR_BITMAP_SCALE = 20;

    /**
     * 延时重置TextureView
     */
    private static final int DELAY_TIME_RESET_TEXTURE = 55;

    /**
     * Set only when the constructor's ScannerActivity check passes; every later cast to
     * ScannerActivity or FragmentActivity relies on it.
     */
    private Activity mActivity;

    /**
     * Presenter read from the ScannerActivity; used for mode controller lookups, touch forwarding,
     * the preview matrix and the dialog-shown and camera-locked flags.
     */
    private MainView mMainPresenter;

    /**
     * Key for getModeController in onTouch and isTapBlankRegion; starts as "empty" and is replaced
     * only by updateModeName.
     */
    private String mCurrentModeName = "empty";

    /**
     * First of two gates in onTouch; set from outside through setChangeModeAvailable.
     */
    private boolean mIsChangeModeAvailable = false;

    /**
     * Second gate in onTouch, set by the TranslateViewManager page listener; while true, touches
     * are not treated as mode-change or tap gestures.
     */
    private boolean mIsIgnoreModeChange;

    /**
     * X of the last ACTION_DOWN; ACTION_MOVE compares against it to cancel a tap.
     */
    private float mTapX;

    private float mTapY;

    /**
     * True from ACTION_DOWN until a move drifts more than 10 px on either axis; checked on
     * ACTION_UP before hiding the capture button.
     */
    private boolean mIsTap = false;

    /**
     * Hidden from accessibility while a CodeSelectFragment result is shown, together with
     * mScanFrameLayout and mTopLibContainer.
     */
    private FrameLayout mbottomBarLayout;

    private FrameLayout mTopLibContainer;

    /**
     * Bound to the activity; runs the delayed texture reset on its looper.
     */
    private MainPageHandler mHandler;

    /**
     * main page layout
     */
    private RelativeLayout mMainLayout;

    private RelativeLayout mNotchMainLayout;

    /**
     * Found in initCameraUi, not in findViews, and given the screen ratio there.
     */
    private PreviewFrameLayout mPreviewFrameLayout;

    private ImageView mBlurImageView;

    private FrameLayout mBlurLayout;

    /**
     * Given the table background drawable on each showMainView.
     */
    private RelativeLayout mBackgroundLayout;

    private ScanFrameLayout mScanFrameLayout;

    /**
     * Taken from the inflated layout; setProgressViewVisible does nothing if the lookup found no
     * view.
     */
    private ProgressView mProgressView;

    private TextView mTextView;

    /**
     * camera capture contorller
     */
    private CameraPreviewHost cameraController;

    /**
     * Stays null if either animator resource fails to load in initAnimation, so every caller
     * checks it before use.
     */
    private SwitchModeAnimation mSwitchModeAnimation;

    private AnimatorSet mSwitchModeAnimatorSet;

    private AnimatorSet mSwitchTranslateAnimatorSet;

    /**
     * Resolved from the Koin scope passed to the constructor; handed to the preview fragment as
     * its listener only when it also implements CameraPreviewListener.
     */
    private PreviewController mSurfaceController;

    private TranslateViewManager mTranslateViewManager;

    /**
     * Last invisible width reported to the TranslateViewManager; onLayoutChange compares the new
     * value against it so updateLanguages runs only on a change.
     */
    private int mRootInvisibleWidth = 0;

    private int mRootInvisibleHeight = 0;

    /**
     * Scratch values recomputed on every layout pass before the comparison with the stored pair.
     */
    private int mRootInvisibleWidthNew = 0;

    private int mRootInvisibleHeightNew = 0;

    /**
     * Also set as the download dialog's error listener, so download errors surface through this
     * toast.
     */
    private ContextToast mHwToast;

    private DownLoadMapDialog mDownloadDialog;

    private final BottomTabBarUtils bottomTabBarHelper =
            (BottomTabBarUtils) KoinJavaComponent.get(BottomTabBarUtils.class);

    /**
     * Mirrors the download dialog's visibility into the presenter's map-dialog flag.
     */
    private DownLoadMapDialog.DialogStateListener mDownloadDialogListener = new DownLoadMapDialog.DialogStateListener() {
        @Override
        public void onStateChanged(boolean isShow) {
            mMainPresenter.setIsMapDialogShow(isShow);
        }
    };

    /**
     * Bridges the dialog's callbacks: confirm results go to the listener stored by the latest
     * showThirdPartyDialog, show and hide states go to the presenter's dialog flag.
     */
    private BaseThirdPartyDialog.ThirdPartyDialogListener mThirdPartyDialogListener
            = new BaseThirdPartyDialog.ThirdPartyDialogListener() {
        @Override
        public void onThirdPartyDialogConfirm(boolean isConfirm) {
            // mMainPageThirdPartyListener is set only in showThirdPartyDialog, so a confirm relies
            // on that call having run first.
            mMainPageThirdPartyListener.onThirdPartyDialogConfirm(isConfirm);
        }

        @Override
        public void onThirdPartyDialogShow(boolean isShow) {
            mMainPresenter.setIsMapDialogShow(isShow);
        }
    };

    private ThirdPartyDialog mThirdPartyDialog;

    private ThirdPartyDialogListener mMainPageThirdPartyListener;

    /**
     * Built in findViews and then passed into SwitchModeAnimation by initAnimation, which is why
     * initViews must run first.
     */
    private BlurViewAnimPlayer mBlurViewAnimPlayer;

    /**
     * handle reset texture view running
     */
    private boolean mIsResetTextureRunning;

    /**
     * construct of MainPage
     *
     * @param activity activity
     * @param scope    KoinScope Koin依赖注入
     */
    public MainPage(final Activity activity, final Scope scope) {
        // Any other activity makes the constructor return at once, leaving the activity,
        // presenter, controllers and dialogs null.
        if (activity == null || !(activity instanceof ScannerActivity)) {
            Logger.e(TAG, "MainPage construct fail");
            return;
        }
        Logger.i(TAG, "MainPage construct activity: " + activity);
        // Looks up the PreviewController by its Kotlin class in the given scope, with no qualifier
        // and no parameters.
        mSurfaceController = (PreviewController) scope.get(
                JvmClassMappingKt.getKotlinClass(PreviewController.class), null, null);
        mActivity = activity;
        cameraController = MainKoinModule.getCameraModule(activity);
        mHandler = new MainPageHandler(activity);
        try {
            mMainPresenter = ((ScannerActivity) activity).getMainPresenter();
        } catch (ClassCastException e) {
            Logger.e(TAG, e.getMessage());
        }
        mHwToast = new ContextToast(mActivity);
        mDownloadDialog = new DownLoadMapDialog(mActivity);
        // State changes of the download dialog reach the presenter; load errors are shown through
        // the toast.
        mDownloadDialog.setStateListener(mDownloadDialogListener);
        mDownloadDialog.setErrorListener(mHwToast);
        mThirdPartyDialog = new ThirdPartyDialog(mActivity);
        mTranslateViewManager = new TranslateViewManager();
        // The page listener toggles mIsIgnoreModeChange, the touch listener feeds the same onTouch
        // path as the main layout, and the page callback triggers onLanguageAreaClick.
        mTranslateViewManager.setPageListener(this::modeChangeAvailable);
        mTranslateViewManager.setTouchListener(this::onTouch);
        mTranslateViewManager.setPageCallback(this::onLanguageAreaClick);
    }

    @Override
    public boolean dispatchTouchEvent() {
        // Reports true only while the scan frame is showing; otherwise false.
        if (mScanFrameLayout.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * The argument is ignored; the presenter is taken from the activity in the constructor.
     */
    @Override
    public void setPresenter(MainView presenter) {

    }

    /**
     * hide main view
     */
    @Override
    public void hideMainView() {
        Logger.i(TAG, "hideMainView");
        // Removing the layout listener stops onLayoutChange work while the page is gone;
        // showMainView adds it back.
        mMainLayout.removeOnLayoutChangeListener(this);
        mMainLayout.setVisibility(View.GONE);
        if (mSwitchModeAnimation != null) {
            // Hiding the page notifies onEnabled on the animation's state listener, and showing it
            // notifies onDisabled.
            mSwitchModeAnimation.getMainPageStateListener().onEnabled();
        }
    }

    /**
     * show main view
     */
    @Override
    public void showMainView() {
        Logger.i(TAG, "showMainView");
        mMainLayout.setVisibility(View.VISIBLE);
        // The listener is added after the view becomes visible, so layout changes from showing the
        // page are reported to onLayoutChange.
        mMainLayout.addOnLayoutChangeListener(this);
        mBackgroundLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_table_bg));
        if (mSwitchModeAnimation != null) {
            mSwitchModeAnimation.getMainPageStateListener().onDisabled();
        }
    }

    public void releaseMainView() {
        Logger.i(TAG, "releaseMainView");
        // Detaches the surface texture listener from the camera texture view, if one exists.
        if (getCameraTextureView() != null) {
            getCameraTextureView().setSurfaceTextureListener(null);
        }
    }

    /**
     * init camera ui
     */
    @Override
    public void initCameraUi() {
        mPreviewFrameLayout = mActivity.findViewById(R.id.camera_preview_frame_layout);
        mPreviewFrameLayout.setAspectRatio(AppDisplayUtil.getScreenRatio());
    }

    /**
     * init camera fragment
     */
    public void initCameraPreviewFragment() {
        if (cameraController != null) {
            // Shows the camera preview fragment inside the preview frame; getPreviewMatrix is
            // passed as a method reference, so the fragment reads the presenter's current matrix
            // on each call.
            cameraController.showPreviewFragment(R.id.camera_preview_frame_layout,
                    (mSurfaceController instanceof CameraPreviewListener)
                            ? (CameraPreviewListener) mSurfaceController : null, this::getPreviewMatrix, false);
        }
    }

    /**
     * Null when there is no camera host or the host has no texture view yet; each texture accessor
     * below checks this first.
     */
    private TextureView getCameraTextureView() {
        if (cameraController != null) {
            return cameraController.getTextureView();
        }
        return null;
    }

    @Override
    public Optional<Size> getTextureViewSize() {
        if (getCameraTextureView() != null) {
            // Size is the view's current pixel dimensions, so it reads 0 x 0 before the first
            // layout.
            return Optional.of(new Size(getCameraTextureView().getWidth(),
                    getCameraTextureView().getHeight()));
        }
        return Optional.empty();
    }

    public SurfaceTexture getSurfaceTexture() {
        if (getCameraTextureView() != null) {
            return getCameraTextureView().getSurfaceTexture();
        }
        return null;
    }

    /**
     * Null when there is no texture view; otherwise the current preview frame, cropped only when
     * the orientation reads 0.
     */
    public Bitmap getTextureBitmap() {
        Bitmap bitmap = null;
        if (getCameraTextureView() != null) {
            bitmap = getCameraTextureView().getBitmap();
            int orientation = OrientationController2.getOrientation();
            // if phone now is landscape, need to crop black border
            if (orientation == 0) {
                return BitmapUtil.cropLandscapeTexture(bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void setTextureViewDefaultSize(int width, int height) {
        if (getCameraTextureView() != null) {
            // Sets the buffer size the camera producer writes into, independent of the view's
            // on-screen size.
            getCameraTextureView().getSurfaceTexture().setDefaultBufferSize(width, height);
        }
    }

    @Override
    public void setTextureViewVisibility(int visibility) {
        if (getCameraTextureView() != null) {
            getCameraTextureView().setVisibility(visibility);
        }
    }

    @Override
    public void showResultView(Fragment resultFragment) {
        Logger.i(TAG, "showResultView");
        // Needs a FragmentActivity for the support FragmentManager; a null fragment is ignored.
        if (mActivity == null || !(mActivity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        if (resultFragment != null) {
            // The accessibility hiding set here is undone by isInterceptKeyBack or
            // setCodeSelectFragmentInitState.
            if (resultFragment instanceof CodeSelectFragment) {
                // 二维码选择页面显示时,隐藏底层界面的无障碍
                mScanFrameLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mbottomBarLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mTopLibContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag is how isInterceptKeyBack finds and removes this result page later.
            transaction.add(R.id.main_page_result_layout, resultFragment, "SCANNER_FRAGMENT_RESULT_TAG");
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of the change not being saved.
            transaction.commitAllowingStateLoss();
        }
    }

    public void cancelDialog(FragmentManager fragmentManager, List<String> tags) {
        // A null manager or an empty tag list returns at once; empty tags inside the list are
        // skipped.
        if (fragmentManager == null || tags.isEmpty()) {
            Logger.i(TAG, "fragmentManager is null|tags");
            return;
        }
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                dismissDialogByTag(fragmentManager, tag);
            }
        }
    }

    @Override
    public void setProgressViewVisible(boolean visible) {
        // if progress view doest not inflate,do nothing
        if (mProgressView == null) {
            return;
        }
        mProgressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * start switch mode animation
     *
     * @param beforeMode before mode name
     * @param afterMode after mode name
     */
    @Override
    public void startSwitchModeAnimation(String beforeMode, String afterMode) {
        Logger.i(TAG, "startSwitchModeAnimation");
        Bitmap bitmap = null;
        // Both mode names must resolve to non-null mode info; if either is missing, no views are
        // added and no animation starts.
        CommonModeInfo beforeInfo = beforeMode == null ? null : mMainPresenter
                .getModeController(beforeMode).getCommonModeInfo();
        CommonModeInfo afterInfo = afterMode == null ? null : mMainPresenter
                .getModeController(afterMode).getCommonModeInfo();
        if (beforeInfo == null || afterInfo == null) {
            return;
        }
        // Animation views are registered before startAnimation so the animation sees the current
        // set.
        addAnimationViews(beforeInfo, afterInfo);
        if (mSwitchModeAnimation != null) {
            Bitmap previewBitmap = cameraController.getPreviewBitmap();
            if (previewBitmap != null) {
                // The preview frame is shrunk by 20 in each axis with integer division before
                // blurring, e.g. 1080 x 1920 becomes 54 x 96; filtering is off.
                int width = previewBitmap.getWidth() / BLUR_BITMAP_SCALE;
                int height = previewBitmap.getHeight() / BLUR_BITMAP_SCALE;
                bitmap = Bitmap.createScaledBitmap(previewBitmap, width, height, false);
            }
            if (bitmap != null) {
                Logger.i(TAG, "bitmap is not null");
                mSwitchModeAnimation.startAnimation(beforeInfo, afterInfo, bitmap);
            } else {
                // Without a preview bitmap, the overload without a background image is used.
                mSwitchModeAnimation.startAnimation(beforeInfo, afterInfo);
            }
        }
    }

    /**
     * is switch mode animation playing
     *
     * @return true or false true animating false end animation
     */
    @Override
    public boolean isSwitchModeAnimating() {
        if (mSwitchModeAnimation != null) {
            return mSwitchModeAnimation.isAnimating();
        }
        return false;
    }

    public void setFrameScale(float scale) {
        if (mSwitchModeAnimation != null) {
            // Does nothing until initAnimation has created the animation.
            mSwitchModeAnimation.setFrameScale(scale);
        }
    }

    @Override
    public void setChangeModeAvailable(boolean isEnable) {
        mIsChangeModeAvailable = isEnable;
    }

    @Override
    public void updateUi(CommonModeInfo commonModeInfo) {
        Logger.i(TAG, "updateUi");
        if (commonModeInfo == null) {
            Logger.e(TAG, "updateUi commonModeInfo is null");
            return;
        }
        // The scan frame is shown for every mode; only the two translator mode names also change
        // the translate page.
        AnimationUtil.showView(mScanFrameLayout, true);
        if (TextUtils.equals("preview_translator", commonModeInfo.getModeName())) {
            mTranslateViewManager.showPreviewPage();
        } else if (TextUtils.equals("ar_translator", commonModeInfo.getModeName())) {
            mTranslateViewManager.showArPage();
        } else {
            Logger.d(TAG, "updateUi no update info");
        }
    }

    @Override
    public void startTranslateSecAnimation() {
        // Aligns the scan frame to the translate page view's rectangle; skipped if the manager,
        // frame, page view or rectangle is missing.
        if (mTranslateViewManager != null && mScanFrameLayout != null
                && mTranslateViewManager.getPageView() != null && mTranslateViewManager.getPageRect() != null) {
            mScanFrameLayout.alignFrameTo(mTranslateViewManager.getPageView(),
                    mTranslateViewManager.getPageRect());
        }
    }

    @Override
    public ScanFrameView getScanFrame() {
        return mScanFrameLayout;
    }

    @Override
    public void initMainView() {
        // initViews must come first: initAnimation passes mScanFrameLayout and
        // mBlurViewAnimPlayer, which findViews sets.
        initViews();
        initAnimation();
    }

    /**
     * handle back press in translate mode
     */
    @Override
    public boolean onArTranslateBackPressed() {
        if (mTranslateViewManager != null) {
            // Returns whether the translate manager consumed the back press; false when there is
            // no manager.
            return mTranslateViewManager.handleBackPress();
        }
        return false;
    }

    @Override
    public void handleTranslateMode(String modeName) {
        // The manager is told of every mode; the texture work below runs only for "ar_translator".
        mTranslateViewManager.handleTranslateMode(modeName, mActivity, mMainPresenter);
        if ("ar_translator".equals(modeName)) {
            if (getCameraTextureView() != null
                    && getCameraTextureView().isAvailable()
                    && mActivity instanceof ComponentActivity) {
                if (cameraController != null) {
                    // Capture stops before the delayed reset, which later pauses the preview.
                    cameraController.stopCapture();
                }
                // 延迟重置TextureView
                if (!mIsResetTextureRunning) {
                    // Removing pending messages first means repeated calls within the 55 ms window
                    // leave a single reset pending.
                    mHandler.removeMessages(MSG_DELAY_RESET_TEXTURE_VIEW);
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY_RESET_TEXTURE_VIEW,
                            DELAY_TIME_RESET_TEXTURE);
                }
            } else {
                Logger.e(TAG, "error mTextureView is not available error");
            }
        }
    }

    @Override
    public void switchTextureViewToArTranslate() {
        Logger.i(TAG, "MODE_AR_TRANSLATOR start ar translate");
        if (mTranslateViewManager != null && getCameraTextureView() != null) {
            // Gives the camera's texture view to the translate manager for AR translation.
            mTranslateViewManager.setTextureView(getCameraTextureView());
        }
    }

    private void initViews() {
        // The layout is inflated into the activity's scan_layout container, and findViews then
        // looks up its views through the activity.
        LayoutInflater.from(mActivity).inflate(R.layout.main_layout,
                (ViewGroup) mActivity.findViewById(R.id.scan_layout));
        findViews();
        // route touches on the main layout to onTouch
        mMainLayout.setOnTouchListener(this::onViewTouch);
        // The page starts hidden; showMainView makes it visible.
        mMainLayout.setVisibility(View.GONE);
        mScanFrameLayout.initFrameView();
    }

    @SuppressLint("ResourceType")
    private void initAnimation() {
        mSwitchModeAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
                R.anim.switch_mode);
        mSwitchTranslateAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
                R.anim.switch_mode_to_translate);
        // If either animator set fails to load, mSwitchModeAnimation stays null and every
        // animation call becomes a no-op.
        if (mSwitchModeAnimatorSet == null || mSwitchTranslateAnimatorSet == null) {
            return;
        }

        mSwitchModeAnimation = new SwitchModeAnimation(mActivity,
                ((ScannerActivity) mActivity).getActivityScope(), mScanFrameLayout,
                mSwitchModeAnimatorSet, mSwitchTranslateAnimatorSet, mMainPresenter, mBlurViewAnimPlayer);

        // Both animator sets target this page object.
        mSwitchModeAnimatorSet.setTarget(this);
        mSwitchTranslateAnimatorSet.setTarget(this);
    }

    private void findViews() {
        mNotchMainLayout = mActivity.findViewById(R.id.support_notch_main_layout);
        // For right-to-left languages, the notch layout is forced to left-to-right.
        if (LanguageUtil.isRtlLanguage()) {
            mNotchMainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        NotchSupportUtil.applyNotchPadding(mNotchMainLayout);
        mMainLayout = mActivity.findViewById(R.id.main_page);
        mScanFrameLayout = mActivity.findViewById(R.id.scan_frame_layout);
        mbottomBarLayout = mActivity.findViewById(R.id.bottomBarLayout);
        mTopLibContainer = mActivity.findViewById(R.id.toplib_container);
        mBlurLayout = mActivity.findViewById(R.id.blur_layout);
        mBlurImageView = mActivity.findViewById(R.id.blur_image_view);
        mProgressView = mActivity.findViewById(R.id.qrcode_progress);

        // The RxEventBus comes from the activity's scope and is handed to the blur player.
        RxEventBus rxEventBus = ScopeHelper.getInstanceByScope(
                ((ScannerActivity)mActivity).getActivityScope(), RxEventBus.class, null, null);
        mBlurViewAnimPlayer = new BlurViewAnimPlayer(mActivity, mBlurLayout,
                mBlurImageView, rxEventBus);
        mBlurViewAnimPlayer.initImageUtils();

        mBackgroundLayout = mActivity.findViewById(R.id.background_layout);
        // Runs after the views are found, with the presenter from the constructor.
        mTranslateViewManager.prepareMode(mActivity, mMainPresenter);
    }

    private void addAnimationViews(CommonModeInfo beforeInfo, CommonModeInfo afterInfo) {
        if (mSwitchModeAnimation == null) {
            return;
        }
        // Views from the previous switch are cleared so that repeated switches do not accumulate
        // animation views.
        mSwitchModeAnimation.removeAnimationViews();
        if (mTranslateViewManager != null
                && mTranslateViewManager.isTranslateMode(afterInfo.getModeName())) {
            if (mTranslateViewManager.getPageView() != null) {
                mTranslateViewManager.getPageView().setVisibility(View.GONE);
            }
            SwitchModeAnimation.AnimationView startView = new SwitchModeAnimation
                    .AnimationView(mTranslateViewManager.getPageView(),
                    false, true);
            SwitchModeAnimation.AnimationView endView = new SwitchModeAnimation.
                    AnimationView(mTranslateViewManager.getModeLayout(afterInfo
                    .getModeName()),
                    false, true);
            Logger.i(TAG, "add translate animation views");
            mSwitchModeAnimation.addAnimationViews(startView, endView);
        }
        // The scan frame is always added, whether or not the target is a translate mode.
        SwitchModeAnimation.AnimationView frameAnimationView
                = new SwitchModeAnimation.AnimationView(mScanFrameLayout,
                true, true);
        mSwitchModeAnimation.addAnimationViews(frameAnimationView);
    }

    private int getHotRegionHeight() {
        RelativeLayout topBarLayout = mActivity.findViewById(R.id.top_actionbar_layout);
        // Returns 0 when the top bar is not found, so the tap region then starts at the plain top
        // bound.
        return topBarLayout != null ? topBarLayout.getHeight() : 0;
    }

    private void modeChangeAvailable(boolean isIgnoreModeChange) {
        Logger.i(TAG, "onModeChangeAvailable: " + isIgnoreModeChange);
        // A true argument makes onTouch skip mode-change and tap handling.
        mIsIgnoreModeChange = isIgnoreModeChange;
    }

    private Matrix getPreviewMatrix() {
        return mMainPresenter.getTransformMatrix();
    }

    private boolean onViewTouch(View root, MotionEvent event) {
        return onTouch(root, event);
    }

    private void onLanguageAreaClick() {
        // Passes the fixed value 4 to the presenter as the preview rotation.
        mMainPresenter.setPreviewRotation(4);
    }

    private boolean onTouch(View root, MotionEvent event) {
        Logger.i(TAG, "MainPage onTouch");
        Logger.i(TAG, "onTouch:" + mIsChangeModeAvailable);
        // The presenter sees every event before any gate, even those this page later declines.
        mMainPresenter.handleTouchEvent(event);
        CommonModeInfo commonModeInfo = mMainPresenter.getModeController(mCurrentModeName).getCommonModeInfo();
        // A mode with no info returns false, so the event is not consumed here.
        if (commonModeInfo == null) {
            return false;
        }
        // Touch handling runs only when mode change is enabled and not suppressed by the translate
        // page.
        boolean isTouch = mIsChangeModeAvailable && !mIsIgnoreModeChange;
        if (isTouch) {
            Logger.d(TAG, "Action" + event.getAction() + "|index:" + event.getActionIndex());
            ModeController modeController = mMainPresenter.getModeController(mCurrentModeName);
            if ("calorie".equals(mCurrentModeName) && modeController instanceof CaloriePresenter) {
                CaloriePresenter caloriePresenter = (CaloriePresenter) modeController;
                // 卡路里模式,冻结态过滤
                boolean isFreezing = caloriePresenter.isFreezing();
                // While the calorie presenter is frozen, the event is declined.
                if (isFreezing) {
                    Logger.i(TAG, "freeze state return");
                    return false;
                }
            }
            handleEventWhenAbleToChangeMode(root, event, commonModeInfo);
            // Returns true even when nothing below acts, so the gesture stays with this view and
            // later MOVE and UP events keep arriving.
            return true;
        }
        return false;
    }

    private void handleEventWhenAbleToChangeMode(
            View root, MotionEvent event, CommonModeInfo commonModeInfo) {
        // The AR branch needs the presenter to intercept the event and the mode to be
        // "ar_translator"; otherwise the tap tracking below runs, and only when the mode is ready.
        if (mMainPresenter.interceptTouchEvent(event)
                && "ar_translator".equals(commonModeInfo.getModeName())) {
            Logger.i(TAG, "onTouchEvent. event:" + event.getAction());
            handleEventInArTranslateMode(root);
        } else {
            if (commonModeInfo.getReady()) {
                handleTouchEvent(event, commonModeInfo);
            }
        }
    }

    private void handleTouchEvent(MotionEvent event, CommonModeInfo commonModeInfo) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG, "ACTION_DOWN x:" + event.getX() + "|y:" + event.getY());
                mIsTap = true;
                mTapX = event.getX();
                mTapY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.d(TAG, "ACTION_MOVE x:" + event.getX() + "|y:" + event.getY());
                handleTouchActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchActionUp(event, commonModeInfo);
                break;
            // Other actions, such as cancel or extra pointers, leave the tap state unchanged.
            default:
                return;
        }
    }

    private void handleTouchActionMove(MotionEvent event) {
        // Tap tolerance is 10 px on either axis: a down at (100, 200) and a move to (105, 212)
        // differ by 12 in y, so the gesture is no longer a tap until the next ACTION_DOWN.
        if (Math.abs(mTapX - event.getX()) > 10 || Math.abs(mTapY - event.getY()) > 10) {
            mIsTap = false;
        }
    }

    private void handleTouchActionUp(MotionEvent event, CommonModeInfo commonModeInfo) {
        Rect previewRect = commonModeInfo.getPreviewRect();
        int touchUpY = (int) (event.getY());
        Logger.d(TAG, "ACTION_UP mIsTap:" + mIsTap + "|rect:" + previewRect.toString()
                + "|y:" + touchUpY);
        // The capture button is hidden only for a still-valid tap released inside the blank
        // region.
        boolean tapBlankRegion = isTapBlankRegion(previewRect, touchUpY);
        if (mIsTap && tapBlankRegion) {
            mMainPresenter.hideCaptureButton();
        }
    }

    private boolean isTapBlankRegion(Rect previewRect, int touchUpY) {
        // Defaults cover the whole display height, which is used for calorie mode on any device
        // and for "normal" mode on foldables; other modes use the preview rect.
        int top = 0;
        int bottom = BaseAppUtil.getDisplayHeightPixels();
        if (!BaseAppUtil.isFoldableDevice()) {
            if (!"calorie".equals(mCurrentModeName)) {
                top = previewRect.top;
                bottom = previewRect.bottom;
            }
        } else {
            if (!"calorie".equals(mCurrentModeName)
                    && !"normal".equals(mCurrentModeName)) {
                top = previewRect.top;
                bottom = previewRect.bottom;
            }
        }
        // Bounds are strict and skip the top bar height: with a preview top of 150, a bottom of
        // 1800 and a 120 px bar, y = 270 fails and y = 300 passes.
        return touchUpY > top + getHotRegionHeight()
                && touchUpY < bottom;
    }

    private void handleEventInArTranslateMode(View root) {
        // The translate page view is added only when the presenter reports network access;
        // otherwise the touch does nothing here.
        if (mMainPresenter.isNetworkAvailable()) {
            if (mTranslateViewManager != null) {
                mTranslateViewManager.addPageView(root);
            }
        }
    }

    public boolean isInterceptKeyBack() {
        // Casts without a type check, so it relies on the constructor's ScannerActivity guard.
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        Fragment resultPageFragment = fragmentManager
                .findFragmentByTag("SCANNER_FRAGMENT_RESULT_TAG");
        // Only an added result page is removed; in that case the mode name is shown again and true
        // is returned so the back press is consumed.
        if (resultPageFragment != null && resultPageFragment.isAdded()) {
            if (resultPageFragment instanceof CodeSelectFragment) {
                // 退出二维码选择,界面无障碍重置
                mScanFrameLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                mbottomBarLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                mTopLibContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
            fragmentManager.beginTransaction().remove(resultPageFragment).commitAllowingStateLoss();
            mMainPresenter.showModeName(mCurrentModeName);
            return true;
        }
        return false;
    }

    @Override
    public void onModeChanged(String modeName) {
        // A null name is ignored; otherwise the scan frame is set up from the new mode's info.
        if (modeName == null) {
            return;
        }
        ModeController modeController = mMainPresenter.getModeController(modeName);
        CommonModeInfo commonModeInfo = modeController.getCommonModeInfo();
        mScanFrameLayout.onModeChanged(commonModeInfo);
    }

    @Override
    public void updateModeName(String modeName, String lastModeName) {
        // Stores the second argument as the current mode; the first is not used.
        mCurrentModeName = lastModeName;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        Logger.d(TAG, "mLayoutBottomChangeListener==" + "int left, int top, int right, int bottom: "
                + left + File.separator + top + File.separator + right + File.separator + bottom + ";"
                + "int oldLeft, int oldTop,int oldRight, int oldBottom:" + oldLeft + File.separator
                + oldTop + File.separator + oldRight + File.separator + oldBottom);
        Rect moniterRect = new Rect();
        // The visible display frame excludes window areas such as the status bar or a soft
        // keyboard.
        mMainLayout.getWindowVisibleDisplayFrame(moniterRect);
        // Invisible width is the root width minus the visible frame width; invisible height is the
        // root height minus the visible bottom, e.g. 2340 - 1500 = 840.
        mRootInvisibleWidthNew = mMainLayout.getRootView().getWidth() - (moniterRect.right - moniterRect.left);
        mRootInvisibleHeightNew = mMainLayout.getRootView().getHeight() - moniterRect.bottom;
        // Languages are updated only when this view's right or bottom edge moved, or either
        // invisible amount changed since the last report.
        if ((right != oldRight || bottom != oldBottom) || (mRootInvisibleWidthNew != mRootInvisibleWidth)
                || (mRootInvisibleHeightNew != mRootInvisibleHeight)) {
            Logger.i(TAG, "onLayoutChange==" + "mRootInvisibleWidth, mRootInvisibleWidthNew: " + mRootInvisibleWidth
                    + "/" + mRootInvisibleWidthNew + ";" + "mRootInvisibleHeight, mRootInvisibleHeightNew:"
                    + mRootInvisibleHeight + "/" + mRootInvisibleHeightNew);
            mRootInvisibleHeight = mRootInvisibleHeightNew;
            mRootInvisibleWidth = mRootInvisibleWidthNew;
            if (mTranslateViewManager != null) {
                mTranslateViewManager.updateLanguages(mRootInvisibleWidth, mRootInvisibleHeight);
            }
        }
    }

    @Override
    public void setBottomBarFragment(Fragment bottomBarFragment) {
        // Uses the default function-bar tag, which the no-argument disShowBottomBarFragment also
        // uses.
        setBottomBarFragment(bottomBarFragment, "SCANNER_FRAGMENT_FUNCTION_BAR_TAG");
    }

    @Override
    public void disShowBottomBarFragment() {
        disShowBottomBarFragment("SCANNER_FRAGMENT_FUNCTION_BAR_TAG");
    }

    @Override
    public void disShowBottomBarFragment(String fragmentTag) {
        // Removes the fragment under the tag if one exists; a missing tag does nothing.
        if (!(mActivity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) mActivity)
                .getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void setBottomBarFragment(Fragment bottomBarFragment, String fragmentTag) {
        Logger.i(TAG, "setBottomBarFragment");
        if (mActivity == null || !(mActivity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        // A fragment that is already added is skipped, so it is never added twice.
        if (bottomBarFragment != null && !bottomBarFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.resultFragmentLayout, bottomBarFragment,
                    fragmentTag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void setTextureViewTransform(Matrix matrix) {
        if (getCameraTextureView() != null) {
            // Applies the matrix to the camera texture view, if one exists.
            getCameraTextureView().setTransform(matrix);
        }
    }

    private void dismissDialogByTag(FragmentManager fragmentManager, String tag) {
        Logger.i(TAG, "dismiss dialog: " + tag);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Fragments that are missing or are not DialogFragments are left alone.
        if (fragment instanceof DialogFragment) {
            DialogFragment dialog = (DialogFragment) fragment;
            dialog.dismiss();
        }
    }

    @Override
    public void dismissDialog() {
        // Dismisses both dialogs owned by this page, whichever exist.
        if (mDownloadDialog != null) {
            mDownloadDialog.dismissDialog();
        }
        if (mThirdPartyDialog != null) {
            mThirdPartyDialog.dismiss();
        }
    }

    @Override
    public int getRootInvisibleHeight() {
        // Computed fresh on each call, unlike the cached mRootInvisibleHeight kept by
        // onLayoutChange.
        Rect moniterRect = new Rect();
        mMainLayout.getWindowVisibleDisplayFrame(moniterRect);
        return mMainLayout.getRootView().getHeight() - moniterRect.bottom;
    }

    /**
     * Restores the same accessibility as isInterceptKeyBack, without removing any fragment.
     */
    public void setCodeSelectFragmentInitState() {
        // 退出二维码选择,界面无障碍重置
        mScanFrameLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mbottomBarLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mTopLibContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    public void showUpdateFastEngineDialog() {
        Logger.i(TAG, "showUpdateFastEngineDialog");
        if (!(mActivity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The dialogType entry selects which dialog fragment MainKoinModule returns.
        bundle.putString("dialogType",
                "FastEngineDownloadDialog");
        DialogFragment baseDialogFragment =
                (DialogFragment) MainKoinModule.getFragmentFromBundle(bundle);
        // If that fragment's dialog is already showing, it is not shown again.
        if (baseDialogFragment.getDialog() != null
                && baseDialogFragment.getDialog().isShowing()) {
            return;
        }
        // Skipped while isStateSaved() is true, which the log reports as saved state; showing a
        // DialogFragment after state is saved throws IllegalStateException.
        if (fragmentManager.isStateSaved()) {
            Logger.i(TAG, "state saved, not show fastview update dialog!");
            return;
        }
        baseDialogFragment.show(fragmentManager,
                "FastEngineDownloadDialog");
        // After the dialog shows, the presenter marks a dialog as shown and locks the camera.
        mMainPresenter.setIsMapDialogShow(true);
        mMainPresenter.setCameraLocked(true);
    }

    public void showThirdPartyDialog(String content, ThirdPartyDialogListener listener) {
        // Nothing happens while the dialog is already showing; otherwise the caller's listener
        // replaces any earlier one, so confirms go to the latest caller.
        if (mThirdPartyDialog != null && !mThirdPartyDialog.isShowing()) {
            mMainPageThirdPartyListener = listener;
            ThirdPartyDialogInfo thirdPartyDialogInfo = new ThirdPartyDialogInfo();
            thirdPartyDialogInfo.setMessage(content);
            mThirdPartyDialog.createAndShowDialog(thirdPartyDialogInfo, mThirdPartyDialogListener);
        }
    }

    @Override
    public DownLoadMapDialog getDownloadDialog() {
        return mDownloadDialog;
    }

    @Override
    public ContextToast getHwToast() {
        return mHwToast;
    }

    @SuppressLint("HandlerLeak")
    private class MainPageHandler extends WeakActivityHandler<Activity> {
        MainPageHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleActivityMessage(Message msg, Activity activity) {
            Logger.i(TAG, "MainPageHandler: handleMessage = " + msg.what);
            if (msg.what == MSG_DELAY_RESET_TEXTURE_VIEW) {
                resetTextureView();
            }
        }
    }

    private void resetTextureView() {
        // The flag is true only for the length of this call, which pauses the preview through the
        // camera host if one exists.
        mIsResetTextureRunning = true;
        if (cameraController != null) {
            cameraController.pausePreview();
        }
        mIsResetTextureRunning = false;
    }
}
