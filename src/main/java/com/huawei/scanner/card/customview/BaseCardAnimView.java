/*
 * Follows a card's Lottie animation through numbered phases and reports the changes to one
 * listener. When playback ends, onAnimationEnd moves the expand phase on to the looping phase or
 * resets the fold phase to the initial state. It then tells the listener about that phase change,
 * followed by a general finished callback.
 */
package com.huawei.scanner.card.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * 基础卡片动画视图
 *
 */
public class BaseCardAnimView extends ThemedLottieAnimationView
        implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private static final int ANIM_PHASE_EXPAND = 1; // 阶段1为展开

    private static final int ANIM_STATE_INIT = 0; // 动画初始状态

    private static final int ANIM_PHASE_FOLD = 3; // 阶段3为收起

    private static final int ANIM_PHASE_AFTER_COLLAPSE = 2; // 阶段2为收起后的循环

    /**
     * Protected so subclasses can set the phase. onAnimationEnd changes it only when it is 1 or 3;
     * any other value just triggers onAnimationFinished.
     */
    protected int mState = ANIM_STATE_INIT; // 当前状态

    private AnimationStateListener mAnimationListener;

    /**
     * 当前的动画阶段改变监听
     */
    public interface AnimationStateListener {
        /**
         * 该阶段动画播放完成回调
         *
         * @param state 当前是第几阶段
         */
        void onPhaseComplete(int state);

        /**
         * 收起动画播放完成、状态重置后回调
         *
         * @param state 重置后的动画状态
         */
        void onCycleComplete(int state);

        /**
         * 动画行程完成回调
         *
         * @param baseCardAnimView 当前对外播放的自定义动画view
         */
        void onAnimationFinished(BaseCardAnimView baseCardAnimView);
    }

    public BaseCardAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCardAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {}

    /**
     * Example: with state 1, playback end sets state 2 and calls onPhaseComplete(2), then
     * onAnimationFinished. With state 3 it sets 0 and calls onCycleComplete(0), then
     * onAnimationFinished. With state 0 or 2 only onAnimationFinished is called.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (mState == ANIM_PHASE_FOLD) { // 动画收起时播放完毕
            mState = ANIM_STATE_INIT;
            if (mAnimationListener != null) {
                mAnimationListener.onCycleComplete(ANIM_STATE_INIT);
            }
        } else if (mState == ANIM_PHASE_EXPAND) { // 从展开动画播放完毕转跳到展示前动画
            mState = ANIM_PHASE_AFTER_COLLAPSE;
            if (mAnimationListener != null) {
                mAnimationListener.onPhaseComplete(ANIM_PHASE_AFTER_COLLAPSE);
            }
        }
        // Runs after the phase-specific callback on every end, so the listener already sees the
        // updated mState.
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationFinished(this);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

    /**
     * 设置当前的动画视图变化监听
     *
     * @param animationListener 状态监听
     */
    public void setAnimationListener(AnimationStateListener animationListener) {
        // Only one listener is kept, so this replaces any earlier one, and passing null stops all
        // callbacks.
        mAnimationListener = animationListener;
    }
}
