/*
 * Aliases the two layout resource ids that the binder mapper keys its lookups on.
 */
package com.huawei.imageviewpager;

public final class LayoutResIds {
    public static final int fragmentImageModuleViewPagerLayout = R.layout.fragment_image_module_view_pager;

    public static final int itemFragmentViewpagerLayout = R.layout.item_fragment_viewpager;
}
