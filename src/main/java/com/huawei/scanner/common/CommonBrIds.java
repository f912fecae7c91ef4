package com.huawei.scanner.common;

/**
 * Br ids for common module
 */
public class CommonBrIds {
    /**
     * Binding all br ids
     */
    public static final int BR_ALL = 0;

    /**
     * Secondary br id
     */
    public static final int BR_SECONDARY = 7;
}
