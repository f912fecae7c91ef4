/*
 * Aliases two string resource ids under neutral constant names.
 */
package com.huawei.imageviewpager;

public final class MiscResIds {
    public static final int firstMiscResId = R.string.common_page_fragment_name;

    public static final int secondMiscResId = R.string.wear_engine_no_wear_details;
}
