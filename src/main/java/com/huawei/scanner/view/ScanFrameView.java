/*
 * Draws two scan-line drawables sweeping down and then up inside a clipped frame, driven by two
 * endlessly repeating ValueAnimators played together in one AnimatorSet. The animators only update
 * the factors mDownAnimatorFactor and mUpAnimatorFactor, and onDraw turns each factor into a
 * vertical position through calculateScanLineBounds. String events on the host activity's RxBus
 * swap the drawables and sizes between scan and shopping styles and rebuild the animators. The
 * same events also start or stop a particle animation run by ParticleHelper over the parent
 * layout.
 */
package com.huawei.scanner.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.view.particular.ParticleHelper;

import io.reactivex.functions.Consumer;

public class ScanFrameView extends ImageView {
    private static final String TAG = "Scan_ScanFrameView";

    /**
     * Start delay of the whole AnimatorSet, in ms.
     */
    private static final long ANIMATION_DELAY = 250;

    /**
     * Time in ms one line takes to cross the frame; it is also the moving part of each animator
     * cycle.
     */
    private static final long SCAN_DURATION = 2500;

    /**
     * Extra time in ms each cycle spends with the line parked off-frame after its sweep.
     */
    private long mAnimatorWaitingTime;

    private Drawable mDownDrawable;

    private ValueAnimator mDownAnimator = null;

    private long mAnimatorMovingTime;

    private Drawable mUpDrawable;

    private ValueAnimator mUpAnimator = null;

    /**
     * Full cycle length in ms, moving time plus waiting time.
     */
    private long mAnimatorTime;

    private AnimatorSet mAnimatorSet;

    /**
     * 0 places the down line just above the frame and 1 just below it.
     */
    private float mDownAnimatorFactor;

    /**
     * Height of the line drawable, added to the travel so the line can fully enter and leave the
     * frame.
     */
    private int mAnimatorDrawableHeight;

    /**
     * Inset of the clip and line area from each edge; it is reset to 0 everywhere it is assigned.
     */
    private int mScanFrameLineWidth;

    private int mHeight;

    private float mUpAnimatorFactor;

    /**
     * onDraw draws each line only while its flag is set; startQrcodeAnimation sets both and
     * stopQrcodeAnimation clears both.
     */
    private boolean needShowDownDrawable = false;

    private boolean needShowUpDrawable = false;

    private int mWidth;

    /**
     * Reused by every calculateScanLineBounds call, so each result is valid only until the next
     * call.
     */
    private Rect mDrawableRect;

    private Rect mDrawableClipRect;

