/*
 * Drives the scan frame and a set of registered views through a mode switch, using two
 * AnimatorSets built elsewhere. startAnimation stores the old and new ModeInfo, snaps the frame to
 * the old rect and restarts the mode set. Each setFrameScale call then moves the frame toward the
 * new rect and cross-fades the views that appear or disappear. Listener adapters on each set's
 * start and end toggle visibility, the translate drag frame and the animating flag. oldInfo,
 * newInfo, the target fields and mScaleValue are shared by the entry point, the per-frame setter
 * and the callbacks, so a frame or a mode-set callback expects startAnimation to have stored both
 * infos first.
 */
package com.huawei.scanner.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.TranslateView;
import com.huawei.scanner.model.mode.ModeInfo;
import com.huawei.scanner.util.AnimationUtil;
import com.huawei.scanner.util.AssertUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.TabUtil;

import java.util.ArrayList;
import java.util.List;

public class SwitchModeAnimation extends AnimatorListenerAdapter {
    private static final String TAG = "Scan_SwitchModeAnimation";

    private AnimatorSet mSwitchModeAnimatorSet;

    private AnimatorSet mSwitchTranslateAnimatorSet;

    private ScanFrameLayout mScanFrameLayout;

    private List<AnimationView> mAnimationViewList = new ArrayList<>();

    /**
     * Set true when either set starts and false when it ends; isAnimating reads it.
     */
    private boolean mIsAnimating = false;

    /**
     * True only when the most recent frame scaled the layout through setScaleValue. The end
     * handlers use it to decide whether the final size still has to be applied.
     */
    private boolean mIsScanAnimationDo = false;

    /**
     * Latest progress, from 0 to 1, used by changeScanLayoutScale. It is forced to 1.0 at start
     * when leaving sweep or sentence translation, so the frame jumps straight to the target.
     */
    private float mScaleValue;

    /**
     * Target width, height and top margin are copied from newInfo's scan rect in startAnimation
     * and stay fixed for the rest of the switch.
     */
    private int targetWidth;

    private int targetHeight;

    private int targetMarginTop;

    private ModeInfo oldInfo = null;

    private ModeInfo newInfo = null;

    public SwitchModeAnimation(ScanFrameLayout scanFrameLayout, AnimatorSet switchModeAnimatorSet,
                               AnimatorSet enterPromptSet) {
        mScanFrameLayout = scanFrameLayout;
        mSwitchModeAnimatorSet = switchModeAnimatorSet;
        mSwitchTranslateAnimatorSet = enterPromptSet;

        SwitchModeAnimatorAdapter switchModeAnimatorAdapter = new SwitchModeAnimatorAdapter();
        SwitchTranslateAnimatorAdapter switchTranslateAnimatorAdapter = new SwitchTranslateAnimatorAdapter();
        FrameFadeInAnimationAdapter frameFadeInAnimationAdapter = new FrameFadeInAnimationAdapter();

        // The mode set's frameScale animator reports to the mode adapter. The translate set
        // reports on the whole set and, separately, on its frameFadeIn animator.
        AnimationUtil.registerObjectAnimatorListener(mSwitchModeAnimatorSet, "frameScale", switchModeAnimatorAdapter);
        mSwitchTranslateAnimatorSet.addListener(switchTranslateAnimatorAdapter);
        AnimationUtil.registerObjectAnimatorListener(mSwitchTranslateAnimatorSet, "frameFadeIn",
                frameFadeInAnimationAdapter);
    }

    /**
     * Hides views that only the old mode showed. If no frame scaled the layout but the new mode
     * shows it, the last mScaleValue is applied once so the frame ends at its interpolated size.
     */
    private void onSwitchModeAnimationEnd() {
        Logger.d(TAG, " onSwitchModeAnimatorEnd");
        for (AnimationView animationView : mAnimationViewList) {
            doAnimationEnd(animationView, animationView.isOldModeShow(), animationView.isNewModeShow());
        }
        if (!mIsScanAnimationDo && newInfo.isScanLayoutShow()) {
            changeScanLayoutScale();
        }
        mIsAnimating = false;
    }

