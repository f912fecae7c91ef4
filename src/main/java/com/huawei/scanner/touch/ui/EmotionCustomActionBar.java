/*
 * Action bar container that only forwards each standard RelativeLayout constructor and adds no
 * behaviour of its own.
 */
package com.huawei.scanner.touch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EmotionCustomActionBar extends RelativeLayout {

    public EmotionCustomActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EmotionCustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmotionCustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionCustomActionBar(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Only defers to RelativeLayout; no child views are looked up or bound after inflation.
        super.onFinishInflate();
    }
}
