/*
 * Runs the scanner's main screen: it inflates the main layout, hooks the camera preview surface,
 * builds one top tab per mode from the presenter, switches modes with optional animation and turns
 * a tap inside the scan area into a capture. init() must run once after construction, and show()
 * and hide() then toggle the screen and the camera. Swipes are turned into tab selections, and
 * onTabSelected then calls changeMode, so mode switches go through the tab bar. Touches and tab
 * clicks stay disabled from construction or hide() until onSurfaceTextureUpdated reports a preview
 * frame.
 */
package com.huawei.scanner.view;

import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.MainView;
import com.huawei.scanner.model.api.ScannerMode;
import com.huawei.scanner.model.api.TranslateView;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.model.mode.ModeInfo;
import com.huawei.scanner.presenter.MainPresenterImpl;
import com.huawei.scanner.presenter.TranslatePresenterImpl;
import com.huawei.scanner.util.AnimationUtil;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.PreferenceUtil;
import com.huawei.scanner.util.ReportToBigData;
import com.huawei.scanner.util.TabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the target of the two mode-switch AnimatorSets, and the setFrameScale and
 * setFrameFadeIn setters forward their values to mSwitchModeAnimation.
 */
public class MainPage extends AnimatorListenerAdapter implements View.OnTouchListener, MainView, GestureListenerImpl.OnModeChangeByGestureListener, TopBar.OnModeChangeByTabListener {
    private static final String TAG = "Scan_MainPage";
    /**
     * Keyed by each tab's title id; onTabSelected and onModeChangeByGesture look ids up here
     * without a null check, so every id they receive must have a tab.
     */
    private Map<Integer, TopBar.TopTab> mModeMap = new HashMap<>();
    /**
     * Same order as mModeList and the tab positions; the same list object is handed to
     * GestureListenerImpl, so it must be filled by initTopTab before initGesture runs.
     */
    private List<Integer> mModeIdsList = new ArrayList<>();
    private List<AbstractMode> mModeList = new ArrayList<>();
    private HwToast mHwToast;
    private Activity mActivity;
    private MainPresenterImpl mMainPresenter;
    /**
     * "empty" means no active mode: hide() switches to it, getMode finds no mode for it, and
     * needDoModeSwitchAnim never animates from or to it.
     */
    private String mCurrentModeName = "empty";
    private String mOldModeName = mCurrentModeName;//需要初始化为mCurrentModeName，否则初始进来会当做模式切换动画
    private TextureView mTextureView;
    private TextView mTextView;
    private RelativeLayout mMainLayout;
    /**
     * Tab id that initMode selects; setCurrentMode overwrites it, and initTopTab forces the QR
     * code id when there is only one mode.
     */
    private int mCurrentId = R.string.mode_shopping_new;
    /**
     * Position of the selected tab, handed to the gesture listener so swipes move on from the
     * current tab.
     */
    private int mIndex = 0;
    private GestureDetector mGestureDetector;
    private CopyRightDialog mCopyRightDialog;
    /**
     * False until the first preview frame arrives, and false again after hide(); while false,
     * onTouch ignores every event.
     */
    private boolean mIsChangeModeAvailable = false;
    private GestureListenerImpl mGestureListenerImpl;
    /**
     * Time of the last capture started by a tap, 0 until one happens.
     */
    private long mStartTime = 0L;
    private TopBar mTopBar;
    /**
     * Tap state: set on ACTION_DOWN with its coordinates, cleared once the finger moves more than
     * 10 pixels on either axis.
     */
    private boolean mIsTap = false;
    private float mTapX;
    private float mTapY;

    private ImageView mFocusView;
    private TextView mTipTextView;
    private FlashView mFlashView;
    private RelativeLayout mLanguageSwitcher;
    private ScanFrameLayout mScanFrameLayout;
    private LinearLayout mTranslateSwitcher;

    private AnimatorSet mSwitchModeAnimatorSet;
    private AnimatorSet mSwitchTranslateAnimatorSet;
    private SwitchModeAnimation mSwitchModeAnimation;
    private TranslateView mTranslateView;
    private ImageView mImageViewSettingAbout;
    private DownLoadDialog mDownLoadDialog;

