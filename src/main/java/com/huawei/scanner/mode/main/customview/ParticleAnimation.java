/*
 * Runs a particle effect inside a ViewGroup using a CoroutineParticleSystem, emitting within a
 * rectangle that is either supplied or derived from the parent's position and size. Only one
 * system exists at a time. Both start methods do nothing while particleSystem is non-null, and
 * stopParticleAnimation stops, cancels and clears it so that a later start can build a new one.
 * Two presets differ in count, maximum scale and timing. Each preset ramps alpha and scale up
 * early in a particle's life and down late in it, using the cubic path interpolators held in the
 * fields.
 */
package com.huawei.scanner.mode.main.customview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.particlemodule.CoroutineParticleSystem;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;

/**
 * 粒子动画
 *
 */
public class ParticleAnimation {

    private static final String TAG = "ParticleAnimation";

    private CoroutineParticleSystem particleSystem;

    private Interpolator hideInterpolator = PathInterpolatorCompat.create(0.9f, 0.55f, 0.65f, 1.0f);

    private Interpolator scaleOutInterpolator = PathInterpolatorCompat.create(0.64f, 0.15f, 0.23f, 1.0f);

    private Interpolator showInterpolator = PathInterpolatorCompat.create(0.1f, 0.55f, 0.35f, 1.0f);

    private Interpolator fadeInInterpolator = PathInterpolatorCompat.create(0.5f, 0.96f, 0.77f, 1.0f);

    /**
     * Does nothing for a non-ViewGroup parent, a null context or an already running system.
     * Otherwise it always uses the large preset and emits with 100.
     */
    public void startParticleAnimation(View particleParent, Context context, Rect particleRect) {
        Logger.logInfo(TAG, "startParticleAnimation 2");
        if (!(particleParent instanceof ViewGroup)) {
            return;
        }

        if (particleSystem != null || context == null) {
            return;
        }

        ViewGroup parentLayout = (ViewGroup) particleParent;
        Rect parentRect = getParticleRect(context, particleRect, parentLayout);
        CoroutineParticleSystem.setFps(30);
        setupLargeParticles(context, parentLayout);
        particleSystem.emit(parentRect, 100);
    }

    /**
     * 根据isGetRect选择粒子效果并启动粒子动画
     *
     * @param particleParent PaticleView
     * @param context        上下文
     * @param isGetRect      判定模式条件
     * @param particleRect   粒子动画幕布Rect对象
     */
    public void startParticleAnimationWithMode(View particleParent, Context context, boolean isGetRect,
                                               Rect particleRect) {
        // isGetRect picks the large preset emitting with 80, otherwise the small preset emitting
        // with 20. The same guards apply as in startParticleAnimation.
        Logger.logInfo(TAG, "startParticleAnimation 1 isGetRect: " + isGetRect);
        if (!(particleParent instanceof ViewGroup)) {
            return;
        }

        if (particleSystem != null || context == null) {
            return;
        }

        ViewGroup parentLayout = (ViewGroup) particleParent;
        Rect parentRect = getParticleRect(context, particleRect, parentLayout);
        CoroutineParticleSystem.setFps(30);
        if (isGetRect) {
            setupLargeParticles(context, parentLayout);
            particleSystem.emit(parentRect, 80);
        } else {
            setupSmallParticles(context, parentLayout);
            particleSystem.emit(parentRect, 20);
        }
    }

    /**
     * A non-empty supplied rect is returned as the same object. If none is supplied and the layout
     * is still unmeasured, the whole display is used. Otherwise the rect is inset from the layout:
     * for example, at window location (0, 100) with size 1080x2000 it gives left 108, right 972,
     * top 290 and bottom 1490.
     */
    private Rect getParticleRect(Context context, Rect particleRect, ViewGroup parentLayout) {
        int[] locationXY = new int[2];
        parentLayout.getLocationInWindow(locationXY);

        Rect parentRect = particleRect;
        if (parentRect == null || parentRect.isEmpty()) {
            parentRect = new Rect();
            if (parentLayout.getWidth() == 0 || parentLayout.getHeight() == 0) {
                parentRect.left = 0;
                parentRect.right = BaseAppUtil.getDisplayWidthPixels();
                parentRect.top = 0;
                parentRect.bottom = BaseAppUtil.getDisplayHeightPixels();
            } else {
                parentRect.left =
                    locationXY[0] + (int) ((parentLayout.getWidth() - locationXY[0] * 2) * 0.1f);
                parentRect.right = (parentRect.left
                        + (int) ((parentLayout.getWidth() - locationXY[0] * 2) * 0.8f));
                parentRect.top = locationXY[1] + (int) ((parentLayout.getHeight() - locationXY[1]) * 0.1f);
                parentRect.bottom = parentRect.top + (int) (parentLayout.getHeight() * 0.6f);
            }
        }
        Logger.logDebug(TAG, "(start)ScanFrameView getParticleRect left="
                + parentRect.left + ", right=" + parentRect.right + ", top=" + parentRect.top + ", bottom="
                + parentRect.bottom + " location X=" + locationXY[0] + " location Y=" + locationXY[1]
                + " parentLayout width=" + parentLayout.getWidth() + " parentLayout height=" + parentLayout
                .getHeight());
        return parentRect;
    }

    /**
     * The alpha and scale ramps use windows 0–150 and 250–400, which end at the 400 passed to the
     * constructor. Scale ranges up to 1.5.
     */
    private void setupLargeParticles(Context context, ViewGroup parentLayout) {
        particleSystem = new CoroutineParticleSystem(parentLayout, 60,
            context.getDrawable(R.drawable.circle), 400);
        particleSystem.setAcceleration(0.00001f, 0, 360).setScaleRange(0.01f, 1.5f)
            .setSpeedRange(-0.02f, 0.08f).setAlphaRange(1, 255).setAlphaOverLife(0, -1, 0, 150, showInterpolator)
            .setAlphaOverLife(-1, 0, 250, 400, hideInterpolator)
            .setScaleOverLife(0, -1, 0, 150, fadeInInterpolator)
            .setScaleOverLife(-1, 0.01f, 250, 400, scaleOutInterpolator);
    }

    /**
     * Uses the same curve shapes as the large preset but over windows 0–300 and 500–800, ending at
     * the constructor's 800, with maximum scale 0.9.
     */
    private void setupSmallParticles(Context context, ViewGroup parentLayout) {
        particleSystem = new CoroutineParticleSystem(parentLayout, 40,
            context.getDrawable(R.drawable.circle), 800);
        particleSystem.setAcceleration(0.00001f, 0, 360).setScaleRange(0.01f, 0.9f)
            .setSpeedRange(-0.02f, 0.08f).setAlphaRange(1, 255).setAlphaOverLife(0, -1, 0, 300, showInterpolator)
            .setAlphaOverLife(-1, 0, 500, 800, hideInterpolator)
            .setScaleOverLife(0, -1, 0, 300, fadeInInterpolator)
            .setScaleOverLife(-1, 0.01f, 500, 800, scaleOutInterpolator);
    }

    public void stopParticleAnimation() {
        Logger.logDebug(TAG, "ScanFrameView stopParticleAnimation");
        if (particleSystem != null) {
            particleSystem.stopEmitting();
            particleSystem.cancel();
            // Clearing the field is what re-enables the start methods, which refuse to run while a
            // system exists.
            particleSystem = null;
        }
    }
}