    /**
     * Turns the 0..1 animator value into a sweep factor: the first moving/total share of the cycle
     * stretches to 0..1, and the rest holds at 1. With moving 2500 and total 4642 ms the cutoff is
     * about 0.539, so a value of 0.27 gives about 0.501. It invalidates only on the main thread.
     */
    private ValueAnimator.AnimatorUpdateListener mDownAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (valueAnimator.getAnimatedValue() != null) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                if (animatedValue < ((1.0f * mAnimatorMovingTime) / mAnimatorTime)) {
                    mDownAnimatorFactor = (animatedValue * mAnimatorTime) / mAnimatorMovingTime;
                } else {
                    mDownAnimatorFactor = 1.0f;
                }
                if (AppUtil.isRunInMainThread()) {
                    invalidate();
                }
            }
        }
    };

    /**
     * Mirror of the down listener: the factor falls from 1 to 0 over the moving share, so the line
     * rises from below the frame, then stays at 0 for the rest of the cycle.
     */
    private ValueAnimator.AnimatorUpdateListener mUpAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (valueAnimator.getAnimatedValue() != null) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                if (animatedValue < ((1.0f * mAnimatorMovingTime) / mAnimatorTime)) {
                    mUpAnimatorFactor = 1.0f - (animatedValue * mAnimatorTime) / mAnimatorMovingTime;
                } else {
                    mUpAnimatorFactor = 0.0f;
                }
                if (AppUtil.isRunInMainThread()) {
                    invalidate();
                }
            }
        }
    };

    public ScanFrameView(Context context) {
        super(context);
    }

    /**
     * Only this constructor loads drawables, sizes and animators and subscribes to the bus.
     */
    public ScanFrameView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mDownDrawable = context.getResources().getDrawable(R.drawable.ic_scan_down_animator);
        mUpDrawable = context.getResources().getDrawable(R.drawable.ic_scan_up_animator);
        mAnimatorDrawableHeight = mDownDrawable.getIntrinsicHeight();
        mScanFrameLineWidth = 0;
        mHeight =
                (int) AppUtil.getDimenPixel(R.dimen.qrcode_scan_rect_height) + (mScanFrameLineWidth * 2);
        mWidth =
                (int) AppUtil.getDimenPixel(R.dimen.qrcode_scan_rect_width) + (mScanFrameLineWidth * 2);
        mDrawableRect = new Rect();
        mDrawableClipRect = new Rect();

        initAnimation();
        // The context is cast to ScannerActivity, so this view can only be inflated inside that
        // activity.
        RxBus rxBus = ((ScannerActivity) context).getRxBus();
        // The subscription goes into the activity's RxBus, so its lifetime follows that bus rather
        // than this view.
        rxBus.add(rxBus.toObserverable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String event) {
                if ("SCAN_STARTED".equals(event)) {
                    Logger.d(TAG, "SCAN_STARTED_EVENT");
                    mDownDrawable = context.getResources().getDrawable(R.drawable.ic_scan_down_animator);
                    mUpDrawable = context.getResources().getDrawable(R.drawable.ic_scan_up_animator);
                    mAnimatorDrawableHeight = mDownDrawable.getIntrinsicHeight();
                    mScanFrameLineWidth = 0;
                    mHeight =
                            (int) AppUtil.getDimenPixel(R.dimen.qrcode_scan_rect_height)
                                    + (mScanFrameLineWidth * 2);
                    mWidth =
                            (int) AppUtil.getDimenPixel(R.dimen.qrcode_scan_rect_width)
                                    + (mScanFrameLineWidth * 2);
                    // The animators are rebuilt because their timing derives from the sizes and
                    // drawable height just reloaded.
                    initAnimation();
                } else if ("SHOPPING_FLOW_START_EVENT".equals(event)) {
                    Logger.d(TAG, "SHOPPING_FLOW_START_EVENT");
                    mDownDrawable = context.getResources().getDrawable(R.drawable.ic_shopping_down_animator);
                    mUpDrawable = context.getResources().getDrawable(R.drawable.ic_shopping_up_animator);
                    mAnimatorDrawableHeight = mDownDrawable.getIntrinsicHeight();
                    mScanFrameLineWidth = 0;
                    // Unlike the scan branch, the shopping sizes come straight from dimensions
                    // with no line-width term.
                    mHeight = (int) AppUtil.getDimenPixel(R.dimen.shopping_scan_rect_height);
                    mWidth = (int) AppUtil.getDimenPixel(R.dimen.shopping_scan_rect_width);
                    initAnimation();
                    // particle animation
                    startParticleAnimation();
                }
                // Checked apart from the branches above, so either stop event ends the particle
                // animation.
                if ("SCAN_END".equals(event) || "SHOPPING_FLOW_STOPED_EVENT".equals(event)) {
                    stopParticleAnimation();
                }
            }
        }));
    }

    public void resume() {

    }

    public void pause() {

    }

    private void initAnimation() {
        // Read before cancelling, so a rebuilt set restarts only when the old one had been
        // started; otherwise it waits for startQrcodeAnimation.
        boolean wasRunning = mAnimatorSet != null && mAnimatorSet.isStarted();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mUpAnimator.cancel();
            mDownAnimator.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mDownAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimatorMovingTime = SCAN_DURATION;

        // Waiting time equals the share of travel covered while crossing the inner height. With
        // height 600, inset 0 and drawable 100, it is 2500 * 600 / 700 = 2142 ms, so the cycle is
        // 4642 ms.
        mAnimatorWaitingTime =
                (long) ((float) SCAN_DURATION * (mHeight - (2 * mScanFrameLineWidth))
                        / (float) ((mHeight - (2 * mScanFrameLineWidth))
                        + mAnimatorDrawableHeight));

        mAnimatorTime = mAnimatorMovingTime + mAnimatorWaitingTime;
        mDownAnimator.setDuration(mAnimatorTime);
        mDownAnimator.setRepeatMode(ValueAnimator.RESTART);
        mDownAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mDownAnimator.addUpdateListener(mDownAnimatorListener);

        mUpAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mUpAnimator.setDuration(mAnimatorTime);
        mUpAnimator.setRepeatMode(ValueAnimator.RESTART);
        mUpAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mUpAnimator.addUpdateListener(mUpAnimatorListener);

        // The up line starts once the down line has covered (inner height + half drawable) /
        // (inner height + drawable) of its sweep. With 600 and 100 that is 2500 * 650 / 700 = 2321
        // ms, when the down line's centre reaches the bottom edge. The halving is integer
        // division.
        long upStartDelay =
                (long) (SCAN_DURATION * ((float) ((mHeight - (2 * mScanFrameLineWidth))
                        + (mAnimatorDrawableHeight / 2)) / (float) ((mHeight - (2 * mScanFrameLineWidth))
                        + mAnimatorDrawableHeight)));
        mUpAnimator.setStartDelay(upStartDelay);
        mAnimatorSet.setStartDelay(ANIMATION_DELAY);
        mAnimatorSet.playTogether(mDownAnimator, mUpAnimator);
        if (wasRunning) {
            mAnimatorSet.start();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The save/restore pair scopes the clip to this draw only.
        canvas.save();

        mDrawableClipRect.set(mScanFrameLineWidth, mScanFrameLineWidth, mWidth - mScanFrameLineWidth,
                mHeight - mScanFrameLineWidth);
        canvas.clipRect(mDrawableClipRect);

        if (needShowDownDrawable) {
            mDownDrawable.setBounds(calculateScanLineBounds(mDownAnimatorFactor));
            mDownDrawable.draw(canvas);
        }
        if (needShowUpDrawable) {
            mUpDrawable.setBounds(calculateScanLineBounds(mUpAnimatorFactor));
            mUpDrawable.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * calculate animation location
     *
     * @param factor current location
     * @return Animation drawing area
     */
    private Rect calculateScanLineBounds(float factor) {
        // factor 0 gives top = -drawable height, just above the clip; factor 1 gives top = inner
        // height + inset, just below it. With 600 and 100: 0 gives -100..0, 0.5 gives 250..350,
        // and 1 gives 600..700.
        int top = (int) (-mAnimatorDrawableHeight + mScanFrameLineWidth
                + ((mHeight - (2 * mScanFrameLineWidth)) + mAnimatorDrawableHeight) * factor);
        int bottom = top + mAnimatorDrawableHeight;
        int left = mScanFrameLineWidth;
        int right = mWidth - mScanFrameLineWidth;
        mDrawableRect.set(left, top, right, bottom);
        return mDrawableRect;
    }

    /**
     * stop animation
     */
    public void stopQrcodeAnimation() {
        Logger.d(TAG, "stopAnimation");
        // Resets both factors to their off-frame starting positions and hides both lines.
        mDownAnimatorFactor = 0.0f;
        mUpAnimatorFactor = 1.0f;
        needShowDownDrawable = false;
        needShowUpDrawable = false;

        mAnimatorSet.cancel();
        mUpAnimator.cancel();
        mDownAnimator.cancel();
        mUpAnimator.end();
    }

    /**
     * Start animation
     */
    public void startQrcodeAnimation() {
        Logger.d(TAG, "startAnimation");
        needShowDownDrawable = true;
        needShowUpDrawable = true;
        mDownAnimatorFactor = 0.0f;
        mUpAnimatorFactor = 1.0f;
        // Cancelling first makes start() begin from the top again, including the 250 ms set delay.
        mAnimatorSet.cancel();
        mAnimatorSet.start();
    }

    /**
     * Needs a ViewGroup parent; otherwise nothing happens.
     */
    public void startParticleAnimation() {
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parentLayout = (ViewGroup) viewParent;
            int[] locations = new int[2];
            parentLayout.getLocationInWindow(locations);

            Rect initRect = new Rect();
            // A parent with zero width or height has not been laid out yet.
            if (parentLayout.getWidth() == 0 || parentLayout.getHeight() == 0) {
                // fall back to the full screen while the parent has no size
                initRect.left = 0;
                initRect.right = AppUtil.getRealScreenWidth(getContext());
                initRect.top = 0;
                initRect.bottom = AppUtil.getRealScreenHeight(getContext());
            } else {
                // The rect is inset 10% from the left of the parent's width minus twice its x
                // offset and spans 80% of it. For a parent 1080x2000 at (0,200): left 108, right
                // 972, top 200 + 180 = 380, bottom 380 + 1600 = 1980.
                initRect.left = locations[0] + (int) ((parentLayout.getWidth() - (locations[0] * 2)) * 0.10f);
                initRect.right = initRect.left + (int) ((parentLayout.getWidth() - (locations[0] * 2)) * 0.80f);
                initRect.top = locations[1] + (int) ((parentLayout.getHeight() - locations[1]) * 0.10f);
                initRect.bottom = initRect.top + (int) (parentLayout.getHeight() * 0.80f);
            }
            Logger.d(TAG,
                    "(start1)ScanFrameView initView left=" + initRect.left + ", right=" + initRect.right + ", top="
                            + initRect.top + ", bottom=" + initRect.bottom + " location X=" + locations[0]
                            + " location Y=" + locations[1] + " parentLayout width=" + parentLayout.getWidth()
                            + " parentLayout height=" + parentLayout.getHeight());
            ParticleHelper.startFirstParticleAnimation(initRect, parentLayout, getContext());
        }
    }

    /**
     * Stops any running particle animation, then starts a new one over the parent layout.
     */
    public void chargeAnimation(boolean isFcous) {
        clearAnimationIfNecessary();

        Logger.d(TAG, "chargeAnimation on TID:" + android.os.Process.myTid());
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parentLayout = (ViewGroup) viewParent;
            int[] locations = new int[2];
            parentLayout.getLocationInWindow(locations);

            Rect initRect = new Rect();
            if (parentLayout.getWidth() == 0 || parentLayout.getHeight() == 0) {
                // fall back to the full screen while the parent has no size
                initRect.left = 0;
                initRect.right = AppUtil.getRealScreenWidth(getContext());
                initRect.top = 0;
                initRect.bottom = AppUtil.getRealScreenHeight(getContext());
            } else {
                // Focus gives a centred rect at half the parent size; otherwise it is inset by an
                // eighth at 75% size. For width 1080 at x=0 that is 270..810 or 135..945.
                if (isFcous) {
                    initRect.left = locations[0] + parentLayout.getWidth() / 4;
                    initRect.right = initRect.left + parentLayout.getWidth() / 2;
                    initRect.top = locations[1] + parentLayout.getHeight() / 4;
                    initRect.bottom = initRect.top + parentLayout.getHeight() / 2;
                } else {
                    initRect.left = locations[0] + parentLayout.getWidth() / 8;
                    initRect.right = initRect.left + (int) (parentLayout.getWidth() * 0.75);
                    initRect.top = locations[1] + parentLayout.getHeight() / 8;
                    initRect.bottom = initRect.top + (int) (parentLayout.getHeight() * 0.75);
                }
            }
            Logger.d(TAG,
                    "(charge1)ScanFrameView initView left=" + initRect.left + ", right=" + initRect.right + ", top="
                            + initRect.top + ", bottom=" + initRect.bottom + " location X=" + locations[0]
                            + " location Y=" + locations[1] + " parentLayout width=" + parentLayout.getWidth()
                            + " parentLayout height=" + parentLayout.getHeight());
            ParticleHelper.startFirstParticleAnimation(initRect, parentLayout, getContext());
        }
    }

    private void clearAnimationIfNecessary() {
        stopParticleAnimation();
    }

    public void stopParticleAnimation() {
        ParticleHelper.stopParticleAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the particle animation when the view leaves the window, so it does not keep running
        // over a detached parent.
        stopParticleAnimation();
        super.onDetachedFromWindow();
    }
}
