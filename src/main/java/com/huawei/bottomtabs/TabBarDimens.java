package com.huawei.bottomtabs;

import com.huawei.scanner.R;

/** Dimension resource identifiers of the tab bar: edge fade, selection box and item spacing. */
public final class TabBarDimens {
	/**
	 * Length of the text fade at the bar's edges, across a horizontal bar and down a vertical one.
	 */
	public static final int GRADIENT_WIDTH = R.dimen.tab_bar_gradient_width;
	public static final int GRADIENT_HEIGHT = R.dimen.tab_bar_gradient_height;

	public static final int cornerRadius = R.dimen.tab_bar_corner_radius;
	public static final int horizontalPadding = R.dimen.tab_bar_horizontal_padding;
	public static final int indicatorInset = R.dimen.tab_bar_indicator_inset;
}