    /**
     * Passes disclaimer confirmation on to the presenter.
     */
    private CopyRightDialog.CopyRightListener mListener = new CopyRightDialog.CopyRightListener() {
        @Override
        public void onCopyRightConfirmed() {
            mMainPresenter.onDisclaimerConfirmed();
        }
    };
    /**
     * Tells the presenter whether the download dialog is showing.
     */
    private DownLoadDialog.DownLoadDialogListener mDownLoadDialogListener = new DownLoadDialog.DownLoadDialogListener() {
        @Override
        public void onDownLoadDialogShow(boolean isShow) {
            mMainPresenter.setIsMapDialogShow(isShow);
        }
    };


    /**
     * The activity must be a ScannerActivity, because it is cast here to get the presenter and
     * later to get the camera presenter and the surface listener; no views are touched until
     * init().
     */
    public MainPage(Activity activity) {
        mActivity = activity;
        mMainPresenter = ((ScannerActivity)activity).getMainPresenter();

        mModeList = mMainPresenter.getSortedModes();
        mHwToast = new HwToast(mActivity);
        mCopyRightDialog = new CopyRightDialog(mActivity);
        mDownLoadDialog = new DownLoadDialog(mActivity);
        mDownLoadDialog.setDisclaimerConfirmedListener(mDownLoadDialogListener);
        mDownLoadDialog.setHwToast(mHwToast);
    }

    /**
     * Order matters: initViews finds mMainLayout and mScanFrameLayout for the later steps,
     * initTopTab fills mModeIdsList before initGesture shares it, and initAnimation hands its
     * animation to mTopBar. Calling init twice would add every tab and mode id a second time.
     */
    public void init() {
        initViews();

        initCameraUI();

        initTopTab();

        initMode();

        initGesture();

        initAnimation();

        initTranslateState();
    }

    /**
     * Only stores the id; it takes effect the next time initMode runs, from init() or show().
     */
    public void setCurrentMode(int mode) {
        mCurrentId = mode;
    }

    private void initTranslateState() {
        // Translation starts in sentence capture; handleTranslateMode reads this id to choose
        // capture or real-time state.
        TabUtil.setTranslateTypeId(R.id.sentence_button);
    }

    /**
     * Both AnimatorSets target this page, so their property animators call setters on it, and
     * setFrameScale and setFrameFadeIn forward the values to mSwitchModeAnimation.
     */
    private void initAnimation() {
        //初始化缩放动画
        mSwitchModeAnimatorSet = (AnimatorSet)AnimatorInflater.loadAnimator(mActivity, R.anim.switch_mode);
        mSwitchTranslateAnimatorSet = (AnimatorSet)AnimatorInflater.loadAnimator(mActivity, R.anim.switch_mode_to_translate);
        mSwitchModeAnimation = new SwitchModeAnimation(mScanFrameLayout, mSwitchModeAnimatorSet, mSwitchTranslateAnimatorSet);
        mTopBar.setSwitchModeAnimation(mSwitchModeAnimation);
        if (mSwitchModeAnimatorSet != null) {
            mSwitchModeAnimatorSet.setTarget(this);
        }

        if (mSwitchTranslateAnimatorSet != null) {
            mSwitchTranslateAnimatorSet.setTarget(this);
        }

    }

    private void initGesture() {
        // The listener starts at position 0; resetMode calls this again so swipes restart from the
        // first tab.
        mGestureListenerImpl = new GestureListenerImpl(0, mModeIdsList);
        mGestureDetector = new GestureDetector(mGestureListenerImpl);
        mGestureListenerImpl.setOnModeChangeByGestureListener(this);
    }

    /**
     * Adds one tab per mode in the presenter's order, with its list index as tab position. With
     * one mode, that tab is hidden and the QR code id is selected; with no modes the bar stays
     * empty.
     */
    private void initTopTab() {
        mTopBar = (TopBar)mMainLayout.findViewById(R.id.topbar);
        mTopBar.init();
        mTopBar.setOnModeChangeByTabListener(this);
        TopBar.TopTab topTab = null;
        int modeListSize = mModeList.size();
        for (int index = 0; index < modeListSize; index ++) {
            ModeInfo modeInfo = mModeList.get(index).getModeInfo();
            topTab = new TopBar.TopTab(modeInfo.getModeId(), modeInfo.getIconId(),
                    modeInfo.getModeName(), index, true);
            mTopBar.addTab(topTab);
            mModeMap.put(topTab.getTitleId(), topTab);
            mModeIdsList.add(modeInfo.getModeId());
        }
        if (mModeList.size() == 1) {
            mCurrentId = R.string.mode_qrcode;
            topTab.setVisible(false);
        }
    }

