package com.huawei.bottomtabs;

import com.huawei.scanner.R;

/** Dimension resource identifiers of the function bar. */
public final class BottomTabsDimens {
	/**
	 * Width the thumbnail list takes when the bar starts at its ends: that of the done button.
	 */
	public static final int doneButtonSize = R.dimen.function_bar_done_button_size;
}
