/*
 * Forwards clicks on linked text to a supplied Consumer and draws that text bold with no
 * underline.
 */
package com.huawei.hivisionsupport.widget;

import android.text.TextPaint;
import android.view.View;

import com.huawei.support.widget.BaseClickableSpan;

import java.util.function.Consumer;

/**
 * InternalClickableSpan.
 */
public class InternalClickableSpan extends BaseClickableSpan {
    private Consumer<View> mOnClick;

    public InternalClickableSpan(Consumer<View> onClick) {
        this.mOnClick = onClick;
    }

    @Override
    public void onClick(View widget) {
        mOnClick.accept(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // These settings must come after the base call so they override its underline styling.
        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
    }
}