    /**
     * Reports false when there is no presenter.
     */
    public boolean isCapturing() {
        return mMainPresenter != null ? mMainPresenter.isCapturing() : false;
    }

    /**
     * The null checks let repeated calls reuse the views already found, and the listener is only
     * installed if none is set. The activity itself must implement SurfaceTextureListener, and
     * PreviewFrameLayout flips the screen ratio to match the current orientation.
     */
    private void initCameraUI() {
        // Set up the camera preview surface.
        if (mTextureView == null) {
            mTextureView = (TextureView)mActivity.findViewById(R.id.camera_preview);
        }

        if (mTextView == null) {
            mTextView = (TextView)mActivity.findViewById(R.id.tips_view);
        }

        if (mTextureView.getSurfaceTextureListener() == null) {
            PreviewFrameLayout frameLayout = (PreviewFrameLayout)mActivity.findViewById(R.id.camera_preview_frame_layout);
            frameLayout.setAspectRatio(AppUtil.getScreenRatio());

            TextureView.SurfaceTextureListener surfaceTextureListener = (ScannerActivity)mActivity;
            mTextureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Must run after main_layout is inflated, since several of these ids come from it.
     */
    private void findViews() {
        mMainLayout = (RelativeLayout)mActivity.findViewById(R.id.main_page);
        mFocusView = (ImageView)mActivity.findViewById(R.id.img_focus);
        mTipTextView = (TextView)mActivity.findViewById(R.id.scan_frame_tips);
        mFlashView = (FlashView)mActivity.findViewById(R.id.flash_layout);
        mScanFrameLayout = (ScanFrameLayout)mActivity.findViewById(R.id.scan_frame_layout);
        mLanguageSwitcher = (RelativeLayout)mActivity.findViewById(R.id.language_switcher_layout);
        mTranslateSwitcher = (LinearLayout)mActivity.findViewById(R.id.translate_switcher);
        mImageViewSettingAbout = (ImageView)mActivity.findViewById(R.id.setting_about_button);
    }

    /**
     * Inflates main_layout into the scan_layout container and keeps it hidden until show(). The
     * settings button opens the about screen; when launched over the secure lock screen it also
     * asks for the keyguard and finishes this activity.
     */
    private void initViews() {
        LayoutInflater.from(mActivity).inflate(R.layout.main_layout, (ViewGroup)mActivity.findViewById(R.id.scan_layout));
        findViews();
        mMainLayout.setOnTouchListener(this);
        mMainLayout.setVisibility(View.GONE);
        updateTipsLayout(mTipTextView);
        updateFlashLayout(mFlashView);
        mScanFrameLayout.init();
        mImageViewSettingAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SettingAboutActivity.class);
                mActivity.startActivity(intent);
                if (AppUtil.isSecurityLauncher(mActivity)) {
                    AppUtil.openSecurityKeyGuard(mActivity);
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Places the tip text at the QR code top margin until a mode supplies its own margin through
     * updateTipLayout.
     */
    private void updateTipsLayout(View view) {
        int y = (int)AppUtil.getDimenPixel(R.dimen.qrcode_tips_margin_top);
        updateLayout(view, 0, y, 0, 0);
    }

    private void updateFlashLayout(View view) {
        updateLayout(view, 0, 0, 0, 0);
    }

    /**
     * The view's params must be RelativeLayout.LayoutParams, otherwise the cast throws
     * ClassCastException.
     */
    private void updateLayout(View view, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing when both names match. The translate view is prepared before
     * mMainPresenter.changeMode, so the translate presenter already has its view when the switch
     * reaches it. changeMode(current, "empty") from hide() runs no animation and no UI update,
     * because getMode("empty") returns null.
     */
    private void changeMode(String oldModeName, String newModeName) {
        Logger.d(TAG, "changeMode from " + oldModeName + " to " + newModeName);
        if (!oldModeName.equals(newModeName)) {
            AppUtil.setCurrentMode(newModeName);
            mTranslateSwitcher.setVisibility(View.GONE);
            /**
             * 处理翻译的view逻辑
             */
            if ("translator".equals(newModeName)) {
                handleTranslateMode();
            }

            mMainPresenter.changeMode(newModeName);
            mFlashView.setCurrentMode(newModeName);
            AbstractMode newMode = getMode(newModeName);
            //需要执行动画
            if (needDoModeSwitchAnim(oldModeName, newModeName)) {
                AbstractMode oldMode = getMode(oldModeName);
                startSwitchModeAnimation(oldMode, newMode);
            } else {
                if (newMode != null) {
                    updateUI(newMode.getModeInfo());
                }
            }
        }
    }

    /**
     * TranslatePage is built once and linked both ways with the translate presenter; each entry
     * clears the old result, reloads the presenter's languages and enters capture state for
     * sentence_button or real-time state otherwise.
     */
    private void handleTranslateMode() {
        TranslatePresenterImpl presenter = (TranslatePresenterImpl)mMainPresenter.getModePresenter("translator");
        if (mTranslateView == null) {
            mTranslateView = new TranslatePage(mActivity);
            mTranslateView.setSwitchModeAnimation(mSwitchModeAnimation);
            mTranslateView.setPresenter(presenter);
            mTranslateView.resetLang();
            presenter.setView(mTranslateView);
        }
        mTranslateView.hideResult();
        mTranslateView.initView(presenter.getOriginLang(), presenter.getTargetLang());

        if (TabUtil.getTranslateTypeId() == R.id.sentence_button) {
            mTranslateView.switchToCaptureState();
        } else {
            mTranslateView.switchToRealTimeState();
        }
    }

    /**
     * Called through the switch AnimatorSet targeting this page; ignored before initAnimation.
     */
    public void setFrameScale(float scale) {
        if (mSwitchModeAnimation != null) {
            mSwitchModeAnimation.setFrameScale(scale);
        }
    }

    public void setFrameFadeIn(float alpha) {
        if (mSwitchModeAnimation != null) {
            mSwitchModeAnimation.setFrameFadeIn(alpha);
        }
    }

    /**
     * Needs both modes to be found; if either is missing, neither the animation nor updateUI runs,
     * so the views keep their old state.
     */
    private void startSwitchModeAnimation(AbstractMode oldMode, AbstractMode newMode) {
        ModeInfo oldModeInfo = null;
        if (oldMode != null) {
            oldModeInfo = oldMode.getModeInfo();
        }
        ModeInfo newModeInfo = null;
        if (newMode != null) {
            newModeInfo = newMode.getModeInfo();
        }

        if (oldModeInfo != null && newModeInfo != null) {
            addAnimationViews(oldModeInfo, newModeInfo);
            if (mSwitchModeAnimation != null) {
                mSwitchModeAnimation.startAnimation(oldModeInfo, newModeInfo);
            }
        }
    }

    /**
     * The old views are removed first so each switch animates only this set. The translate view
     * follows the language switcher's flags.
     */
    private void addAnimationViews(ModeInfo oldModeInfo, ModeInfo newModeInfo) {
        if (mSwitchModeAnimation != null) {
            mSwitchModeAnimation.removeAnimationViews();
            SwitchModeAnimation.AnimationView languageSwitcherAnimationView = new SwitchModeAnimation.AnimationView(mLanguageSwitcher, oldModeInfo.isSwitchLayoutShow(), newModeInfo.isSwitchLayoutShow());
            SwitchModeAnimation.AnimationView focusViewAnimationView = new SwitchModeAnimation.AnimationView(mFocusView, oldModeInfo.isFocusViewShow(), newModeInfo.isFocusViewShow(), true);
            SwitchModeAnimation.AnimationView translateViewAnimationView = new SwitchModeAnimation.AnimationView(mTranslateView, oldModeInfo.isSwitchLayoutShow(), newModeInfo.isSwitchLayoutShow());
            SwitchModeAnimation.AnimationView scanFrameAnimationView = new SwitchModeAnimation.AnimationView(mScanFrameLayout, oldModeInfo.isScanLayoutShow(), newModeInfo.isScanLayoutShow());
            SwitchModeAnimation.AnimationView translateSwitcherAnimationView = new SwitchModeAnimation.AnimationView(mTranslateSwitcher, oldModeInfo.isTranslateSwitcherShow(), newModeInfo.isTranslateSwitcherShow());
            mSwitchModeAnimation.addAnimationViews(translateViewAnimationView,scanFrameAnimationView, translateSwitcherAnimationView, focusViewAnimationView, languageSwitcherAnimationView);
        }
    }

    /**
     * Examples: ("empty", x) and (x, "empty") give false, as does a null old name, which reaches
     * the null check because the literal equals() takes null.
     */
    private boolean needDoModeSwitchAnim(String oldModeName, String newModeName) {
        return !"empty".equals(oldModeName) && !"empty".equals(newModeName) && oldModeName != null && !oldModeName.equals(newModeName);
    }

    /**
     * Linear search by mode name; returns null for "empty" or any name not in mModeList.
     */
    private AbstractMode getMode(String modeName) {
        for (AbstractMode mode : mModeList) {
            if (mode.getModeInfo().getModeName().equals(modeName)) {
                return mode;
            }
        }

        return null;
    }
    @Override
    public void onModeChanged(ScannerMode mode) {
        if (mode != null) {
            mScanFrameLayout.onModeChanged(mode);
            ModeInfo modeInfo = mode.getModeInfo();
            updateTipLayout(modeInfo);
        }
    }

    /**
     * Each mode supplies its own tip text and top margin in pixels.
     */
    private void updateTipLayout(ModeInfo modeInfo) {
        if (modeInfo != null) {
            mTipTextView.setText(modeInfo.getTipText());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mTipTextView.getLayoutParams();
            lp.setMargins(0, modeInfo.getTipsMarginTop(), 0, 0);
            mTipTextView.setLayoutParams(lp);
        }
    }

    /**
     * Applies every visibility at once, without animation; the cast holds because
     * handleTranslateMode only creates TranslatePage instances.
     */
    private void updateUI(ModeInfo commonModeInfo) {
        updateTipLayout(commonModeInfo);

        AnimationUtil.showView(mFocusView, commonModeInfo.isFocusViewShow());
        AnimationUtil.showView(mLanguageSwitcher, commonModeInfo.isSwitchLayoutShow());
        AnimationUtil.showView(mScanFrameLayout, commonModeInfo.isScanLayoutShow());
        if (mTranslateView != null) {
            ((TranslatePage)mTranslateView).setIsSwitchLayoutShow(commonModeInfo.isSwitchLayoutShow());
        }
        AnimationUtil.showView(mTranslateSwitcher, commonModeInfo.isTranslateSwitcherShow());
        mScanFrameLayout.showTranslateDragFrame(commonModeInfo.isTranslateDragFrameShow());
    }

    /**
     * Starts the preview before initMode reselects mCurrentId, and after hide() that selection
     * comes from "empty" and so does not animate. The disclaimer dialog appears on every show
     * until it has been confirmed.
     */
    public void show() {
        if (mTranslateView != null) {
            mTranslateView.show();
        }
        mMainLayout.setVisibility(View.VISIBLE);
        ((ScannerActivity)mActivity).getCameraPresenter().startPreview();
        initMode();
        if (!PreferenceUtil.isDisclaimerConfirmed()) {
            mCopyRightDialog.setCopyRightConfirmedListener(mListener);
            mCopyRightDialog.showCopyrightDialog();
        }
        mFlashView.resume();
    }

    /**
     * Switching to "empty" leaves the current mode in the presenter, and resetting mOldModeName
     * makes the next selection start from "empty". mCurrentModeName keeps the last mode name.
     */
    public void hide() {
        mMainLayout.setVisibility(View.GONE);
        mCopyRightDialog.dismissDialog();
        changeMode(mCurrentModeName, "empty");
        mOldModeName = "empty";
        ((ScannerActivity)mActivity).getCameraPresenter().release();
        mFlashView.pause();
        mIsChangeModeAvailable = false;
        if (mTopBar != null) {
            mTopBar.setTopBarClick(false);
        }
        if (mTranslateView != null) {
            mTranslateView.hide();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!mIsChangeModeAvailable || event == null) {
            return false;
        }
        Logger.d(TAG, "Action" + event.getAction() + "|index:" + event.getActionIndex());
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (!getMode(mCurrentModeName).getModeInfo().needShowShutterButton()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Logger.d(TAG, "ACTION_MOVE x:" + event.getX() + "|y:" + event.getY());
                if ((Math.abs(mTapX - event.getX()) > 10) || (Math.abs(mTapY - event.getY()) > 10)) {
                    mIsTap = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG, "ACTION_DOWN x:" + event.getX() + "|y:" + event.getY());
                mIsTap = true;
                mTapX = event.getX();
                mTapY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                Rect rect = getMode(mCurrentModeName).getModeInfo().getScanRect();
                int y = (int)event.getY();
                Logger.d(TAG, "ACTION_UP mIsTap:" + mIsTap + "|rect:" + rect.toString() + "|y:" + y);
                if (mIsTap && y > rect.top && y < rect.bottom) {
                    mStartTime = System.currentTimeMillis();
                    mMainPresenter.capture(null);
                    ReportToBigData.report(14);
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onModeChangeByGesture(int titleId) {

        ReportToBigData.reportModeChangeByGesture(mModeMap.get(titleId).getModeName());
        if (!isCapturing()) {
            mTopBar.setTabSelected(titleId);
        }
    }

    @Override
    public void onTabSelected(int titleId) {
        mIndex = mModeMap.get(titleId).getPosition();
        mCurrentId = titleId;

        String oldModeName = mOldModeName;
        mCurrentModeName = mModeMap.get(titleId).getModeName();
        mOldModeName = mCurrentModeName;

        changeMode(oldModeName, mCurrentModeName);

        if (mGestureListenerImpl != null) {
            mGestureListenerImpl.setIndex(mIndex);
        }
    }

    /**
     * Re-selects the stored tab; with an empty tab bar or an unknown id, what happens depends on
     * TopBar.
     */
    private void initMode() {
        mTopBar.setTabSelected(mCurrentId);
    }

    /**
     * Each showToast overload forwards to the HwToast created in the constructor.
     */
    @Override
    public void showToast(int resId) {
        mHwToast.showTip(resId);
    }

    public void showToast(String text) {
        mHwToast.showTip(text);
    }

    public void showToast(String text, boolean isLongDuration) {
        mHwToast.showTip(text, isLongDuration);
    }

    @Override
    public void showToast(int resId, boolean isLongDuration) {
        mHwToast.showTip(resId, isLongDuration);
    }

    /**
     * Consumes every touch while a switch animation runs; otherwise the scan frame layout decides.
     */
    public boolean dispatchTouchEvent() {
        if (mSwitchModeAnimation != null && mSwitchModeAnimation.isAnimating()) {
            Logger.d(TAG, "ignore touch event when doing mode switch animation");
            return true;
        } else {
            return mScanFrameLayout.dispatchTouchEvent();
        }
    }

    /**
     * Only the flash view holds resources released here.
     */
    public void destroy() {
        mFlashView.destroy();
    }

    /**
     * Runs on every surface update; the first one enables mode switching and tab clicks after init
     * or hide().
     */
    public void onSurfaceTextureUpdated() {
        mMainPresenter.onSurfaceTextureUpdated();
        mIsChangeModeAvailable = true;
        if (mTopBar != null) {
            mTopBar.setTopBarClick(true);
        }
    }

    /**
     * Selects the first mode in presenter order, closes the download dialog and rebuilds the
     * gesture listener at position 0, which matches that first tab. The translate view, if built,
     * is reset and gets its languages reset as well.
     */
    public void resetMode() {
        if (mTranslateView != null) {
            mTranslateView.reset();
        }

        mTopBar.setTabSelected(mModeIdsList.get(0));
        if (mDownLoadDialog != null) {
            mDownLoadDialog.dismiss();
        }
        initGesture();
        if (mTranslateView != null) {
            mTranslateView.resetLang();
        }
    }

    /**
     * Only matters while the translator mode is current and its view exists.
     */
    public void setFirstPreviewAvailable () {
        if (mTranslateView != null && "translator".equals(mCurrentModeName)) {
            mTranslateView.setFirstPreview();
        }
    }

    /**
     * The dialog builds its content from the message and package name each time it is shown.
     */
    public void showDownLoadDialog(String message, String packageName) {
        if (mDownLoadDialog != null) {
            mDownLoadDialog.createAndShowDialog(message, packageName);
        }
    }
}
