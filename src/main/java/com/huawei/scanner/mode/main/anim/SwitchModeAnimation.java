/*
 * Runs the scan-frame transition when the scanner switches modes, using two animator sets passed
 * in from outside and an optional blur overlay. startAnimation records the old and new mode info.
 * With a blur bitmap it shows the blur and leaves the frame work to the blur-hide callback;
 * otherwise it snaps the frame to the old rectangle, cancels running sets and starts the mode
 * animator set at once. Listeners on the animator sets call the start and end handlers, while
 * setFrameScale moves the frame rectangle between the start and target sizes and fades the
 * registered views. The flags mIsAnimating, mIsScanAnimationDo and mIsHideBottomTips carry
 * animation state across these callbacks, and the registered view list persists between switches
 * until it is cleared.
 */
package com.huawei.scanner.mode.main.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModePresenter;
import com.huawei.scanner.hivisioncommon.mainui.contract.ToggleListener;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo;
import com.huawei.scanner.imaging.AnimationUtil;
import com.huawei.scanner.mode.main.bottombar.BottomBarApi;
import com.huawei.scanner.mode.main.customview.ScanFrameLayout;

import java.util.ArrayList;
import java.util.List;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.core.scope.Scope;
import kotlin.jvm.JvmClassMappingKt;

/**
 * 页面切换动画--用于处理扫描框切换动画和动画播放期间的底部按钮切换动画
 *
 */
public class SwitchModeAnimation extends AnimatorListenerAdapter {
    /**
     * blur blend duration
     **/
    public static final int BLUR_DURATION = 175;

    /**
     * Caps the frame's starting size: if the old frame is larger than the target in either
     * compared dimension, both start values become the target values times 1.3, so the frame
     * shrinks from at most 30% above the target.
     */
    private static final float ZOOM_SCALE_VALUE = 1.3F;

    private static final String TAG = "SwitchModeAnimation";

    /**
     * Views faded during a switch; filled by addAnimationViews, kept across switches, and emptied
     * by removeAnimationViews, which the blur callback also calls when the current mode no longer
     * matches the new info.
     */
    private List<AnimationView> mAnimationViewList = new ArrayList<>();

    /**
     * Mode animator set; ModeAnimatorListener is registered through
     * AnimationUtil.addListenerByProperty keyed on the frameScale property name. It is started
     * from startAnimation or after the blur hides.
     */
    private AnimatorSet mSwitchModeAnimatorSet;

    /**
     * Translate set; the whole set gets TranslateAnimatorListener and its frameFadeIn entry gets
     * FadeInListener. This class listens to it and cancels it but never starts it.
     */
    private AnimatorSet mSwitchTranslateAnimatorSet;

    private BlurViewAnimPlayer mBlurPlayer;

    /**
     * Target rectangle of the new mode; changeScanLayoutScale does nothing while it is null.
     */
    private ModeRectInfo mTargetModeRectInfo;

    /**
     * Frame fraction: 0 keeps the start rectangle and 1 reaches the target. It is set by
     * setFrameScale and forced to 1 when leaving preview_translator.
     */
    private float mScaleValue;

    private ScanFrameLayout mScanFrameLayout;

    /**
     * Mode being left; recorded by startAnimation and read by every frame-scaling step.
     */
    private CommonModeInfo mOldInfo;

    /**
     * Mode being entered, exactly as passed to startAnimation; its layout is used for every frame
     * change.
     */
    private CommonModeInfo mNewInfo;

    /**
     * Mode handed to ScanFrameLayout.onModeChanged; it starts as the requested mode, but the blur
     * callback replaces it with the mode manager's current mode when that is non-null.
     */
    private CommonModeInfo mNewMode;

    private BottomBarApi bottomBarApi;

    private ModePresenter mainPresenter;

    /**
     * True from the blur show start or an animator start until an animator end; reported by
     * isAnimating.
     */
    private boolean mIsAnimating = false;

    /**
     * Set when setFrameScale scaled the frame with a non-null old mode. While it is false at an
     * animator end, the end handler applies one scale step itself. Only setScaleValue resets it,
     * so it carries over from earlier switches.
     */
    private boolean mIsScanAnimationDo = false;

