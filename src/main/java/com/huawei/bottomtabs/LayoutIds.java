package com.huawei.bottomtabs;

import com.huawei.scanner.R;

/**
 * Layout resource identifiers of the function bar and the tab bar. The three function bar
 * arrangements share one layout: it holds every view the function bar looks up. The binding classes
 * read the tab bar layouts under a second name as well, which points at the same layout.
 */
public final class LayoutIds {
	public static final int functionBarPortrait = R.layout.function_bar;
	public static final int functionBarLandscape = R.layout.function_bar;
	public static final int functionBarTablet = R.layout.function_bar;
	public static final int fragmentFunctionBar = R.layout.fragment_function_bar;
	public static final int fragmentFunctionBarFoldable = R.layout.fragment_function_bar_foldable;
	public static final int fragmentFunctionBarPadLand = R.layout.fragment_function_bar_pad_land;
	public static final int fragmentScannerTabbar = R.layout.fragment_scanner_tabbar;
	public static final int fragmentScannerTabbarFoldable = R.layout.fragment_scanner_tabbar_foldable;
	public static final int fragmentScannerTabbarPadLand = R.layout.fragment_scanner_tabbar_pad_land;
	public static final int itemScannerTabbar = R.layout.item_scanner_tabbar;
	public static final int itemScannerTabbarChild = R.layout.item_scanner_tabbar_child;
	public static final int itemScannerTabbarFoldable = R.layout.item_scanner_tabbar_foldable;
	public static final int itemScannerTabbarPadLand = R.layout.item_scanner_tabbar_pad_land;
	public static final int thumbnailBitmapItem = R.layout.thumbnail_bitmap_item;
	public static final int bottomTabBar = fragmentScannerTabbarPadLand;
	public static final int bottomTabBarLayout = fragmentScannerTabbarFoldable;
	public static final int bottom_tab_image = thumbnailBitmapItem;
	public static final int bottom_tab_item = itemScannerTabbar;
	public static final int bottom_tab_item_alt = itemScannerTabbarFoldable;
	public static final int bottom_tab_item_secondary = itemScannerTabbarPadLand;
	public static final int tab_title = itemScannerTabbarChild;
}
