/*
 * A language swap button with two arrows that plays a short animation each time triggerAnimation
 * is called. The constructor inflates the layout, finds both arrows and builds an Rx
 * PublishSubject pipeline, and triggerAnimation pushes a value into it. Each value first starts
 * the forward animation on both arrows; after a 116 ms delay the back animation runs on the main
 * thread. The upper arrow uses direction +1 and the lower -1, so the two move in opposite
 * directions.
 */
package com.huawei.scanner.mode.translate.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.appcommon.translate.language.AutoBackgroundButtonDrawable;
import com.huawei.scanner.R;
import com.huawei.translate.view.AnimationFactory;
import com.huawei.scanner.navigation.bar.ScreenUtil;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.concurrent.TimeUnit;


public class LanguageSwitchButton extends BaseLinearLayoutView {
    private ImageView arrowLower;
    private ImageView arrowUpper;
    /**
     * Fetched from the Koin container while the view is constructed, so Koin must already be
     * started and hold an AnimationFactory.
     */
    private AnimationFactory animationConfig = ((AnimationFactory) KoinJavaComponent.get(AnimationFactory.class));
    private Subject<Boolean> switchSubject;

    @Override // com.huawei.scanner.mode.translate.customview.BaseLinearLayoutView
    protected int getLayoutResId() {
        return R.layout.trans_switch_button_layout;
    }

    public LanguageSwitchButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(attributeSet);
    }

    private Animation buildForwardAnimation(int direction) {
        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(this.animationConfig.createFadeOut(100L));
        animationSet.addAnimation(createTranslateInAnimation(direction));
        // Fill-after holds the arrows at the end of the fade and the 7dp shift until the back
        // animation replaces it. That happens 16 ms later, since the delay is 116 ms and this
        // animation lasts 100 ms.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    private Animation buildBackAnimation(int direction) {
        AnimationSet animationSet = new AnimationSet(false);
        // There is no fill-after here, so when the 84 ms set ends the arrows drop back to their
        // untransformed layout position.
        animationSet.addAnimation(this.animationConfig.createFadeIn(84L));
        animationSet.addAnimation(createTranslateOutAnimation(direction));
        return animationSet;
    }

    private Animation createTranslateInAnimation(int direction) {
        // direction is +1 or -1. With direction = 1 the arrow moves right by 7dp.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, (float) (direction * ScreenUtil.convertDpToPx(7.0f)), 0.0f, 0.0f);
        translateAnimation.setDuration(100);
        translateAnimation.setInterpolator(new FastOutLinearInInterpolator());
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    private Animation createTranslateOutAnimation(int direction) {
        // Starts 7dp on the side opposite the forward move. With direction = 1 the arrow enters from the
        // left.
        TranslateAnimation translateAnimation = new TranslateAnimation((float) (direction * ScreenUtil.convertDpToPx(-7.0f)), 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(84);
        translateAnimation.setInterpolator(new FastOutLinearInInterpolator());
        return translateAnimation;
    }

    // Plays the forward animation at once and the back animation after a short delay on the main thread.
    private void scheduleAnimation() {
        this.switchSubject = PublishSubject.create();
        // The forward step runs on whichever thread calls triggerAnimation. delay moves the value
        // onto RxJava's computation scheduler, so observeOn is needed to bring the back step to
        // the main thread, where views may be animated.
        this.switchSubject.doOnNext(bool -> playForwardAnimation(bool))
                .delay(116, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bool -> playBackAnimation(bool))
                .subscribe(bool -> Logger.debug("TransSwitchButton", "Trans switch button animation scheduled."),
                        th -> Logger.error("TransSwitchButton", th.getMessage()));
    }

    private void playForwardAnimation(Boolean bool) throws Throwable {
        this.arrowUpper.startAnimation(buildForwardAnimation(1));
        this.arrowLower.startAnimation(buildForwardAnimation(-1));
    }

    private void playBackAnimation(Boolean bool) throws Throwable {
        this.arrowUpper.startAnimation(buildBackAnimation(1));
        this.arrowLower.startAnimation(buildBackAnimation(-1));
    }

    @Override // com.huawei.scanner.mode.translate.customview.BaseLinearLayoutView
    protected void initView(AttributeSet attributeSet) {
        super.initView(attributeSet);
        this.arrowUpper = (ImageView) findViewById(R.id.arrow_upper);
        this.arrowLower = (ImageView) findViewById(R.id.arrow_lower);
        scheduleAnimation();
    }

    public void triggerAnimation() {
        // This only works after the constructor has run initView, since switchSubject is null
        // until then; neither animation step reads the value itself.
        this.switchSubject.onNext(true);
    }

    @Override // android.view.View
    public void setBackground(Drawable drawable) {
        // Same wrapping as AutoPressImageButton, so both button types treat backgrounds alike.
        super.setBackground(new AutoBackgroundButtonDrawable(drawable));
    }

    public void setTint(ColorStateList colorStateList) {
        // Both arrows get the same list, so they keep matching colors in every state.
        this.arrowUpper.setImageTintList(colorStateList);
        this.arrowLower.setImageTintList(colorStateList);
    }
}
