/*
 * Holds integer resource ids for this module's strings; the last one is taken from the scanner R
 * class rather than written as a literal.
 */
package com.huawei.bottomtabs;

/** String resource identifiers of this module. */
public final class StringIds {
	public static final int textTitle=2131951962;
	public static final int textSubtitle=2131952331;
	public static final int textHint=2131953058;
	public static final int textAction=2131953253;
	public static final int contentDescriptionPrefix = com.huawei.scanner.R.string.thumbnail_description_prefix;
}