    /**
     * While true, fade-in views that are SwitchModeAnimationImpl instances are hidden instead of
     * shown; the mode set's end handler resets it.
     */
    private boolean mIsHideBottomTips = false;

    /**
     * Returned by getMainPageStateListener; onEnabled turns bottom-tip hiding on and onDisabled
     * turns it off.
     */
    private ToggleListener mMainPageStateListener = new ToggleListener() {
        @Override
        public void onEnabled() {
            mIsHideBottomTips = true;
            Logger.logInfo(TAG, "mMainPageStateListener onHide");
        }

        @Override
        public void onDisabled() {
            mIsHideBottomTips = false;
            Logger.logInfo(TAG, "mMainPageStateListener onShow");
        }
    };

    /**
     * Blur player callback; for a blurred switch, all frame work and the animator start happen in
     * onBlurHideEnd, after the overlay is gone.
     */
    private BlurViewAnimPlayer.BlurAnimationCallback mBlurListener =
            new BlurViewAnimPlayer.BlurAnimationCallback() {
                @Override
                public void onBlurShowStart() {
                    Logger.logInfo(TAG, "onBlurStart");
                    mIsAnimating = true;
                }

                @Override
                public void onBlurHideStart() {
                }

                @Override
                public void onBlurHideEnd() {
                    Logger.logInfo(TAG, "onBlurEnd: " + mNewMode);
                    // 切换模式后，直接使用modemanager中维护的当前模式
                    if (mainPresenter != null) {
                        // If the presenter yields a null info, the mode passed to startAnimation
                        // stays in use.
                        CommonModeInfo realMode = mainPresenter.createMode(ModeNameManager.getCurrentModeName())
                                .getCommonModeInfo();
                        Logger.logInfo(TAG, "get real new mode by mode manager, realMode: " + realMode);
                        if (realMode != null) {
                            mNewMode = realMode;
                        }
                    }
                    Logger.logInfo(TAG, "real new mode: " + mNewMode);
                    if (mNewMode != null) {
                        Logger.logInfo(TAG, "onModeChanged from onBlurEnd");
                        mScanFrameLayout.onModeChanged(mNewMode);
                    }
                    if (mOldInfo != null && mNewInfo != null) {
                        mTargetModeRectInfo = mNewInfo.getResult();
                        ModeRectInfo sourceModeRectInfo = mOldInfo.getResult();
                        // Snaps the frame to the old rectangle under the new mode's layout, so the
                        // scale animation started below begins from it.
                        mScanFrameLayout.changeScanLayout(mNewInfo, sourceModeRectInfo);
                        Logger.logInfo(TAG,
                                "startAnimation:mOldInfo " + mOldInfo + "  mNewInfo:" + mNewInfo);
                        Logger.logInfo(TAG, "startAnimation:oldHeight "
                                + sourceModeRectInfo.getRectHeight() + "  mTargetHeight:"
                                + mTargetModeRectInfo.getRectHeight());
                        Logger.logInfo(TAG, "startAnimation:oldWidth "
                                + sourceModeRectInfo.getRectWidth() + "  mTargetWidth:"
                                + mTargetModeRectInfo.getRectWidth());
                        Logger.logInfo(TAG, "startAnimation:oldMarginTop "
                                + sourceModeRectInfo.getMarginTop() + "  mTargetMarginTop:"
                                + mTargetModeRectInfo.getMarginTop());
                        cancelAnimation();
                    }
                    // If the current mode changed again while the blur played, this switch's
                    // registered views are dropped so they are not faded.
                    if (mNewInfo != null && !TextUtils.equals(mNewInfo.getModeName(),
                            ModeNameManager.getCurrentModeName())) {
                        removeAnimationViews();
                    }
                    // Starts the mode set even when either info was null; bottom tabs become
                    // clickable right away, not when the animation ends.
                    mSwitchModeAnimatorSet.start();
                    if (bottomBarApi != null) {
                         bottomBarApi.setChildTabClickable(true);
                    }
                }
            };

