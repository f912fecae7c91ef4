package com.huawei.scanner.layoutres;

import com.huawei.scanner.R;

/**
 * Styleable of RoundRelativeLayout: the attribute array and the index of each corner radius in it.
 */
public final class RoundLayoutAttrs {
    public static final int[] attributes = R.styleable.RoundRelativeLayout;

    public static final int radius = R.styleable.RoundRelativeLayout_roundRadius;

    public static final int topLeftRadius = R.styleable.RoundRelativeLayout_roundTopLeftRadius;

    public static final int topRightRadius = R.styleable.RoundRelativeLayout_roundTopRightRadius;

    public static final int bottomRightRadius = R.styleable.RoundRelativeLayout_roundBottomRightRadius;

    public static final int bottomLeftRadius = R.styleable.RoundRelativeLayout_roundBottomLeftRadius;

    private RoundLayoutAttrs() {
    }
}
