/*
 * Holds four hard-coded integer resource ids as compile-time constants that are inlined into
 * callers.
 */
package com.huawei.scanner.doccommon;

/**
 * 本地资源id类
 *
 */
public final class ErrorIds {
    public static final int firstErrorId = 2131820544;

    public static final int secondErrorId = 2131820545;

    public static final int thirdErrorId = 2131820546;

    public static final int fourthErrorId = 2131820547;
}
