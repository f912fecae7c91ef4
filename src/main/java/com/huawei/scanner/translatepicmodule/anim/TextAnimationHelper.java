package com.huawei.scanner.translatepicmodule.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.huawei.scanner.navigation.bar.ScreenUtil;

/**
 * Builds the two halves of a text switch: the old text fades out while sliding away, the new
 * text fades in while sliding back. Animation type 0 slides along x, any other value along y.
 */
public class TextAnimationHelper {
    /**
     * Fades the view out and moves it by distanceDp; fillAfter keeps it hidden until the next
     * animation replaces this one.
     */
    public Animation createEnterAnimation(long duration, float distanceDp, int animationType) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        animationSet.addAnimation(createTranslate(0.0f, ScreenUtil.convertDpToPx(distanceDp), animationType));
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new FastOutLinearInInterpolator());
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Fades the view in from the opposite side, ending at its layout position.
     */
    public Animation createExitAnimation(long duration, float distanceDp, int animationType) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        animationSet.addAnimation(createTranslate(-ScreenUtil.convertDpToPx(distanceDp), 0.0f, animationType));
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new FastOutLinearInInterpolator());
        return animationSet;
    }

    private static Animation createTranslate(float from, float to, int animationType) {
        if (animationType == 0) {
            return new TranslateAnimation(from, to, 0.0f, 0.0f);
        }
        return new TranslateAnimation(0.0f, 0.0f, from, to);
    }
}
