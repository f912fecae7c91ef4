/*
 * Holds one hard-coded integer resource id as a compile-time constant that is inlined into
 * callers.
 */
package com.huawei.scanner.doccommon;

/**
 * 本地资源id类
 *
 */
public final class ToolIds {
    public static final int toolId = 2131623941;
}