    /**
     * 构造函数
     *
     * @param mainPresenter  主页面Presenter
     * @param blurPlayer  blur 动画播放控件
     */
    public SwitchModeAnimation(Activity activity, Scope scope, ScanFrameLayout scanFrameLayout,
            AnimatorSet switchModeAnimatorSet, AnimatorSet switchTranslateAnimatorSet,
            ModePresenter mainPresenter, BlurViewAnimPlayer blurPlayer) {
        // If any of these three is missing, the constructor returns before storing anything,
        // leaving the other fields unset and attaching no listener.
        if (scanFrameLayout == null || switchModeAnimatorSet == null
                || switchTranslateAnimatorSet == null) {
            Logger.logError(TAG, "SwitchModeAnimation construct fail");
            return;
        }
        this.mainPresenter = mainPresenter;
        // Resolves the bottom bar from the Koin scope, with the activity as the injection
        // parameter.
        bottomBarApi = (BottomBarApi) scope.get(JvmClassMappingKt.getKotlinClass(BottomBarApi.class), null,
            () -> ParametersHolderKt.parametersOf(activity));
        mOldInfo = null;
        mNewInfo = null;
        mScanFrameLayout = scanFrameLayout;
        mSwitchModeAnimatorSet = switchModeAnimatorSet;
        mSwitchTranslateAnimatorSet = switchTranslateAnimatorSet;
        mBlurPlayer = blurPlayer;
        mBlurPlayer.setCallback(mBlurListener);
        ModeAnimatorListener modeAnimatorListener = new ModeAnimatorListener();
        TranslateAnimatorListener translateAnimatorListener = new TranslateAnimatorListener();
        FadeInListener fadeInListener = new FadeInListener();

        AnimationUtil.addListenerByProperty(mSwitchModeAnimatorSet, "frameScale",
                modeAnimatorListener);
        mSwitchTranslateAnimatorSet.addListener(translateAnimatorListener);
        AnimationUtil.addListenerByProperty(mSwitchTranslateAnimatorSet, "frameFadeIn",
                fadeInListener);
    }

    /**
     * Cancels a set only if it is running; on Android, cancelling also delivers onAnimationEnd, so
     * the interrupted switch's end handlers run before the next start.
     */
    private void cancelAnimation() {
        if (mSwitchModeAnimatorSet.isRunning()) {
            mSwitchModeAnimatorSet.cancel();
        }

        if (mSwitchTranslateAnimatorSet.isRunning()) {
            mSwitchTranslateAnimatorSet.cancel();
        }
    }

    /**
     * Applies the frame rectangle at fraction mScaleValue with the new mode's layout. Both
     * rectangles are read with getRectWidth, getRectHeight and getMarginTop in that order, and the
     * results go to ModeRectInfo in the same order. Example: an old width of 800 and a target of
     * 600 triggers the cap, so the start width is 780; at fraction 0.5 the width is 780 + (600 -
     * 780) * 0.5 = 690. The third value is never capped.
     */
    private void changeScanLayoutScale() {
        if (mTargetModeRectInfo == null || mOldInfo == null) {
            return;
        }

        int oldMarginTop = mOldInfo.getResult().getRectWidth();
        int oldMarginLeft = mOldInfo.getResult().getRectHeight();
        int oldHeight = mOldInfo.getResult().getMarginTop();
        int targetMarginTop = mTargetModeRectInfo.getRectWidth();
        int targetMarginBottom = mTargetModeRectInfo.getRectHeight();
        int targetHeight = mTargetModeRectInfo.getMarginTop();

        // Both start dimensions are replaced together, even if only one exceeds its target.
        if (oldMarginTop > targetMarginTop || oldMarginLeft > targetMarginBottom) {
            oldMarginTop = (int) (targetMarginTop * ZOOM_SCALE_VALUE);
            oldMarginLeft = (int) (targetMarginBottom * ZOOM_SCALE_VALUE);
        }

        // Linear interpolation, truncated to int.
        targetMarginTop = (int) (oldMarginTop + (targetMarginTop - oldMarginTop) * mScaleValue);
        targetMarginBottom = (int) (oldMarginLeft + (targetMarginBottom - oldMarginLeft) * mScaleValue);
        targetHeight = (int) (oldHeight + (targetHeight - oldHeight) * mScaleValue);

        ModeRectInfo info =
                new ModeRectInfo(targetMarginTop, targetMarginBottom, targetHeight);

        mScanFrameLayout.changeScanLayout(mNewInfo, info);
    }

