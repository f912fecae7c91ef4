/*
 * Holds one fixed integer id constant, RES_ID, for shared reference.
 */
package com.huawei.scanner.resource.ids;

public final class StringResIds {
    public final static int RES_ID = 2131953425;
}
