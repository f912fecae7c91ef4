/*
 * Attaches listeners inside AnimatorSet trees and shows or hides views. addListenerRecursive walks
 * nested sets depth first and attaches the listener to each leaf animator, not to any set itself.
 * addListenerByProperty filters by property name at the top level only and hands nested sets to
 * that unfiltered walk. showView is setViewVisibility with GONE as the hidden state.
 */
package com.huawei.scanner.imaging;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;

import com.huawei.base.log.Logger;

import java.util.List;

public class AnimationUtil {
    public static void addListenerRecursive(AnimatorSet animatorSet, Animator.AnimatorListener animatorListener) {
        if (animatorSet == null) {
            return;
        }

        List<Animator> childAnimations = animatorSet.getChildAnimations();
        // getChildAnimations lists only direct children, so the recursion is what reaches
        // animators inside sets of sets.
        for (Animator animation : childAnimations) {
            if (animation instanceof AnimatorSet) {
                addListenerRecursive((AnimatorSet) animation, animatorListener);
            } else {
                animation.addListener(animatorListener);
            }
        }
    }

    public static void addListenerByProperty(AnimatorSet animatorSet, String property, Animator.AnimatorListener listener) {
        if (animatorSet == null || TextUtils.isEmpty(property)) {
            return;
        }

        List<Animator> childAnimations = animatorSet.getChildAnimations();
        for (Animator animation : childAnimations) {
            if (animation instanceof AnimatorSet) {
                // Nested sets are not filtered by property: every leaf inside them receives the
                // listener.
                addListenerRecursive((AnimatorSet) animation, listener);
            } else if (animation instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animation;
                // Matching uses exact, case-sensitive String.equals; top-level leaves that are not
                // ObjectAnimator are skipped.
                if (property.equals(objectAnimator.getPropertyName())) {
                    animation.addListener(listener);
                }
            }
        }
    }

    /**
     * 改变View的可见性
     * 可见时View标识置为可见，反之则置为不占用布局空间
     *
     * @param view View
     * @param visible 是否可见
     */
    public static void showView(View view, boolean visible) {
        setViewVisibility(view, visible, true);
    }

    /**
     * 根据需求设置View的显示、隐藏以及切换
     * 可见时View标识置为可见，反之则置为不可见或不占用布局空间
     *
     * @param view View
     * @param visible 是否可见
     * @param useGone 是否使用{@link View#GONE}，为false时则使用{@link View#INVISIBLE}
     */
    public static void setViewVisibility(View view, boolean visible, boolean useGone) {
        // The log runs before the null check, so a null view is still recorded.
        Logger.logInfo("AnimationUtil", "showView, view: " + view + " isShow: " + visible);
        if (view == null) {
            return;
        }

        if (visible) {
            // Alpha is reset to fully opaque so a view faded to 0 by an earlier animation actually
            // shows; hiding leaves alpha unchanged.
            view.setAlpha(1.0F);
            view.setVisibility(View.VISIBLE);
        } else {
            if (useGone) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