    /**
     * Hides a view marked only as fade-out once the animation ends; views with both flags or
     * neither flag keep their visibility, and objects that are not Views are ignored.
     */
    private void doAnimationEnd(AnimationView view, boolean isFadeOut, boolean isFadeIn) {
        Object animationView = view.getView();

        if (animationView == null) {
            return;
        }

        if (!(animationView instanceof View)) {
            return;
        }

        if (isFadeOut && !isFadeIn) {
            ((View) animationView).setVisibility(View.GONE);
        }
    }

    /**
     * At the start, only views marked only as fade-in get their visibility set, through
     * setViewVisibility; all other views are left unchanged.
     */
    private void doAnimationStart(AnimationView view, boolean isFadeOut,
            boolean isFadeIn) {
        Object animationView = view.getView();

        if (animationView == null) {
            return;
        }

        if (!isFadeOut && isFadeIn) {
            setViewVisibility(view);
        } else {
            Logger.logDebug(TAG, "doAnimationStart pass");
        }
    }

    /**
     * Views marked only as fade-in get the frame fraction as alpha, from 0 at fraction 0 to 1 at
     * fraction 1. Objects reaching this cast must be Views.
     */
    private void fadeInViewIfNeed(AnimationView view, boolean isFadeOut,
            boolean isFadeIn, float value) {
        Logger.logInfo(TAG, "fadeInViewIfNeed, animationView: " + view);
        Object animationView = view.getView();

        if (animationView == null) {
            return;
        }

        if (!isFadeOut && isFadeIn) {
            ((View) animationView).setAlpha(value);
        }
    }

    /**
     * Receives 1 minus the frame fraction from setFrameScale, so at fraction 0.25 a view marked
     * only as fade-out has alpha 0.75.
     */
    private void fadeOutViewIfNeed(AnimationView view, boolean isFadeOut,
            boolean isFadeIn, float value) {
        Object animationView = view.getView();

        if (animationView == null) {
            return;
        }

        if (isFadeOut && !isFadeIn) {
            ((View) animationView).setAlpha(value);
        }
    }

    /**
     * Leaving preview_translator is the one case where the frame jumps straight to the target size
     * when an animation starts.
     */
    private boolean isCaptureToOther() {
        // This requires mOldInfo to be non-null; callers check it before calling.
        return "preview_translator".equals(mOldInfo.getModeName());
    }

    /**
     * 模式切换动画结束，隐藏淡出的视图
     */
    private void onSwitchModeAnimationEnd() {
        Logger.logDebug(TAG, " onSwitchModeAnimatorEnd");

        for (AnimationView animationView : mAnimationViewList) {
            doAnimationEnd(animationView, animationView.isFadeOut(),
                    animationView.isFadeIn());
        }

        // If no scaling ran, one step is applied with whatever fraction mScaleValue holds; 0 keeps
        // the start rectangle.
        if (!mIsScanAnimationDo) {
            changeScanLayoutScale();
        }
        mIsAnimating = false;
        // Ending the mode set also clears bottom-tip hiding, so the next switch shows fade-in
        // views unless onEnabled fires again.
        mIsHideBottomTips = false;
    }

    /**
     * 模式切换动画开始，设置中间视图可见
     */
    private void onSwitchModeAnimationStart() {
        Logger.logDebug(TAG, "onSwitchModeAnimatorStart");

        // When leaving preview_translator, the frame is set to the target size before the fades
        // begin.
        if (mOldInfo != null && isCaptureToOther()) {
            mScaleValue = 1;
            changeScanLayoutScale();
            Logger.logDebug(TAG, "onAnimationStart: scale in start");
        }
        mIsAnimating = true;

        for (AnimationView animationView : mAnimationViewList) {
            doAnimationStart(animationView, animationView.isFadeOut(),
                    animationView.isFadeIn());
        }
    }

