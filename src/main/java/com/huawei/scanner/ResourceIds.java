/*
 * Holds two fixed arrays of four theme attribute ids each, one primary and one secondary.
 */
package com.huawei.scanner;

public final class ResourceIds {
    public static final int[] primaryIds = {R.attr.primaryAttr1, R.attr.primaryAttr2, R.attr.primaryAttr3, R.attr.primaryAttr4};

    public static final int[] secondaryIds = {R.attr.secondaryAttr1, R.attr.secondaryAttr2, R.attr.secondaryAttr3, R.attr.secondaryAttr4};
}
