package com.huawei.bottomtabs;

/** Attribute resource identifiers of this module. */
public final class AttrIds {
	/**
	 * Compile-time constant, inlined into callers; changing it requires recompiling them.
	 */
	public static final int themeAttrId = com.huawei.scanner.R.anim.fade_interpolator;
}
