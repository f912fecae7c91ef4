// Stand-in for the UI kit bubble layout: a FrameLayout that keeps its corner radius and arrow
// position.
package com.huawei.uikit.phone.hwbubblelayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwBubbleLayout extends FrameLayout {
    private int bubbleRadius;
    private int arrowPosition;

    public HwBubbleLayout(Context context) {
        this(context, null);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubbleRadius = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public int getBubbleRadius() {
        return bubbleRadius;
    }

    /**
     * This only invalidates, because this stub draws no bubble or arrow, unlike the kit's layout.
     */
    public void setArrowPosition(int position) {
        arrowPosition = position;
        invalidate();
    }
}
