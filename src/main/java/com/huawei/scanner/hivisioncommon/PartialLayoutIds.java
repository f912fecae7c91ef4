/*
 * Holds one fixed integer id constant, PARTIAL_LAYOUT_ID, for shared reference.
 */
package com.huawei.scanner.hivisioncommon;

public final class PartialLayoutIds {
    public static final int PARTIAL_LAYOUT_ID = 2131427365;
}
