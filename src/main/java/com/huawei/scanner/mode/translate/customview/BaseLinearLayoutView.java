/*
 * Base for LinearLayout views that fill themselves from a layout resource chosen by the subclass;
 * the base constructor does not inflate, so each subclass must call initView itself.
 */
package com.huawei.scanner.mode.translate.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseLinearLayoutView extends LinearLayout {
    protected abstract int getLayoutResId();

    public BaseLinearLayoutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void inflateLayout() {
        removeAllViews();
        LinearLayout.inflate(getContext(), getLayoutResId(), this);
    }

    protected void initView(AttributeSet attributeSet) {
        inflateLayout();
    }
}
