/*
 * An ImageButton that accessibility services announce as a plain Button, and that wraps every
 * background drawable it is given in an AutoBackgroundButtonDrawable before storing it.
 */
package com.huawei.scanner.mode.translate.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;

import com.huawei.hitouch.appcommon.translate.language.AutoBackgroundButtonDrawable;

public class AutoPressImageButton extends ImageButton {
    public AutoPressImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Reporting Button's class name makes screen readers describe this view as a button.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    @Override // android.view.View
    public void setBackground(Drawable drawable) {
        super.setBackground(new AutoBackgroundButtonDrawable(drawable));
    }
}
