/*
 * An image button that wraps every background it is given in AutoBackgroundButtonDrawable, so the
 * background reacts to the pressed and enabled states.
 */
package com.huawei.hitouch.appcommon.translate.language;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 解决按钮按下无反馈的问题
 */
public class AutoPressImageButton extends ImageButton {

    public AutoPressImageButton(Context context) {
        super(context);
    }

    public AutoPressImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPressImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable background) {
        // Wraps the android:background attribute as well, since the View constructor applies it
        // through setBackground. getBackground returns the wrapper, not the caller's drawable.
        super.setBackground(new AutoBackgroundButtonDrawable(background));
    }
}
