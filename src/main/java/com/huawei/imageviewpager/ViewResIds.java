/*
 * Aliases four view resource ids from the generated R class under descriptive constant names for
 * use in code.
 */
package com.huawei.imageviewpager;

public final class ViewResIds {
    public static final int imagePagerViewId = R.id.image_pager_view;

    public static final int itemRootViewId = R.id.item_root_view;

    public static final int indicatorViewId = R.id.indicator_view;

    public static final int closeButtonViewId = R.id.close_button_view;
}
