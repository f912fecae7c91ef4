/*
 * Holds three hard-coded integer resource ids as compile-time constants that are inlined into
 * callers.
 */
package com.huawei.scanner.doccommon;

/**
 * 本地资源id类
 *
 */
public final class PreviewIds {
    public static final int firstPreviewId = 2131165544;

    public static final int secondPreviewId = 2131165558;

    public static final int thirdPreviewId = 2131165560;
}