    /**
     * Unlike the mode set's end handler, this one keeps mIsHideBottomTips and skips the scale step
     * when there is no new mode.
     */
    private void onSwitchTranslateAnimationEnd() {
        Logger.logDebug(TAG, "onSwitchTranslateAnimationEnd");

        for (AnimationView animationView : mAnimationViewList) {
            doAnimationEnd(animationView, animationView.isFadeOut(),
                    animationView.isFadeIn());
        }

        mIsAnimating = false;
        if (mNewInfo == null) {
            return;
        }

        if (!mIsScanAnimationDo) {
            changeScanLayoutScale();
        }
    }

    /**
     * With no old mode, this returns before any visibility change and without setting
     * mIsAnimating.
     */
    private void onSwitchTranslateAnimationStart() {
        Logger.logDebug(TAG, "onSwitchTranslateAnimationStart");

        if (mOldInfo == null) {
            return;
        }

        if (isCaptureToOther()) {
            mScaleValue = 1;
            changeScanLayoutScale();
        }

        for (AnimationView animationView : mAnimationViewList) {
            doAnimationStart(animationView, animationView.isFadeOut(),
                    animationView.isFadeIn());
        }
        mIsAnimating = true;
    }

    private void setFadeInAlpha(float value) {
        for (AnimationView animationView : mAnimationViewList) {
            fadeInViewIfNeed(animationView, animationView.isFadeOut(),
                    animationView.isFadeIn(), value);
        }
    }

    private void setFadeOutAlpha(float value) {
        for (AnimationView animationView : mAnimationViewList) {
            fadeOutViewIfNeed(animationView, animationView.isFadeOut(),
                    animationView.isFadeIn(), value);
        }
    }

    /**
     * The flag is cleared before the null check, so a call without an old mode counts as not
     * scaled; the fraction is stored either way.
     */
    private void setScaleValue(float scaleValue) {
        mScaleValue = scaleValue;
        mIsScanAnimationDo = false;
        if (mOldInfo == null) {
            Logger.logError(TAG, "setScaleValue mOldInfo is null");
            return;
        }
        mIsScanAnimationDo = true;
        changeScanLayoutScale();
    }

    /**
     * The stored object is cast without a type check, so registered objects reaching here must be
     * Views.
     */
    private void setViewVisibility(AnimationView animationView) {
        Logger.logInfo(TAG, "setViewVisibility");
        Object view = animationView.getView();

        // 在界面正在隐藏，且当前View不是经久不变的底部导航栏，需要隐藏显示的底部提示信息
        if (mIsHideBottomTips && animationView instanceof SwitchModeAnimationImpl) {
            ((View) view).setVisibility(View.GONE);
            Logger.logInfo(TAG, "setViewVisibility GONE");
        } else {
            ((View) view).setVisibility(View.VISIBLE);
            Logger.logInfo(TAG, "setViewVisibility VISIBLE");
        }
    }

    /**
     * 将需要做切换动画效果的view添加到list中
     *
     * @param otherViewList 需要添加到列表中的View列表
     */
    public void addAnimationViews(AnimationView... otherViewList) {
        // contains uses equals, which AnimationView itself does not override, so only the same
        // instance counts as already present.
        for (AnimationView animationView : otherViewList) {
            // Views already in the list are skipped; later views in the same call are still added.
            if (mAnimationViewList.contains(animationView)) {
                continue;
            }
            mAnimationViewList.add(animationView);
        }
    }

    /**
     * 获取主页面显示状态监听
     *
     * @return 主页面显示状态监听
     */
    public ToggleListener getMainPageStateListener() {
        return mMainPageStateListener;
    }

    /**
     * 返回当前扫描框是否正在动画中
     *
     * @return 当前扫描框是否正在动画
     */
    public boolean isAnimating() {
        return mIsAnimating;
    }

    /**
     * 清除当前mAnimationViewList中所有View
     */
    public void removeAnimationViews() {
        mAnimationViewList.clear();
    }

    /**
     * 设置扫描框缩放的值
     *
     * @param scaleValue 扫描框缩放的值
     */
    public void setFrameScale(float scaleValue) {
        // The frame is scaled first, then the fades follow: at fraction 0.4, fade-out views get
        // alpha 0.6 and fade-in views 0.4.
        setScaleValue(scaleValue);
        setFadeOutAlpha(1 - scaleValue);
        setFadeInAlpha(scaleValue);
    }

