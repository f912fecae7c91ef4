/*
 * Holds four hard-coded integer resource ids as public compile-time constants that are inlined
 * into any caller.
 */
package com.huawei.scanner.preview;

/**
 * 本地资源dimen类
 *
 */
public final class DimenIds {
    public static final int firstDimen = 2131165541;

    public static final int secondDimen = 2131165568;

    public static final int thirdDimen = 2131166182;

    public static final int fourthDimen = 2131166681;
}
