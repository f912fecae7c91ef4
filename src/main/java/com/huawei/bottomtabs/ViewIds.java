/*
 * Gathers the view ids of the tab bar and function bar layouts as constants of this package, each
 * field holding the R.id entry of exactly the same name, so binding code here reads ids without
 * importing the app's R class. Renaming a field breaks the code that reads it, and renaming an id
 * in a layout needs the matching R.id name changed here.
 */
package com.huawei.bottomtabs;

import com.huawei.scanner.R;

/** View identifiers of the tab bar and function bar layouts, under the names their bindings use. */
public final class ViewIds {
	public static final int TEXT_VIEW = R.id.TEXT_VIEW;
	public static final int backgroundView = R.id.backgroundView;
	public static final int badgeTextView = R.id.badgeTextView;
	public static final int barBackground = R.id.barBackground;
	public static final int bottomDivider = R.id.bottomDivider;
	/**
	 * bottomTabBar and bottom_tab_bar are two separate id names, each with its own value, so a
	 * view carrying one is not found by the other; the bottomTabBar in LayoutIds is a layout id,
	 * not this one.
	 */
	public static final int bottomTabBar = R.id.bottomTabBar;
	public static final int bottom_divider = R.id.bottom_divider;
	public static final int bottom_tab_bar = R.id.bottom_tab_bar;
	public static final int cameraPreview = R.id.cameraPreview;
	public static final int cameraPreviewPlaceholder = R.id.cameraPreviewPlaceholder;
	public static final int cancelCaptureButton = R.id.cancelCaptureButton;
	public static final int childTabBarPlaceholder = R.id.childTabBarPlaceholder;
	public static final int childTabBarView = R.id.childTabBarView;
	/**
	 * Same split as above: childTabBarPlaceholder and child_tab_bar_placeholder are different ids.
	 */
	public static final int child_tab_bar_placeholder = R.id.child_tab_bar_placeholder;
	public static final int confirm_button = R.id.confirm_button;
	public static final int end_icon = R.id.end_icon;
	public static final int finishCaptureGroup = R.id.finishCaptureGroup;
	public static final int functionBar = R.id.functionBar;
	public static final int group = R.id.group;
	public static final int guideline = R.id.guideline;
	public static final int icon = R.id.icon;
	public static final int leftIndicator = R.id.leftIndicator;
	public static final int leftTabIcon = R.id.leftTabIcon;
	public static final int primaryImage = R.id.primaryImage;
	public static final int recyclerView = R.id.recyclerView;
	public static final int rightIndicator = R.id.rightIndicator;
	public static final int rightTabIcon = R.id.rightTabIcon;
	public static final int secondaryImage = R.id.secondaryImage;
	public static final int spacerView = R.id.spacerView;
	public static final int start_icon = R.id.start_icon;
	public static final int tabBar = R.id.tabBar;
	public static final int tab_title = R.id.tab_title;
	public static final int takePictureButton = R.id.takePictureButton;
	public static final int takePicturePlaceholder = R.id.takePicturePlaceholder;
	public static final int thumbnailRecyclerView = R.id.thumbnailRecyclerView;
	public static final int topDivider = R.id.topDivider;
	public static final int viewPreviewPlaceholder = R.id.viewPreviewPlaceholder;
}
