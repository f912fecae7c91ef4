/*
 * Attaches one listener to the leaf animators of a nested AnimatorSet, either to all of them or
 * only to ObjectAnimators animating a named property. A separate helper shows or hides a view.
 */
package com.huawei.scanner.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

public class AnimationUtil {
    /**
     * Recurses into nested sets so that only non-set children get the listener. Because of this,
     * the listener fires once per leaf animation rather than once for the whole set.
     */
    public static void registerAnimatorListener(AnimatorSet set, Animator.AnimatorListener listener) {
        List<Animator> childList = set.getChildAnimations();
        for (Animator animator : childList) {
            if (animator instanceof AnimatorSet) {
                registerAnimatorListener((AnimatorSet) animator, listener);
            } else {
                animator.addListener(listener);
            }
        }
    }

    public static void registerObjectAnimatorListener(AnimatorSet set, String propertyName, Animator.AnimatorListener listener) {
        List<Animator> childList = set.getChildAnimations();
        for (Animator animator : childList) {
            if (animator instanceof AnimatorSet) {
                registerObjectAnimatorListener((AnimatorSet) animator, propertyName, listener);
            } else if (animator instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                // A null propertyName throws NullPointerException at the first leaf
                // ObjectAnimator, since equals is called on it. Leaf animators that are not
                // ObjectAnimators are skipped.
                if (propertyName.equals(objectAnimator.getPropertyName())) {
                    animator.addListener(listener);
                }
            }
        }
    }

    public static void showView(View view, boolean isShow) {
        if (isShow) {
            // Resetting alpha to 1 makes the view fully opaque even if an earlier animation left
            // it faded. Hiding uses GONE, so the view also gives up its layout space.
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
