package com.huawei.bottomtabs;

/** Dimension resource identifiers of this module. */
public final class DimenIds {
	/**
	 * Constants are inlined at compile time, so users must be rebuilt after edits.
	 */
	public static final int marginSmall=2131101008;
	public static final int marginMedium=2131101009;
	public static final int marginLarge=2131101013;
}