    /**
     * 开始扫描框动画
     *
     * @param lastInfo 上一个模式
     * @param nowInfo 此时模式
     */
    public void startAnimation(CommonModeInfo lastInfo, CommonModeInfo nowInfo) {
        // With no bitmap the blur path is skipped, so the frame animation starts at once when both
        // infos are non-null.
        startAnimation(lastInfo, nowInfo, null);
    }

    /**
     * 开始扫描框动画
     *
     * @param lastInfo 上一个模式
     * @param nowInfo 此时模式
     * @param blurBitmap 进行blur灰度的bitmap
     */
    public void startAnimation(CommonModeInfo lastInfo, CommonModeInfo nowInfo,
            Bitmap blurBitmap) {
        // mNewMode and mNewInfo start equal; only mNewMode may later be replaced by the mode
        // manager's current mode.
        mNewMode = nowInfo;
        mOldInfo = lastInfo;
        mNewInfo = nowInfo;

        // Blur path: nowInfo must be non-null, and the names qr_code and calorie select the
        // special blur display. Frame setup and the animator start wait for onBlurHideEnd.
        if (mBlurPlayer != null && blurBitmap != null) {
            Logger.logInfo(TAG, "startShowBlur");
            mScanFrameLayout.clearBackground();
            mBlurPlayer.setViewLayoutParams(mBlurPlayer.getLayoutParams());
            mBlurPlayer.setAnimDuration(BLUR_DURATION);
            boolean isSpecialMode = TextUtils.equals("qr_code", nowInfo.getModeName())
                    || TextUtils.equals("calorie", nowInfo.getModeName());

            mBlurPlayer.showBlurBitmap(blurBitmap, isSpecialMode);
        } else if (mOldInfo != null && nowInfo != null) {
            // Non-blur path: snaps the frame to the old rectangle, cancels running sets and
            // restarts the mode set, whose handlers then drive scaling and fades. If either info
            // is null, nothing happens.
            mTargetModeRectInfo = nowInfo.getResult();
            int oldMarginTop = mOldInfo.getResult().getRectHeight();
            mScanFrameLayout.changeScanLayout(mNewInfo, mOldInfo.getResult());
            Logger.logDebug(TAG, "startAnimation:oldHeight " + oldMarginTop
                    + "  mTargetHeight:" + mTargetModeRectInfo.getRectHeight());
            cancelAnimation();
            mSwitchModeAnimatorSet.start();
        }
    }

    /**
     * 自定义的性AnimationView，实现的淡入  淡出效果
     */

    public static class AnimationView {
        /**
         * Flag pairs: fade-out only means alpha 1 minus the fraction and GONE at the end; fade-in
         * only means shown at the start with alpha equal to the fraction; both or neither are
         * never touched.
         */
        private boolean fadeOut;

        private boolean fadeIn;

        /**
         * Held as Object; every path but doAnimationEnd casts it to View without checking.
         */
        private Object view;

        public AnimationView(Object view, boolean fadeOut, boolean fadeIn) {
            this.view = view;
            this.fadeOut = fadeOut;
            this.fadeIn = fadeIn;
        }

        private Object getView() {
            return view;
        }

        private boolean isFadeIn() {
            return fadeIn;
        }

        private boolean isFadeOut() {
            return fadeOut;
        }
    }

    /**
     * Only logs the start of the frameFadeIn animation; alpha changes come from setFrameScale.
     */
    private class FadeInListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(final Animator animation) {
            super.onAnimationStart(animation);
            Logger.logDebug(TAG, "onFadeInAnimationStart");
        }
    }

    private class ModeAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onSwitchModeAnimationEnd();
            // The blur player is told the frame animation finished only after local cleanup and
            // the final scale step.
            if (mBlurPlayer != null) {
                mBlurPlayer.notifySwitchModeAnimationEnd();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            onSwitchModeAnimationStart();
        }
    }

    private class TranslateAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onSwitchTranslateAnimationEnd();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            onSwitchTranslateAnimationStart();
        }
    }
}
