/*
 * Blurs a bitmap and fades a blur overlay view in and out, so that the show and hide fades never
 * overlap. showBlurBitmap blurs the bitmap and hands it to showBlur. showBlur installs the bitmap
 * with a scale matrix fitted to the screen or window, then starts the show animator. A
 * "BLUR_ANIMATION_HIDE_EVENT" string on the event bus calls hideBlur. A hide that arrives while
 * the show phase runs is kept in pendingHide and replayed when that phase ends. Both animator
 * listeners post start and end strings on the bus and forward them to the optional callback.
 */
package com.huawei.scanner.mode.main.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.picture.ImageUtils;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.RejectedExecutionException;

/**
 * 播放blur view动画
 */
public class BlurViewAnimPlayer {
    private static final String TAG = "BlurViewAnimPlayer";

    private RxEventBus rxBus;

    private ViewGroup blurView;

    private ImageView blurImage;

    private RelativeLayout.LayoutParams layoutParams;

    private Activity activity;

    private ObjectAnimator showAnimator;

    private ObjectAnimator hideAnimator;

    private boolean updatingBlur = false;

    private boolean pendingHide = false;

    private boolean blurPortrait = false;

    private Size blurSize = new Size(0, 0);

    private BlurAnimationCallback callback;

    /**
     * If any argument is null the constructor logs and returns at once, so every field stays
     * unset, including the animators and views that the other methods use.
     */
    public BlurViewAnimPlayer(Activity activity, ViewGroup view, ImageView blurImage, RxEventBus rxBus) {
        if (activity == null || view == null || blurImage == null || rxBus == null) {
            Logger.logError(TAG, "BlurViewAnimPlayer construct fail");
            return;
        }

        this.activity = activity;
        blurView = view;
        this.blurImage = blurImage;
        layoutParams = (RelativeLayout.LayoutParams) blurView.getLayoutParams();

        this.rxBus = rxBus;

        // With a single target value the animator starts from the alpha the view has when it
        // starts. Setting alpha to 0 here makes a new player count as hidden in isBlurHidden.
        showAnimator = ObjectAnimator.ofFloat(blurView, "alpha", 1);
        blurView.setAlpha(0);
        showAnimator.setDuration(175L);
        showAnimator.addListener(showAnimListener);

        hideAnimator = ObjectAnimator.ofFloat(blurView, "alpha", 0);
        hideAnimator.setDuration(175L);
        hideAnimator.addListener(hideAnimListener);

        // Bus messages are observed on the Android main thread, so hideBlur and the animators it
        // starts run on the UI thread.
        this.rxBus.addDisposable(this.rxBus.toFlowable(String.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String msg) {
                if ("BLUR_ANIMATION_HIDE_EVENT".equals(msg)) {
                    Logger.logInfo(TAG, "stopBlur:" + pendingHide);
                    hideBlur();
                }
            }
        }));
    }

    /**
     * Passes the same bitmap as both source and target, with 25, and returns that same object, so
     * the caller's bitmap is the one later shown.
     */
    private Bitmap blurBitmap(Bitmap bitmap) {
        long startTime = System.currentTimeMillis();
        ImageUtils.blurImage2(activity, bitmap, bitmap, 25);

        Logger.logInfo(TAG, "blur cost time : " + (System.currentTimeMillis() - startTime));
        return bitmap;
    }

    /**
     * Cache key for updateBlurViewMatrix: width, height and the portrait flag must all equal the
     * values last applied.
     */
    private boolean isSameBlurSize(Bitmap bitmap, boolean blurPortrait) {
        return blurSize.getWidth() == bitmap.getWidth() && blurSize.getHeight() == bitmap.getHeight() && this.blurPortrait == blurPortrait;
    }

    /**
     * A request during the show phase is deferred through pendingHide. A request while hiding or
     * already hidden is dropped, and it also clears any deferred hide. Otherwise the fade-out
     * starts.
     */
    private void hideBlur() {
        if (isShowAnimRunning()) {
            Logger.logInfo(TAG, "hideBlur: show anim is running");
            pendingHide = true;
            return;
        }

        if (isHideAnimRunning() || isBlurHidden()) {
            Logger.logInfo(TAG, "hideBlur: hide anim is running or blur has been hidden");
            pendingHide = false;
            return;
        }

        pendingHide = false;
        hideAnimator.start();
    }

    private boolean isBlurHidden() {
        // Alpha is a float, so hidden and shown are tested within 0.001 of 0 and 1, not with exact
        // equality.
        return Math.abs(blurView.getAlpha() - 0) < 0.001f;
    }

    private boolean isBlurShown() {
        return Math.abs(blurView.getAlpha() - 1) < 0.001f;
    }

    private boolean isHideAnimRunning() {
        return hideAnimator.isStarted();
    }

    private boolean isShowAnimRunning() {
        // updatingBlur makes the time spent installing a bitmap count as part of the show phase,
        // so hideBlur defers rather than starts a fade in that window.
        return showAnimator.isStarted() || updatingBlur;
    }

    private void setBlurBitmap(Bitmap bitmap, boolean blurPortrait) {
        updatingBlur = true;
        if (blurImage != null) {
            Logger.logInfo(TAG, "setBlurBitmap");
            updateBlurViewMatrix(bitmap, blurPortrait);
            blurImage.setImageBitmap(bitmap);
            Logger.logInfo(TAG, "setBlurBitmap");
        }

        updatingBlur = false;
    }

    /**
     * Skipped while either animator is running, a bitmap is being installed, or the view is
     * already fully opaque.
     */
    private void showBlur(Bitmap blurBitmap, boolean blurPortrait) {
        if (isShowAnimRunning() || isBlurShown() || isHideAnimRunning()) {
            Logger.logInfo(TAG, "showBlur: show anim is running or blur has been shown");
            return;
        }
        setBlurBitmap(blurBitmap, blurPortrait);

        // The view becomes opaque at once. The animator run that follows still marks the show
        // phase and fires the listeners that set visibility and replay a deferred hide.
        blurView.setAlpha(1);
        showAnimator.start();
    }

    private final AnimatorListenerAdapter showAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            Logger.logInfo(TAG, "onShowBlurViewAnimationEnd");
            super.onAnimationEnd(animator);
            // A hide requested during the show phase starts here, and the flag is cleared so it
            // runs only once.
            if (pendingHide) {
                hideAnimator.start();
                pendingHide = false;
            }
        }

        @Override
        public void onAnimationStart(Animator animator) {
            Logger.logInfo(TAG, "onShowBlurViewAnimationStart");
            super.onAnimationStart(animator);
            // Visibility must be restored at each start because the hide end listener sets the
            // view to GONE.
            blurView.setVisibility(View.VISIBLE);
            if (callback != null) {
                callback.onBlurShowStart();
            }
            if (rxBus != null) {
                rxBus.post("BLUR_ANIMATION_START_EVENT");
            }
        }
    };

    private final AnimatorListenerAdapter hideAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            Logger.logInfo(TAG, "onHideBlurViewAnimationEnd");
            super.onAnimationEnd(animator);
            // After the fade-out the view is removed from layout, the end event is posted, and the
            // image is cleared with resource 0.
            blurView.setVisibility(View.GONE);
            rxBus.post("BLUR_ANIMATION_END_EVENT");
            if (callback != null) {
                callback.onBlurHideEnd();
            }

            if (blurImage != null) {
                blurImage.setImageResource(0);
            }

            Logger.logInfo(TAG, "onHideBlurViewAnimationEnd");
        }

        @Override
        public void onAnimationStart(Animator animator) {
            Logger.logInfo(TAG, "onHideBlurViewAnimationStart");
            super.onAnimationStart(animator);
            if (callback != null) {
                callback.onBlurHideStart();
            }
        }
    };

    private void updateBlurViewMatrix(Bitmap bitmap, boolean blurPortrait) {
        if (activity == null) {
            Logger.logInfo(TAG, "updateBlurViewMatrix activity is null");
            return;
        }

        if (bitmap == null) {
            Logger.logInfo(TAG, "updateBlurViewMatrix bitmap is null");
            return;
        }

        if (isSameBlurSize(bitmap, blurPortrait)) {
            Logger.logInfo(TAG, "not update blur view matrix");
            return;
        }
        this.blurPortrait = blurPortrait;
        final int bmpWidth = bitmap.getWidth();
        final int bmpHeight = bitmap.getHeight();
        this.blurSize = new Size(bmpWidth, bmpHeight);
        Logger.logInfo(TAG, "updateBlurViewMatrix width:" + bmpWidth + " height:" + bmpHeight);
        Matrix matrix = new Matrix();
        float scale;
        // The portrait case uses the full screen size and only scales. The other case uses the
        // window bounds and also translates to their top-left corner. Both take the larger ratio
        // so that the bitmap covers the area. For example, a 1080x2340 screen and a 270x480 bitmap
        // give ratios 4.0 and 4.875, so the scale is 4.875 and the scaled width is about 1316.
        if (blurPortrait) {
            Point screenSize = ScreenUtil.getScreenSize(activity);
            float xScale = (float) screenSize.x / bmpWidth;
            scale = (float) screenSize.y / bmpHeight;
            scale = Math.max(xScale, scale);
            matrix.postScale(scale, scale);
        } else {
            Rect windowBounds = ScreenUtil.getWindowBounds(activity);
            scale = Math.max(Math.abs(windowBounds.left - windowBounds.right) / (float) bmpWidth,
                    Math.abs(windowBounds.top - windowBounds.bottom) / (float) bmpHeight);
            matrix.postScale(scale, scale);
            matrix.postTranslate(windowBounds.left, windowBounds.top);
        }
        // Runs only when size or orientation changed, otherwise the previous matrix stays on the
        // ImageView.
        blurImage.setImageMatrix(matrix);
    }



    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Runs the render-script setup on the AsyncTask thread pool. A rejected task is only logged,
     * and the blur then proceeds without that setup.
     */
    public void initImageUtils() {
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.logBegin(TAG, "ImageUtils.initImageUtils");
                    ImageUtils.initRenderScript(activity);
                    Logger.logEnd(TAG, "ImageUtils.initImageUtils");
                }
            });
        } catch (RejectedExecutionException execption) {
            Logger.logError(TAG, "initImageUtils catch RejectedExecutionException!");
        }
    }

    public void notifySwitchModeAnimationEnd() {
        if (rxBus != null) {
            rxBus.post("SWITCH_MODE_ANIMATION_END_EVENT");
        }
    }

    /**
     * Replaces the 175 ms default on both animators.
     */
    public void setAnimDuration(long durationMillis) {
        showAnimator.setDuration(durationMillis);
        hideAnimator.setDuration(durationMillis);
    }

    public void setCallback(BlurAnimationCallback callback) {
        this.callback = callback;
    }

    public void setViewLayoutParams(RelativeLayout.LayoutParams params) {
        blurView.setLayoutParams(params);
    }

    /**
     * A null bitmap is ignored. A non-null one is blurred even when showBlur then declines to show
     * it.
     */
    public void showBlurBitmap(Bitmap blurBitmap, boolean isZoomBmpPortrait) {
        if (blurBitmap != null) {
            blurBitmap(blurBitmap);
            showBlur(blurBitmap, isZoomBmpPortrait);
        }
    }


    /**
     * BlurAnimationCallback
     */
    public interface BlurAnimationCallback {
        public void onBlurShowStart();

        public void onBlurHideStart();

        public void onBlurHideEnd();
    }
}
