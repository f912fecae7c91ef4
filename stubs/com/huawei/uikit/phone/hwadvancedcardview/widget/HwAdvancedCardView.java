// Stand-in for the UI kit card view: a FrameLayout whose shadow setters map to the elevation.
package com.huawei.uikit.phone.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwAdvancedCardView extends FrameLayout {
    private boolean shadowEnabled;
    private int shadowSize;

    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        setElevation(enabled ? shadowSize : 0);
    }

    public void setShadowSize(int size) {
        shadowSize = size;
        setElevation(shadowEnabled ? size : 0);
    }
}