    private void onSwitchModeAnimationStart() {
        Logger.d(TAG, "onSwitchModeAnimatorStart");
        // Leaving sweep (when no frame has scaled yet) or leaving translator in sentence mode
        // skips interpolation: the frame is set to its target size before any view changes.
        if (isSweepToOther() || isCaptureToOther()) {
            mScaleValue = 1.0f;
            changeScanLayoutScale();
            Logger.d(TAG, "onAnimationStart: scale in start");
        }
        mIsAnimating = true;
        for (AnimationView animationView : mAnimationViewList) {
            doAnimationStart(animationView, animationView.isOldModeShow(), animationView.isNewModeShow());
        }
        // Hides the translate drag frame; the fade-in adapter on the translate set shows it again.
        mScanFrameLayout.showTranslateDragFrame(false);
    }

    /**
     * The mIsScanAnimationDo test makes this false once the latest frame has scaled the layout.
     */
    private boolean isSweepToOther() {
        return !mIsScanAnimationDo && (oldInfo.getModeName().equals("sweep_test"));
    }

    private void onSwitchTranslateAnimationEnd() {
        Logger.d(TAG, "onSwitchTranslateAnimationEnd");
        for (AnimationView animationView : mAnimationViewList) {
            doAnimationEnd(animationView, animationView.isOldModeShow(), animationView.isNewModeShow());
        }
        mIsAnimating = false;
        // newInfo is checked here, matching the null guard on oldInfo in the start handler.
        if (newInfo != null && !mIsScanAnimationDo && newInfo.isScanLayoutShow()) {
            changeScanLayoutScale();
        }
    }

    private void onSwitchTranslateAnimationStart() {
        Logger.d(TAG, "onSwitchTranslateAnimationStart");
        // With no stored infos the start is ignored and mIsAnimating stays unchanged.
        if (oldInfo != null) {
            if (isSweepToOther() || isCaptureToOther()) {
                mScaleValue = 1.0f;
                changeScanLayoutScale();
            }
            for (AnimationView animationView : mAnimationViewList) {
                doAnimationStart(animationView, animationView.isOldModeShow(), animationView.isNewModeShow());
            }
            mIsAnimating = true;
        }
    }

    /**
     * True when leaving translator while the sentence translate tab is selected; TabUtil is read
     * at call time.
     */
    private boolean isCaptureToOther() {
        return oldInfo.getModeName().equals("translator") &&
                TabUtil.getTranslateTypeId() == R.id.sentence_button;
    }

    public void removeAnimationViews() {
        mAnimationViewList.clear();
    }

    /**
     * Duplicates are not added. Views already in the list are skipped, and later arguments in the
     * same call are still added.
     */
    public void addAnimationViews(AnimationView... animationView) {
        for (int i = 0; i < animationView.length; i++) {
            if (!mAnimationViewList.contains(animationView[i])) {
                mAnimationViewList.add(animationView[i]);
            } else {
                continue;
            }
        }
    }

    /**
     * Both infos are stored only after the null check, so a running animation keeps the infos it
     * started with when no new animation is started.
     */
    public void startAnimation(ModeInfo oldModeInfo, ModeInfo newModeInfo) {
        // Null infos leave everything untouched, including any animation already running.
        if (oldModeInfo == null || newModeInfo == null) {
            return;
        }

        oldInfo = oldModeInfo;
        newInfo = newModeInfo;

        int oldWidth = oldInfo.getScanRect().width();
        int oldHeight = oldInfo.getScanRect().height();
        int oldMarginTop = oldInfo.getScanRect().top;

        targetWidth = newInfo.getScanRect().width();
        targetHeight = newInfo.getScanRect().height();
        targetMarginTop = newInfo.getScanRect().top;

        // Snaps the frame to the old rect so the interpolation starts from a known size.
        mScanFrameLayout.changeScanLayout(oldWidth, oldHeight, oldMarginTop);
        Logger.d(TAG, "startAnimation:oldHeight " + oldHeight +
                "  targetHeight:" + targetHeight);
        // Cancelling a running AnimatorSet fires its end listeners, and those now read the infos
        // just stored above.
        cancelAnimation();
        mSwitchModeAnimatorSet.start();
    }

