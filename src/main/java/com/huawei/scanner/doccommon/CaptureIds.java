/*
 * Holds two hard-coded integer resource ids as compile-time constants that are inlined into
 * callers.
 */
package com.huawei.scanner.doccommon;

/**
 * 本地资源id类
 *
 */
public final class CaptureIds {
    public static final int firstCaptureId = 2131100005;

    public static final int secondCaptureId = 2131100480;
}
