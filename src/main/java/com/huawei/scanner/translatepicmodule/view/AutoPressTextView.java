/*
 * A text view that swaps its text with an animation instead of changing it at once. submitText
 * pushes each text into a subject that the constructor, through initAttributes, has already
 * subscribed to a timed chain. The chain waits 50 ms and starts the enter animation on the main
 * thread. It then waits another 100 ms, sets the text and starts the exit animation. The animation
 * type comes from the XML attribute animationType, and every background is wrapped in
 * AutoBackgroundButtonDrawable.
 */
package com.huawei.scanner.translatepicmodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.appcommon.translate.language.AutoBackgroundButtonDrawable;
import com.huawei.scanner.translatepicmodule.R;
import com.huawei.scanner.translatepicmodule.anim.TextAnimationHelper;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.concurrent.TimeUnit;
import org.koin.java.KoinJavaComponent;

/**
 * 切换文本时播放动画的文本视图
 */
public class AutoPressTextView extends HwTextView {
    /**
     * Read from the animationType styleable attribute, defaulting to 0, and passed to both the
     * enter and exit animation factories.
     */
    private int mAnimationType;

    /**
     * A PublishSubject only delivers items sent after subscription; the subscription is made in
     * the constructor, so every submitText call reaches the chain. The delays do not drop or merge
     * items, so rapid submissions each animate in turn.
     */
    private Subject<CharSequence> mTextSubject = PublishSubject.create();

    /**
     * Resolved from Koin when the view is constructed, so a TextAnimationHelper must be registered
     * before this view is inflated.
     */
    private TextAnimationHelper mAnimationHelper = KoinJavaComponent.get(TextAnimationHelper.class);

    public AutoPressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @Override
    public void setBackground(Drawable background) {
        // Every background, including one set from XML during super construction, is wrapped so
        // the pressed-state drawing is added around it.
        super.setBackground(new AutoBackgroundButtonDrawable(background));
    }

    private void initAttributes(AttributeSet attrs) {
        if (mTextSubject == null) {
            Logger.e(AutoPressTextView.class.getSimpleName(), "mAnimation is null.");
            return;
        }
        // The TypedArray must be recycled after the single read below, which the next lines do.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoPressTextView);
        mAnimationType = typedArray.getInteger(R.styleable.AutoPressTextView_animationType, 0);
        typedArray.recycle();
        AutoPressTextView target = this;
        // delay runs on RxJava's computation scheduler, so each observeOn brings the view calls
        // back to the main thread. Timeline for a text submitted at t=0: enter animation at about
        // 50 ms, text set and exit animation at about 150 ms. An error reaching logError ends the
        // subscription, after which submitted texts are no longer shown.
        mTextSubject.delay(50L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(text -> target.startEnterAnimation(text)).delay(100L,
                TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(text -> target.setText(text)).doOnNext(text -> target.startExitAnimation(text))
                .subscribe(text -> logAnimationScheduled(text), throwable -> logError(throwable));
    }

    /**
     * Runs while the view still shows the old text; the text argument is not used.
     */
    private void startEnterAnimation(CharSequence text) throws Throwable {
        startAnimation(mAnimationHelper.createEnterAnimation(83L, 24.0F, mAnimationType));
    }

    /**
     * Runs right after setText, so the animation plays on the new text.
     */
    private void startExitAnimation(CharSequence text) throws Throwable {
        startAnimation(mAnimationHelper.createExitAnimation(100L, 24.0F, mAnimationType));
    }

    private static void logAnimationScheduled(CharSequence text) throws Throwable {
        Logger.i(AutoPressTextView.class.getSimpleName(), "language text animation scheduled.");
    }

    private static void logError(Throwable throwable) throws Throwable {
        Logger.e(AutoPressTextView.class.getSimpleName(), throwable.getMessage());
    }

    /**
     * 以动画方式切换到给定文本
     *
     * @param text text
     */
    public void submitText(CharSequence text) {
        // The text does not change here; getText keeps returning the old value until the delayed
        // chain calls setText about 150 ms later.
        mTextSubject.onNext(text);
    }
}
