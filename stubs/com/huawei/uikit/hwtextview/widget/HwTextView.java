// Stand-in for the UI kit text view: a plain TextView with the kit's auto-size setters.
package com.huawei.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    private int autoTextMinSize;
    private int autoTextGranularity;
    private int autoTextUnit;

    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These values are only stored, so this stub never shrinks text to fit, as the kit's view
     * does.
     */
    public void setAutoTextInfo(int minSize, int granularity, int unit) {
        autoTextMinSize = minSize;
        autoTextGranularity = granularity;
        autoTextUnit = unit;
    }

    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }
}
