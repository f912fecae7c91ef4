/*
 * An ImageButton that wraps each background it is given in AutoBackgroundButtonDrawable before
 * setting it, so the background dims when disabled and darkens slightly while pressed.
 */
package com.huawei.translate.language;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AutoPressImageButton extends ImageButton {
    public AutoPressImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(new AutoBackgroundButtonDrawable(background));
    }
}