    /**
     * Each frame value drives both the frame and the cross-fade. At 0.25 the frame is a quarter of
     * the way to the target, disappearing views get alpha 0.75 and appearing views get 0.25.
     */
    public void setFrameScale(float scaleValue) {
        setScaleValue(scaleValue);
        setFadeOutAlpha(1 - scaleValue);
        setFadeInAlpha(scaleValue);
    }

    /**
     * Sets only the drag frame's alpha; the fade-in adapter makes the frame visible when that
     * animator starts.
     */
    public void setFrameFadeIn(float alpha) {
        mScanFrameLayout.setTranslateDragFrameAlpha(alpha);
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    private void setScaleValue(float scaleValue) {
        mScaleValue = scaleValue;
        // Reset on every frame, so the flag reflects only whether this frame scaled the layout.
        mIsScanAnimationDo = false;
        AssertUtil.Assert(oldInfo != null);
        // Scales only if both modes show the scan layout and the mode pair allows it; otherwise
        // the end handler applies the size.
        if (oldInfo.isScanLayoutShow() && newInfo.isScanLayoutShow() && isNeedDoScaleAnimation()) {
            mIsScanAnimationDo = true;
            changeScanLayoutScale();
        }
    }

    /**
     * && binds tighter than ||: true if neither mode is translator, or if one is and the selected
     * translate tab is not the sentence button.
     */
    private boolean isNeedDoScaleAnimation() {
        return ((oldInfo.getModeName().equals("translator")
                || newInfo.getModeName().equals("translator"))
                && TabUtil.getTranslateTypeId() != R.id.sentence_button)
                || !oldInfo.getModeName().equals("translator")
                && !newInfo.getModeName().equals("translator");
    }

    /**
     * Linear interpolation from oldInfo's rect toward the stored targets, truncated to int: old
     * width 600, target 400 and scale 0.5 give 600 + (400 - 600) * 0.5 = 500.
     */
    public void changeScanLayoutScale() {
        int oldWidth = oldInfo.getScanRect().width();
        int oldHeight = oldInfo.getScanRect().height();
        int oldMarginTop = oldInfo.getScanRect().top;

        int width = (int) (oldWidth + (targetWidth - oldWidth) * mScaleValue);
        int height = (int) (oldHeight + (targetHeight - oldHeight) * mScaleValue);
        int marginTop = (int) (oldMarginTop + (targetMarginTop - oldMarginTop) * mScaleValue);
        mScanFrameLayout.changeScanLayout(width, height, marginTop);
    }

    private void setFadeOutAlpha(float alpha) {
        for (AnimationView animationView : mAnimationViewList) {
            fadeOutViewIfNeed(animationView, animationView.isOldModeShow(), animationView.isNewModeShow(), alpha);
        }
    }

    private void setFadeInAlpha(float alpha) {
        for (AnimationView animationView : mAnimationViewList) {
            fadeInViewIfNeed(animationView, animationView.isOldModeShow(), animationView.isNewModeShow(), alpha);
        }
    }

    /**
     * Only entries shown in the old mode and hidden in the new one fade out. TranslateView entries
     * get their alpha through setAlphaForSwitchLayout; any other object is cast to an android
     * View.
     */
    private void fadeOutViewIfNeed(AnimationView animationView, boolean oldModeShow, boolean newModeShow, float alpha) {
        Object view = animationView.getView();
        if (view != null) {
            if (view instanceof TranslateView) {
                if (oldModeShow && !newModeShow) {
                    ((TranslatePage) view).setAlphaForSwitchLayout(alpha);
                }
            } else if (oldModeShow && !newModeShow) {
                ((View) view).setAlpha(alpha);
            }
        }
    }

    /**
     * Mirrors the fade-out: only entries hidden in the old mode and shown in the new one follow
     * alpha.
     */
    private void fadeInViewIfNeed(AnimationView animationView, boolean oldModeShow, boolean newModeShow, float alpha) {
        Object view = animationView.getView();
        if (view != null) {
            if (view instanceof TranslateView) {
                if (!oldModeShow && newModeShow) {
                    ((TranslatePage) view).setAlphaForSwitchLayout(alpha);
                }
            } else if (!oldModeShow && newModeShow) {
                ((View) view).setAlpha(alpha);
            }
        }
    }

    /**
     * Appearing views become visible before the first frame so their fade-in can be seen.
     * Disappearing views stay visible to fade out, unless needHidePromptIfFadeOut hides them at
     * once. Entries shown in both modes or in neither are not touched.
     */
    private void doAnimationStart(AnimationView animationView, boolean oldModeShow, boolean newModeShow) {
        Object view = animationView.getView();
        if (view != null) {
            if (view instanceof TranslateView) {
                if (!oldModeShow && newModeShow) {
                    ((TranslatePage) view).setIsSwitchLayoutShow(true);
                }
            } else {
                if (animationView.needHidePromptIfFadeOut()) {
                    if (!oldModeShow && newModeShow) {
                        ((View) view).setVisibility(View.VISIBLE);
                    } else if (oldModeShow && !newModeShow) {
                        ((View) view).setVisibility(View.GONE);
                    }
                } else {
                    if (!oldModeShow && newModeShow) {
                        ((View) view).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Disappearing entries are hidden only after the fade, since doAnimationStart left them
     * visible.
     */
    private void doAnimationEnd(AnimationView animationView, boolean oldModeShow, boolean newModeShow) {
        Object view = animationView.getView();
        if (view != null) {
            if (view instanceof TranslateView) {
                if (oldModeShow && !newModeShow) {
                    ((TranslatePage) view).setIsSwitchLayoutShow(false);
                }
            } else if (oldModeShow && !newModeShow) {
                ((View) view).setVisibility(View.GONE);
            }
        }
    }

    private void cancelAnimation() {
        if (mSwitchModeAnimatorSet.isRunning()) {
            mSwitchModeAnimatorSet.cancel();
        }

        if (mSwitchTranslateAnimatorSet.isRunning()) {
            mSwitchTranslateAnimatorSet.cancel();
        }
    }

    private class SwitchModeAnimatorAdapter extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            onSwitchModeAnimationStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onSwitchModeAnimationEnd();
        }
    }

    private class SwitchTranslateAnimatorAdapter extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            onSwitchTranslateAnimationStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onSwitchTranslateAnimationEnd();
        }
    }

    /**
     * Only the start is handled: the drag frame is shown when the fade-in begins, and its alpha
     * comes from setFrameFadeIn.
     */
    private class FrameFadeInAnimationAdapter extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            Logger.d(TAG, "onFadeInAnimationStart");
            mScanFrameLayout.showTranslateDragFrame(true);
        }
    }

    /**
     * Pairs a target object with whether it shows in the old and new mode. view is an Object
     * because it may be a TranslateView rather than an android View.
     */
    public static class AnimationView {
        private Object view;
        private boolean oldModeShow;
        private boolean newModeShow;
        private boolean needHidePromptIfFadeOut = false;

        public AnimationView(Object view, boolean oldModeShow, boolean newModeShow) {
            this.view = view;
            this.oldModeShow = oldModeShow;
            this.newModeShow = newModeShow;
        }

        public AnimationView(Object view, boolean oldModeShow, boolean newModeShow,
                             boolean needHidePromptIfFadeOut) {
            this.view = view;
            this.oldModeShow = oldModeShow;
            this.newModeShow = newModeShow;
            this.needHidePromptIfFadeOut = needHidePromptIfFadeOut;
        }

        public Object getView() {
            return view;
        }

        public boolean isOldModeShow() {
            return oldModeShow;
        }

        public boolean isNewModeShow() {
            return newModeShow;
        }

        public boolean needHidePromptIfFadeOut() {
            return needHidePromptIfFadeOut;
        }
    }
}
