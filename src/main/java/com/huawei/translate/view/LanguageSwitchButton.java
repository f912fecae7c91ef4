/*
 * A two-icon button that plays a short swap animation each time triggerSwitch is called. The
 * constructor inflates the layout, finds the start and end icons, and builds an RxJava pipeline on
 * a PublishSubject. Each emitted value first fades the icons in while shifting them 7 dp, then
 * after 116 ms, back on the main thread, fades them out while sliding them back. Start and end
 * move in mirrored directions through a sign of 1 or -1. Backgrounds get press and disabled
 * feedback, and setTint tints both icons.
 */
package com.huawei.translate.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.huawei.base.log.Logger;
import com.huawei.scanner.common.AppContextHolder;
import com.huawei.scanner.common.PermissionUtils;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.translate.language.AutoBackgroundButtonDrawable;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.concurrent.TimeUnit;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

public class LanguageSwitchButton extends InflatedLinearLayout {
    /**
     * Field initializers run after the superclass constructor returns and before initView, so the
     * factory is resolved from Koin before any animation is built.
     */
    private AnimationFactory animFactory = (AnimationFactory) KoinJavaComponent.get(AnimationFactory.class);
    private ImageView endIcon;
    private ImageView startIcon;
    private Subject<Boolean> switchSubject;

    public LanguageSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * AnimationSet(false) lets each child keep its own interpolator. fillAfter holds the icon at
     * its shifted, faded-in end state until the hide animation replaces it.
     */
    private Animation buildShowAnimation(int sign) {
        AnimationSet buildShowAnim = new AnimationSet(false);
        buildShowAnim.addAnimation(this.animFactory.createFadeIn(100L));
        buildShowAnim.addAnimation(createTranslateIn(sign));
        buildShowAnim.setFillAfter(true);
        return buildShowAnim;
    }

    /**
     * Without fillAfter, the icon draws normally at its rest position once this 84 ms animation
     * ends.
     */
    private Animation buildHideAnimation(int sign) {
        AnimationSet buildHideAnim = new AnimationSet(false);
        buildHideAnim.addAnimation(this.animFactory.createFadeOut(84L));
        buildHideAnim.addAnimation(createTranslateOut(sign));
        return buildHideAnim;
    }

    private Animation createTranslateIn(int sign) {
        Animation translateIn = new TranslateAnimation(0.0f, ((float) sign) * ScreenUtil.convertDpToPx(7.0f), 0.0f, 0.0f);
        translateIn.setDuration(100);
        translateIn.setInterpolator(new FastOutLinearInInterpolator());
        translateIn.setFillAfter(true);
        return translateIn;
    }

    private Animation createTranslateOut(int sign) {
        // The offset starts at sign times -7 dp and ends at 0. For the end icon (sign -1) that
        // means it starts 7 dp to the right and slides back to its rest position.
        Animation translateOut = new TranslateAnimation(((float) sign) * ScreenUtil.convertDpToPx(-7.0f), 0.0f, 0.0f, 0.0f);
        translateOut.setDuration(84);
        translateOut.setInterpolator(new FastOutLinearInInterpolator());
        return translateOut;
    }

    // Plays the first half at once and the second half after a short delay on the main thread.
    private void setupSwitchAnimation() {
        // The show step runs on the thread that calls onNext. delay moves later work onto RxJava's
        // computation scheduler, and observeOn brings the hide step back to the main thread. An
        // error from either step is logged and ends the subscription, after which further triggers
        // play nothing.
        this.switchSubject = PublishSubject.create();
        this.switchSubject.doOnNext(next -> playShowAnimation(next))
                .delay(116, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(next -> playHideAnimation(next))
                .subscribe(next -> Logger.logDebug("TransSwitchButton", "Trans switch button animation scheduled."),
                        error -> Logger.logError("TransSwitchButton", error.getMessage()));
    }

    private void playShowAnimation(Boolean next) throws Throwable {
        this.startIcon.startAnimation(buildShowAnimation(1));
        this.endIcon.startAnimation(buildShowAnimation(-1));
    }

    private void playHideAnimation(Boolean next) throws Throwable {
        this.startIcon.startAnimation(buildHideAnimation(1));
        this.endIcon.startAnimation(buildHideAnimation(-1));
    }

    @Override
    protected final void initView(AttributeSet attrs) {
        super.initView(attrs);
        // Both ids must exist in the inflated layout; otherwise the icons are null and later
        // animation or tint calls throw.
        this.startIcon = (ImageView) findViewById(PermissionUtils.START_ICON_ID);
        this.endIcon = (ImageView) findViewById(PermissionUtils.END_ICON_ID);
        setupSwitchAnimation();
    }

    @Override
    protected int getLayoutResId() {
        return AppContextHolder.LAYOUT_RES_ID;
    }

    /**
     * The emitted value is ignored by both steps; only the event itself matters.
     */
    public void triggerSwitch() {
        this.switchSubject.onNext(Boolean.TRUE);
    }

    @Override
    public void setBackground(Drawable background) {
        // Wraps the whole layout's background the same way AutoPressImageButton does for its own.
        super.setBackground(new AutoBackgroundButtonDrawable(background));
    }

    /**
     * Only the icon images are tinted; the background keeps its own state-driven tint.
     */
    public void setTint(ColorStateList tint) {
        this.startIcon.setImageTintList(tint);
        this.endIcon.setImageTintList(tint);
    }
}
