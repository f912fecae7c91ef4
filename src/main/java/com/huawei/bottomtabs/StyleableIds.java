package com.huawei.bottomtabs;

/** Styleable attribute set and its attribute index. */
public final class StyleableIds {
    
    /**
     * Index into styleableAttrs, not a resource id; 0 selects its only entry.
     */
    public static final int themeAttrId = 0x00000000;

    public static final int[] styleableAttrs = new int[]{com.huawei.scanner.R.attr.contentOrientation};

}
