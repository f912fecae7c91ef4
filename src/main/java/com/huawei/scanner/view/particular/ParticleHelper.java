/*
 * Starts and stops a particle effect emitted from a screen rectangle into a layout, in two
 * variants that differ in time windows, scale range and emit count. Each start makes the layout
 * visible and builds a new CoroutineParticleSystem with the circle drawable. It sets acceleration,
 * scale, speed and alpha ranges, adds four timed alpha and scale modifiers, then emits from the
 * rectangle.
 */
package com.huawei.scanner.view.particular;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;
import com.huawei.hitouch.particlemodule.CoroutineParticleSystem;
import com.huawei.hitouch.particlemodule.interpolator.BezierInterpolator;
import com.huawei.hitouch.particlemodule.modifiers.AlphasModifier;
import com.huawei.hitouch.particlemodule.modifiers.ScalesModifier;

/**
 * Static helper holding at most one CoroutineParticleSystem. Each start replaces the field, and
 * stopParticleAnimation acts on the latest one.
 */
public class ParticleHelper {
    private static final String TAG = "Scan_" +ParticleHelper.class.getSimpleName();
    /**
     * volatile, so a null written by stopParticleAnimation is seen by other threads that read the
     * field.
     */
    private static volatile CoroutineParticleSystem mParticle;
    private static boolean isAnimated = false;

    public static void startFirstParticleAnimation(Rect rect, ViewGroup animLayout, Context mContext){
        // With a null layout or rectangle nothing happens, and any earlier system stays in the
        // field.
        if(animLayout != null && rect != null) {
            Logger.d(TAG, "startFirstParticleAnimation");
            animLayout.setVisibility(View.VISIBLE);
            int[] mLoc = new int[2];
            animLayout.getLocationInWindow(mLoc);
            Logger.d(TAG, "initView left=" + rect.left + ", right=" + rect.right + ", top=" + rect.top + ", bottom=" + rect.bottom);
            // Only this variant dims the layout; the second keeps whatever alpha the layout
            // already has.
            animLayout.setAlpha(0.7f);
            mParticle =
                    new CoroutineParticleSystem(animLayout, 1000, mContext.getDrawable(R.drawable.circle), 800);
            mParticle.setAcceleration(0.00001f, 0, 360).setScaleRange(0.01f, 0.35f).setSpeedRange(-0.02f, 0.08f).setAlphaRange(1, 255);
            // Two alpha and two scale modifiers, each with its own time window and Bezier curve;
            // the first of each pair covers the opening window and the second the closing window.
            mParticle.addModifier(new AlphasModifier(0, -1, 0, 300, new BezierInterpolator(0.1, 0.55, 0.35, 1.0)))
                    .addModifier(new AlphasModifier(-1, 0, 500, 800, new BezierInterpolator( 0.9, 0.55, 0.65, 1.0)))
                    .addModifier(new ScalesModifier(0.01f, -1, 0, 300, new BezierInterpolator( 0.5, 0.96, 0.77, 1.0)))
                    .addModifier(new ScalesModifier(-1, 0.01f, 500, 800, new BezierInterpolator( 0.64, 0.15, 0.23, 1.0)));
            mParticle.emit(rect, 20);
        }
    }

    public static void startSecParticleAnimation(Rect rect, FrameLayout animLayout, Context mContext){
        if(animLayout != null && rect != null) {
            Logger.d(TAG, "startSecParticleAnimation");
            animLayout.setVisibility(View.VISIBLE);
            int[] mLoc = new int[2];
            animLayout.getLocationInWindow(mLoc);
            Logger.d(TAG, "initView left=" + rect.left + ", right=" + rect.right + ", top=" + rect.top + ", bottom=" + rect.bottom);

            // Same setup with every modifier window halved (150, 250 and 400 against 300, 500 and
            // 800), a scale ceiling of 0.55 instead of 0.35, and 80 passed to emit instead of 20.
            mParticle =
                    new CoroutineParticleSystem(animLayout, 1000, mContext.getDrawable(R.drawable.circle), 400);
            mParticle.setAcceleration(0.00001f, 0, 360).setScaleRange(0.01f, 0.55f).setSpeedRange(-0.02f, 0.08f).setAlphaRange(1, 255);
            mParticle.addModifier(new AlphasModifier(0, -1, 0, 150, new BezierInterpolator(0.1, 0.55, 0.35, 1.0)))
                    .addModifier(new AlphasModifier(-1, 0, 250, 400, new BezierInterpolator( 0.9, 0.55, 0.65, 1.0)))
                    .addModifier(new ScalesModifier(0.01f, -1, 0, 150, new BezierInterpolator( 0.5, 0.96, 0.77, 1.0)))
                    .addModifier(new ScalesModifier(-1, 0.01f, 250, 400, new BezierInterpolator( 0.64, 0.15, 0.23, 1.0)));
            mParticle.emit(rect, 80);
        }
    }

    public static void stopParticleAnimation(){
        if(mParticle != null){
            Logger.d(TAG, "stopParticleAnimation");
            // Emission stops before the cancel; the field is then cleared, so a second call only
            // resets the flag.
            mParticle.stopEmitting();
            mParticle.cancel();
        }
        isAnimated = false;
        mParticle = null;
    }
}
