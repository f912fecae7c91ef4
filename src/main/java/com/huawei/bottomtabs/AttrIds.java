package com.huawei.bottomtabs;

/** Attribute resource identifiers of this module. */
public final class AttrIds {
	/**
	 * Compile-time constant, inlined into callers; changing it requires recompiling them.
	 */
	public static final int themeAttrId=2130771995;
}
