/*
 * Base LinearLayout that fills itself from the layout resource returned by getLayoutResId. The
 * constructor does not inflate anything; subclasses call initView to do it. Each call clears
 * existing children first, so repeated calls never stack copies of the layout.
 */
package com.huawei.translate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class InflatedLinearLayout extends LinearLayout {
    protected abstract int getLayoutResId();

    public InflatedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void inflateLayout() {
        removeAllViews();
        inflate(getContext(), getLayoutResId(), this);
    }

    protected void initView(AttributeSet attrs) {
        inflateLayout();
    }
}
